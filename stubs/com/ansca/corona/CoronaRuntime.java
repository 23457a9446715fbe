// Stand-in for the game engine's CoronaRuntime (com.ansca.corona), which no registry serves.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

/**
 * The engine's Lua runtime. As in the engine, require "plugin.NAME" calls the Java class
 * plugin.NAME.LuaLoader and takes the value that it returns.
 */
public class CoronaRuntime {
    private final LuaState luaState = new LuaState();

    public CoronaRuntime() {
        luaState.pushJavaFunction(new JavaFunction() {
            @Override
            public int invoke(LuaState L) {
                String name = L.checkString(1);
                try {
                    L.pushJavaFunction((JavaFunction) Class.forName(name + ".LuaLoader").newInstance());
                } catch (ReflectiveOperationException e) {
                    L.pushString("\n\tno Java class '" + name + ".LuaLoader'");
                }
                return 1;
            }
        });
        luaState.setGlobal("corona_plugin_searcher");
        luaState.load("table.insert(package.searchers, corona_plugin_searcher) corona_plugin_searcher = nil", "=corona");
        luaState.call(0, 0);
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
