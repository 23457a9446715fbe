// Stand-in for the game engine's CoronaEnvironment (com.ansca.corona), which no registry serves.
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's static environment: its runtime listeners and its current activity.
 */
public final class CoronaEnvironment {
    static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<CoronaRuntimeListener>();
    static CoronaActivity coronaActivity;

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        runtimeListeners.add(listener);
    }

    public static CoronaActivity getCoronaActivity() {
        return coronaActivity;
    }

    public static Context getApplicationContext() {
        return coronaActivity.getApplicationContext();
    }
}
