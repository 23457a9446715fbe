/*
 * Base activity for showing Kiip rewards. It keeps a single tagged Kiip fragment and opens a Kiip
 * session in onStart and closes it in onStop. Subclasses call showPoptart to display a reward. If
 * a subclass registers this activity as the fragment's dismiss listener, dismissing the reward
 * finishes the activity.
 */
package plugin.kiip;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.LinkedList;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

@TargetApi(Build.VERSION_CODES.FROYO)
public abstract class BaseFragmentActivity extends FragmentActivity
        implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private static final String KIIP_FRAGMENT_TAG = "kiip_fragment_tag";

    protected KiipFragmentCompat mKiipFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looking the fragment up by tag first reuses one the fragment manager restored after
        // recreation, so a second fragment is not added.
        mKiipFragment =
                (KiipFragmentCompat) getSupportFragmentManager()
                        .findFragmentByTag(KIIP_FRAGMENT_TAG);
        if (mKiipFragment == null) {
            mKiipFragment = new KiipFragmentCompat();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(mKiipFragment, KIIP_FRAGMENT_TAG)
                    .commit();
        }

        // A fresh empty queue is installed on every onCreate.
        KiipFragmentCompat.setDefaultQueue(new LinkedList<Poptart>());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Kiip.getInstance().startSession(new Kiip.Callback() {
            @Override
            public void onFailed(Kiip manager, Exception exception) {
                android.util.Log.d("TPNKiip", "Failed to start session: " + exception + ".");
            }

            @Override
            public void onFinished(Kiip manager, Poptart reward) {
            }
        });
    }

    @Override
    protected void onStop() {
        // The session end is requested before super.onStop runs.
        Kiip.getInstance().endSession(new Kiip.Callback() {
            @Override
            public void onFailed(Kiip manager, Exception exception) {
                android.util.Log.d("TPNKiip", "Failed to end session: " + exception + ".");
            }

            @Override
            public void onFinished(Kiip manager, Poptart reward) {
            }
        });
        super.onStop();
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishing here hands the activity's pending result back to whoever started it.
        finish();
    }

    public void showPoptart(Poptart poptart) {
        mKiipFragment.showPoptart(poptart);
    }
}
