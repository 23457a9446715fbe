package plugin.kiip;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

/**
 * Java shell of the plugin.
 */
public class LuaLoader implements JavaFunction {
    /**
     * Invoked when the plugin is required; registers the module and
     * leaves it on the stack.
     */
    @Override
    public int invoke(LuaState L) {
        // The module is registered as the global "plugin.kiip" and that table is returned as
        // require's single result.
        TPNKiip module = new TPNKiip();
        module.registerModule("plugin.kiip", L);
        L.getGlobal("plugin.kiip");
        return 1;
    }
}
