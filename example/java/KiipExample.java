import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import br.com.draderex.tpnlibrary.CoronaApplication;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import plugin.kiip.KiipMediationActivity;

/**
 * The start: plays the game engine's part under Robolectric. Starts the app and the engine's
 * activity, runs the Lua script named by -Dscript (example/main.lua by default), then does what
 * Android does between activities: runs each KiipMediationActivity started for a result, claims a
 * shown reward and hands the result back to the engine's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class KiipExample {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "example/main.lua");
        String source = new String(Files.readAllBytes(Paths.get(script)), "UTF-8");
        // Setting up the engine's activity creates the runtime and tells its listeners, so it has
        // to happen before any task is dispatched.
        CoronaActivity corona = Robolectric.buildActivity(CoronaActivity.class).setup().get();
        CoronaApplication.dispatchTask(runtime -> {
            LuaState L = runtime.getLuaState();
            // A chunk name starting with "=" is used as written in Lua error messages, so errors
            // name the script's path.
            L.load(source, "=" + script);
            L.call(0, 0);
        });

        ShadowActivity engine = shadowOf(corona);
        ShadowActivity.IntentForResult started;
        // Handing a result back can run Lua that starts another activity, so the loop goes on
        // until no started activity is left.
        while ((started = engine.getNextStartedActivityForResult()) != null) {
            KiipMediationActivity kiip = Robolectric.buildActivity(KiipMediationActivity.class, started.intent).setup().get();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // Without a reward no dialog is shown, and the activity has already finished as
            // canceled.
            if (offer != null && offer.isShowing()) {
                offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs the click and the dialog's dismiss before the result is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
            engine.callOnActivityResult(started.requestCode, shadowOf(kiip).getResultCode(), shadowOf(kiip).getResultIntent());
        }
    }
}
