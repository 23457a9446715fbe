// Stand-in for the game engine's CoronaActivity (com.ansca.corona), which no registry serves.
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's activity: creates the runtime, tells the runtime listeners, and hands activity
 * results to the handler registered for their request code.
 */
public class CoronaActivity extends Activity {
    private final Map<Integer, OnActivityResultHandler> resultHandlers = new HashMap<Integer, OnActivityResultHandler>();
    private int nextRequestCode = 1;

    public interface OnActivityResultHandler {
        void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.coronaActivity = this;
        CoronaRuntime runtime = new CoronaRuntime();
        for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
            listener.onLoaded(runtime);
            listener.onStarted(runtime);
        }
    }

    public int registerActivityResultHandler(OnActivityResultHandler handler) {
        resultHandlers.put(nextRequestCode, handler);
        return nextRequestCode++;
    }

    public void unregisterActivityResultHandler(OnActivityResultHandler handler) {
        resultHandlers.values().remove(handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultHandler handler = resultHandlers.get(requestCode);
        if (handler != null) {
            handler.onHandleActivityResult(this, requestCode, resultCode, data);
        }
    }
}
