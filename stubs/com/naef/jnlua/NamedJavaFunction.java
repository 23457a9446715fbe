// Stand-in for the JNLua binding's NamedJavaFunction (com.naef.jnlua), which no registry serves.
package com.naef.jnlua;

/**
 * A Java function registered in a Lua table under its name.
 */
public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
