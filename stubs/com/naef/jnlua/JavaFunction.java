// Stand-in for the JNLua binding's JavaFunction (com.naef.jnlua), which no registry serves.
package com.naef.jnlua;

/**
 * A Java function callable from Lua: it sees its arguments from stack index 1 and returns how
 * many results it left on top of the stack.
 */
public interface JavaFunction {
    int invoke(LuaState L);
}
