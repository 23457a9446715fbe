package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;

/**
 * A group of Lua functions that a network registers in its module.
 */
public interface WrapperBase {
    /**
     * Called after the module's global table exists; adds its functions under the same module
     * name.
     */
    void registerModule(String moduleName, LuaState L);
}
