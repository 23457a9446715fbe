/*
 * Drives the mediation activity under Robolectric with an intent carrying a moment id and a
 * test-mode flag, then reads its result code, result intent and finishing state. Without test mode
 * the activity is expected to finish canceled at once; in test mode it shows an offer dialog, and
 * pressing its positive button fills the result. Two further tests check that its fragment
 * survives recreation and that a pause-to-resume cycle shows no new dialog.
 */
package plugin.kiip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KiipMediationActivityTest {

    private static ActivityController<KiipMediationActivity> start(boolean testMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KiipMediationActivity.class)
                .putExtra("momentId", "m1")
                .putExtra("testMode", testMode);
        // setup() runs create, start and resume, so any offer is already showing when this
        // returns.
        return Robolectric.buildActivity(KiipMediationActivity.class, intent).setup();
    }

    /** Presses "Claim" on the shown poptart and lets its dialog close. */
    private static void claim() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noRewardIsCanceledWithoutData() {
        KiipMediationActivity activity = start(false).get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void claimedRewardIsReturned() {
        KiipMediationActivity activity = start(true).get();
        claim();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getStringExtra("currency"));
        assertTrue(shadowOf(activity).getResultIntent().getIntExtra("amount", 0) > 0);
        assertTrue(activity.isFinishing());

        // A zero-amount offer on the same activity is expected to give a canceled result that
        // still carries the offer's transaction id, here t0, as currency.
        activity.onPoptart(new Poptart("t0", 0, "Nothing"));
        claim();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("t0", shadowOf(activity).getResultIntent().getStringExtra("currency"));
    }

    @Test
    public void recreatedActivityKeepsItsFragment() {
        ActivityController<KiipMediationActivity> controller = start(true);
        KiipFragmentCompat fragment = controller.get().mKiipFragment;
        // recreate() destroys and rebuilds the activity; getting back the same fragment object
        // shows it was retained, as KiipFragmentCompat retains its instance.
        controller.recreate();
        assertSame(fragment, controller.get().mKiipFragment);
    }

    @Test
    public void returningToTheActivitySavesNoSecondMoment() {
        ActivityController<KiipMediationActivity> controller = start(true);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Going through pause, stop, restart, start and resume must save no second moment, so the
        // latest dialog stays the one shown at start.
        controller.pause().stop().restart().start().resume();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }
}
