// Stand-in for the Kiip rewards service's KiipFragmentCompat (me.kiip.sdk): an ad service, not
// rebuilt here.
package me.kiip.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import java.util.Queue;

/**
 * A retained fragment that shows reward offers in a dialog; "Claim" passes the reward to the
 * content listener of Kiip's instance. Offers shown while detached wait in the default queue.
 */
public class KiipFragmentCompat extends Fragment {
    private static Queue<Poptart> defaultQueue;

    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnDismissListener onDismissListener;

    public KiipFragmentCompat() {
        setRetainInstance(true);
    }

    public static void setDefaultQueue(Queue<Poptart> queue) {
        defaultQueue = queue;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        while (!defaultQueue.isEmpty()) {
            showPoptart(defaultQueue.remove());
        }
    }

    public void showPoptart(final Poptart poptart) {
        if (getActivity() == null) {
            defaultQueue.add(poptart);
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(poptart.name)
                .setMessage("Amount: " + poptart.amount)
                .setPositiveButton("Claim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Kiip kiip = Kiip.getInstance();
                        kiip.onContentListener.onContent(kiip, poptart.transactionId, poptart.amount, poptart.name, null);
                    }
                })
                .create();
        dialog.setOnShowListener(onShowListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }
}
