/*
 * Kiip module exposed to Lua as "TPNKiip". Its wrapper's saveMoment Lua function calls saveMoment
 * here, which starts KiipMediationActivity from the Corona activity on the UI thread. A one-shot
 * result handler then passes the returned intent to RewardedMomentWrapper.notifyMomentComplete,
 * which forwards it as JSON to the Lua callback. setTestMode changes the flag sent with later
 * launches.
 */
package plugin.kiip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import br.com.draderex.tpnlibrary.RewardedMomentWrapper;
import br.com.draderex.tpnlibrary.TPNAdNetwork;
import br.com.draderex.tpnlibrary.TPNRewardedMomentNetwork;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class TPNKiip extends TPNAdNetwork implements TPNRewardedMomentNetwork {

    private RewardedMomentWrapper rewardedMomentWrapper;
    /**
     * Read only when an activity is launched, so it affects moments saved after it is set.
     */
    private boolean testMode;

    @Override
    public String getModuleName() {
        return "TPNKiip";
    }

    @Override
    protected void init(LuaState L) {
        // Each init call resets testMode to false.
        testMode = false;
    }

    @Override
    protected void addWrappers() {
        // The wrapper receives this object as its network, which closes the loop from Lua back
        // into saveMoment.
        rewardedMomentWrapper = new RewardedMomentWrapper(this);
        wrappers.add(rewardedMomentWrapper);
    }

    /**
     * Registers setTestMode in addition to the functions registered by the base class.
     */
    @Override
    public void registerModule(String moduleName, LuaState L) {
        // The base registration runs first; registering again under the same name adds setTestMode
        // to that module table.
        super.registerModule(moduleName, L);
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new setTestModeFunction(),
        };
        L.register(moduleName, luaFunctions);
        L.pop(1); // Removes the module from the Lua stack, it is already
        // available by name globally.
    }

    @Override
    public void saveMoment(final String momentId) {
        // Handler registration and startActivityForResult run on the UI thread, even when
        // saveMoment is called from Lua.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = CoronaEnvironment.getApplicationContext();
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                // Each save gets its own handler and request code, so overlapping saves are told
                // apart.
                int requestCode = activity.registerActivityResultHandler(new KiipActivityResultHandler());
                final Intent intent = new Intent(context, KiipMediationActivity.class);
                intent.putExtra("momentId", momentId);
                intent.putExtra("testMode", testMode);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    private class KiipActivityResultHandler implements CoronaActivity.OnActivityResultHandler {
        @Override
        public void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data) {
            // Unregistering first makes each handler serve exactly one result.
            activity.unregisterActivityResultHandler(this);
            // Null data, which includes KiipMediationActivity's default RESULT_OK, its failure
            // path and its no-reward path, reaches Lua as {"isError":true}.
            if (data == null) {
                rewardedMomentWrapper.notifyMomentComplete(null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                rewardedMomentWrapper.notifyMomentComplete(data);
            } else if (resultCode == Activity.RESULT_OK) {
                rewardedMomentWrapper.notifyMomentComplete(data);
            } else {
                // Only OK and CANCELED are expected; any other code throws from the result
                // callback.
                throw new RuntimeException("Kiip activity returned unexpected result code " + resultCode + ".");
            }
        }
    }

    /**
     * Sets the {@code testMode} flag passed on to Kiip when a moment is saved.
     */
    private class setTestModeFunction implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            // Extra Lua arguments are dropped; checkBoolean raises a Lua error if the first
            // argument is not a boolean.
            L.setTop(1);
            testMode = L.checkBoolean(1);
            return 0;
        }

        @Override
        public String getName() {
            return "setTestMode";
        }
    }
}
