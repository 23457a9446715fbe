/*
 * Checks the application class under Robolectric: its native module list must hold exactly one
 * module, a TPNKiip, and its static dispatchTask must run a task with a Lua state where TPNKiip is
 * registered, while runOnUiThread posts to the main looper.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import plugin.kiip.TPNKiip;

@RunWith(RobolectricTestRunner.class)
public class CoronaApplicationTest {

    @Test
    public void appStartsAndListsItsNativeModules() {
        CoronaApplication app = (CoronaApplication) RuntimeEnvironment.getApplication();
        List<TPNLuaModule> modules = app.createLuaModulesList();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof TPNKiip);
    }

    @Test
    public void dispatchTaskRunsWithTheRuntimeAndRunOnUiThreadRuns() {
        // Building the engine activity creates the runtime and tells the runtime listeners before
        // any task is dispatched.
        Robolectric.buildActivity(CoronaActivity.class).setup();
        final String[] seen = new String[2];
        CoronaApplication.dispatchTask(runtime -> {
            LuaState L = runtime.getLuaState();
            L.load("return type(TPNKiip.saveMoment)", "=test");
            L.call(0, 1);
            seen[0] = L.toString(-1);
        });
        CoronaApplication.runOnUiThread(() -> seen[1] = "ran");
        // runOnUiThread only posts its runnable, so the main looper must be idled before seen[1]
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("function", seen[0]);
        assertEquals("ran", seen[1]);
    }
}
