package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;

/**
 * A native module that registers its Lua functions under its module name. Subclasses listed in
 * res/raw/native_modules need a public no-argument constructor.
 */
public abstract class TPNLuaModule {
    public abstract String getModuleName();

    /**
     * TPNAdNetwork's version leaves the Lua stack as it found it.
     */
    public abstract void registerModule(String moduleName, LuaState L);
}
