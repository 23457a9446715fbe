/*
 * Runs Lua on the engine's runtime to check the TPNKiip module: that it is reachable globally and
 * by require, that saveMoment starts the mediation activity for a result with the moment id and
 * test-mode flag, that wrongly typed arguments raise Lua errors, and that activity results reach
 * the registered Lua callback as JSON. Results are fed back through the engine activity's shadow
 * with the request codes it recorded.
 */
package plugin.kiip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import br.com.draderex.tpnlibrary.CoronaApplication;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TPNKiipTest {
    private CoronaActivity corona;

    @Before
    public void startEngine() {
        corona = Robolectric.buildActivity(CoronaActivity.class).setup().get();
    }

    /** Runs Lua source on the engine's runtime and returns its first result as a string. */
    private String lua(String source) {
        final String[] result = new String[1];
        CoronaApplication.dispatchTask(runtime -> {
            LuaState L = runtime.getLuaState();
            L.load(source, "=test");
            L.call(0, 1);
            result[0] = L.toString(-1);
            // Popping the read result leaves the stack as it was before loading, so repeated calls
            // build up no values.
            L.pop(1);
        });
        return result[0];
    }

    @Test
    public void moduleIsRegisteredGloballyAndByRequire() {
        assertEquals("ok", lua("for _, m in ipairs({TPNKiip, require 'plugin.kiip'}) do"
                + " for _, f in ipairs({'init', 'setTestMode', 'saveMoment', 'registerCallbackForMomentComplete'}) do"
                + " assert(type(m[f]) == 'function', f) end end return 'ok'"));
    }

    @Test
    public void saveMomentStartsKiipActivityWithTestMode() {
        // init() between the two saves is expected to reset test mode, as the second intent's
        // false flag shows.
        lua("TPNKiip.setTestMode(true) TPNKiip.saveMoment('m1') TPNKiip.init() TPNKiip.saveMoment('m2')");
        // Robolectric hands back the latest started activity first.
        Intent second = shadowOf(corona).getNextStartedActivityForResult().intent;
        assertEquals("m2", second.getStringExtra("momentId"));
        assertFalse(second.getBooleanExtra("testMode", true));
        Intent first = shadowOf(corona).getNextStartedActivityForResult().intent;
        assertEquals(KiipMediationActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("m1", first.getStringExtra("momentId"));
        assertTrue(first.getBooleanExtra("testMode", false));

        // tostring keeps only pcall's first result, which is false when the call raises, so each
        // case must be an error: no moment id, a string for the flag, a number for the callback.
        assertEquals("false false false", lua("return tostring(pcall(TPNKiip.saveMoment))"
                + " .. ' ' .. tostring(pcall(TPNKiip.setTestMode, 'yes'))"
                + " .. ' ' .. tostring(pcall(TPNKiip.registerCallbackForMomentComplete, 42))"));
    }

    @Test
    public void resultReachesLuaCallbackAsJson() throws Exception {
        lua("TPNKiip.registerCallbackForMomentComplete(function(json) got = json end)"
                + " TPNKiip.saveMoment('m1') TPNKiip.saveMoment('m2') TPNKiip.saveMoment('m3')");
        ShadowActivity engine = shadowOf(corona);
        // The first request popped is the latest, for m3; a canceled result with no data is
        // expected to give only isError true.
        engine.callOnActivityResult(engine.getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("{\"isError\":true}", lua("return got"));

        Intent reward = new Intent().putExtra("currency", "t1").putExtra("amount", 5);
        engine.callOnActivityResult(engine.getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, reward);
        JSONObject json = new JSONObject(lua("return got"));
        assertFalse(json.getBoolean("isError"));
        assertEquals("t1", json.getString("currency"));
        assertEquals(5, json.getInt("amount"));

        // A result code that is neither OK nor canceled is expected to throw, and the throw
        // reaches this call because onActivityResult calls the registered handler directly.
        int requestCode = engine.getNextStartedActivityForResult().requestCode;
        assertThrows(RuntimeException.class, () -> engine.callOnActivityResult(requestCode, 7, reward));
    }
}
