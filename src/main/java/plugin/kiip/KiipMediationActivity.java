/*
 * A transient activity that saves one Kiip moment and reports the outcome through its activity
 * result. It reads "momentId" and "testMode" from the launching intent and makes a Kiip instance
 * the shared one. In onStart it saves the moment a single time. With no reward, or on failure, it
 * returns RESULT_CANCELED with no data and finishes. With a reward, the poptart is shown, and the
 * content listener's result is returned when the dismissed dialog finishes the activity.
 */
package plugin.kiip;

import android.content.Intent;
import android.os.Bundle;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Poptart;

public class KiipMediationActivity extends BaseFragmentActivity {
    private final static String TAG = "KiipMediationActivity";
    private static final String appKey = "YOUR_KIIP_APP_KEY";
    private static final String appSecret = "YOUR_KIIP_APP_SECRET";
    private String momentId;
    private boolean momentSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the moment id from the intent
        Bundle intentExtras = getIntent().getExtras();
        // The intent must carry extras, as TPNKiip supplies; otherwise intentExtras is null here.
        momentId = intentExtras.getString("momentId");

        // Init Kiip
        Kiip kiip = Kiip.init(getApplication(), appKey, appSecret);
        kiip.setTestMode(intentExtras.getBoolean("testMode"));
        // Setting the shared instance in onCreate ensures that Kiip.getInstance() in the base
        // onStart and below returns this instance.
        Kiip.setInstance(kiip);

        // This is the default result when no content arrives: RESULT_OK with no data, which the
        // caller treats the same as null data.
        setResult(RESULT_OK);
        kiip.setOnContentListener(new Kiip.OnContentListener() {
            @Override
            public void onContent(Kiip manager, String transactionId, int amount, String name, String signature) {
                Intent aIntent = new Intent();
                aIntent.putExtra("currency", transactionId);
                aIntent.putExtra("amount", amount);

                // For example, amount 0 gives RESULT_CANCELED, but the intent still carries
                // "currency" and "amount".
                if (amount > 0) {
                    setResult(RESULT_OK, aIntent);
                } else {
                    setResult(RESULT_CANCELED, aIntent);
                }
            }
        });

        // These registrations let the base class's onDismiss finish the activity once the reward
        // dialog closes.
        mKiipFragment.setOnShowListener(this);
        mKiipFragment.setOnDismissListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the user returns; the moment is saved only the first time.
        if (momentSaved) {
            return;
        }
        momentSaved = true;
        Kiip.getInstance().saveMoment(momentId, new Kiip.Callback() {

            @Override
            public void onFailed(Kiip manager, Exception exception) {
                android.util.Log.d(TAG, "Failed to save a moment.", exception);
                setResult(RESULT_CANCELED, null);
                finish();
            }

            @Override
            public void onFinished(Kiip manager, Poptart poptart) {
                if (poptart == null) {
                    android.util.Log.d(TAG, "Successful moment " + momentId + ", but no reward to give.");
                    setResult(RESULT_CANCELED, null);
                    finish();
                } else {
                    KiipMediationActivity.this.onPoptart(poptart);
                }
            }
        });
    }

    public void onPoptart(Poptart poptart) {
        showPoptart(poptart);
    }
}
