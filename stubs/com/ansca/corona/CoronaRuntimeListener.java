// Stand-in for the game engine's CoronaRuntimeListener (com.ansca.corona), which no registry serves.
package com.ansca.corona;

/**
 * Told of the engine runtime's life cycle.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
