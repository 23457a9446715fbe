// Stand-in for the game engine's CoronaRuntimeTaskDispatcher (com.ansca.corona), which no
// registry serves.
package com.ansca.corona;

/**
 * Sends tasks to one runtime; this stand-in runs each task at once, with that runtime.
 */
public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
        this.runtime = runtime;
    }

    public void send(CoronaRuntimeTask task) {
        task.executeUsing(runtime);
    }
}
