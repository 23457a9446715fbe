/*
 * Keeps one runtime task dispatcher in a static field and offers static calls that send tasks
 * through it or post runnables to the main looper.
 */
package br.com.draderex.tpnlibrary;

import android.os.Handler;
import android.os.Looper;

import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;

/**
 * Sends tasks to the Corona runtime and runnables to the UI thread.
 */
public final class TPNTaskDispatcher {
    private static CoronaRuntimeTaskDispatcher coronaRuntimeTaskDispatcher;

    private TPNTaskDispatcher() {
    }

    public static void setCoronaRuntimeTaskDispatcher(CoronaRuntimeTaskDispatcher dispatcher) {
        coronaRuntimeTaskDispatcher = dispatcher;
    }

    /**
     * setCoronaRuntimeTaskDispatcher must be called first, since the field stays null until then.
     */
    public static void dispatchTask(CoronaRuntimeTask task) {
        coronaRuntimeTaskDispatcher.send(task);
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
