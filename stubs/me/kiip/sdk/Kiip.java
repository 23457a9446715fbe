// Stand-in for the Kiip rewards service's client (me.kiip.sdk): an ad service, not rebuilt here.
// Nothing can reach the service, so a saved moment earns no reward, except in test mode, where it
// earns a test reward.
package me.kiip.sdk;

import android.app.Application;

import java.util.UUID;

/**
 * The rewards service's client.
 */
public class Kiip {
    private static Kiip instance;

    private boolean testMode;
    OnContentListener onContentListener;

    public interface Callback {
        void onFailed(Kiip manager, Exception exception);

        void onFinished(Kiip manager, Poptart poptart);
    }

    public interface OnContentListener {
        void onContent(Kiip manager, String transactionId, int amount, String name, String signature);
    }

    public static Kiip init(Application application, String appKey, String appSecret) {
        return new Kiip();
    }

    public static Kiip getInstance() {
        return instance;
    }

    public static void setInstance(Kiip kiip) {
        instance = kiip;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setOnContentListener(OnContentListener listener) {
        onContentListener = listener;
    }

    public void startSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void endSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void saveMoment(String momentId, Callback callback) {
        callback.onFinished(this, testMode
                ? new Poptart(UUID.randomUUID().toString(), 10, "Test reward for " + momentId)
                : null);
    }
}
