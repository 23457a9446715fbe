// Stand-in for the game engine's CoronaRuntimeTask (com.ansca.corona), which no registry serves.
package com.ansca.corona;

/**
 * Work to run with the engine's runtime.
 */
public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
