// Stand-in for the JNLua binding's LuaType (com.naef.jnlua), which no registry serves.
package com.naef.jnlua;

/**
 * Lua value types, in the order of Lua's type codes.
 */
public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
