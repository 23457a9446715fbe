package br.com.draderex.tpnlibrary;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes rewarded moments to Lua and reports their results to a registered Lua callback.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class RewardedMomentWrapper implements WrapperBase {
    /**
     * Lua registry reference to the callback; 0 means none registered, so results are dropped
     * until Lua registers one.
     */
    private int callbackForMomentCompleteLuaRefIndex;
    private final TPNRewardedMomentNetwork network;

    public RewardedMomentWrapper(TPNRewardedMomentNetwork network) {
        this.callbackForMomentCompleteLuaRefIndex = 0;
        this.network = network;
    }

    /**
     * Converts an activity result to JSON and passes it to the Lua callback on the Corona runtime
     * thread. A null intent yields {"isError":true}; otherwise isError is false and each extra
     * becomes a key, e.g. {"isError":false,"currency":"...","amount":5}.
     */
    public void notifyMomentComplete(Intent data) {
        JSONObject jsonDataObject = new JSONObject();
        try {
            if (data == null) {
                jsonDataObject.put("isError", true);
            } else {
                jsonDataObject.put("isError", false);
                Bundle bundle = data.getExtras();
                // getExtras returns null for an intent with no extras, so this line would throw.
                for (String key : bundle.keySet()) {
                    jsonDataObject.put(key, JSONObject.wrap(bundle.get(key)));
                }
            }
        } catch (JSONException e) {
            android.util.Log.d("TPNKiip", String.valueOf(e));
        }

        final String jsonString = jsonDataObject.toString();

        TPNTaskDispatcher.dispatchTask(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                if(callbackForMomentCompleteLuaRefIndex > 0) {
                    // Pass the JSON string to the registered Lua callback.
                    final LuaState L = runtime.getLuaState();

                    // Pushes the callback function, then its single string argument; call pops
                    // both and expects no results.
                    L.rawGet(LuaState.REGISTRYINDEX, callbackForMomentCompleteLuaRefIndex);

                    L.pushString(jsonString);

                    L.call(1, 0);
                }
            }
        });
    }

    @Override
    public void registerModule(String moduleName, LuaState L) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new saveMomentFunction(),
                new registerCallbackForMomentCompleteFunction(),
        };
        L.register(moduleName, luaFunctions);
        L.pop(1); // Removes the module from the Lua stack, it is already available by name globally.
    }

    /**
     * Saves the moment whose id is given as the first argument.
     */
    private class saveMomentFunction implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            // Remove all unused args
            L.setTop(1);

            String momentId = L.checkString(1);

            network.saveMoment(momentId);

            return 0;
        }

        @Override
        public String getName() {
            return "saveMoment";
        }
    }

    private class registerCallbackForMomentCompleteFunction implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            // Remove all unused args
            L.setTop(1);

            // Get the first arg, which should be the callback function
            L.checkType(1, LuaType.FUNCTION);

            // Release the earlier callback, if any; ref pops the function at the top of the stack.
            if (callbackForMomentCompleteLuaRefIndex > 0) {
                L.unref(LuaState.REGISTRYINDEX, callbackForMomentCompleteLuaRefIndex);
            }
            callbackForMomentCompleteLuaRefIndex = L.ref(LuaState.REGISTRYINDEX);

            return 0;
        }

        @Override
        public String getName() {
            return "registerCallbackForMomentComplete";
        }
    }
}
