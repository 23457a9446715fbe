package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad network module: registers Lua's init function and the functions of its wrappers.
 */
public abstract class TPNAdNetwork extends TPNLuaModule {
    protected final List<WrapperBase> wrappers = new ArrayList<WrapperBase>();
    private boolean wrappersAdded;

    protected abstract void init(LuaState L);

    protected abstract void addWrappers();

    @Override
    public void registerModule(String moduleName, LuaState L) {
        // registerModule may run more than once; the flag keeps each wrapper from being added
        // twice.
        if (!wrappersAdded) {
            addWrappers();
            wrappersAdded = true;
        }
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new initFunction(),
        };
        L.register(moduleName, luaFunctions);
        L.pop(1); // Removes the module from the Lua stack, it is already available by name globally.
        // Wrappers register after the module's global table exists and add to that same table.
        for (WrapperBase wrapper : wrappers) {
            wrapper.registerModule(moduleName, L);
        }
    }

    /**
     * Lua's init() forwards to the network's init and returns no values.
     */
    private class initFunction implements NamedJavaFunction {

        @Override
        public int invoke(LuaState L) {
            init(L);
            return 0;
        }

        @Override
        public String getName() {
            return "init";
        }
    }
}
