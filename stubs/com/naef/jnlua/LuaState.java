// Stand-in for the JNLua binding's LuaState (com.naef.jnlua), which no registry serves. The Lua
// work is done by LuaJ (org.luaj:luaj-jse); this class keeps a JNLua-like value stack over it.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * A Lua state with a value stack. Positive indices count from the bottom of the running Java
 * function's frame (1 is its first argument), negative ones from the top.
 */
public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private final List<LuaValue> stack = new ArrayList<LuaValue>();
    private int base;

    /** Adds the functions to the global table of that name, creating it, and pushes the table. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue module = globals.get(moduleName);
        if (module.isnil()) {
            module = new LuaTable();
            globals.set(moduleName, module);
        }
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), wrap(function));
        }
        push(module);
    }

    /** Pushes the compiled chunk of Lua source. */
    public void load(String source, String chunkname) {
        push(globals.load(source, chunkname));
    }

    /** Calls the function below the nargs arguments on top, and pushes nresults results. */
    public void call(int nargs, int nresults) {
        int function = stack.size() - nargs - 1;
        Varargs args = LuaValue.varargsOf(stack.subList(function + 1, stack.size()).toArray(new LuaValue[nargs]));
        LuaValue f = stack.get(function);
        setSize(function);
        Varargs results = f.invoke(args);
        // A negative nresults pushes nothing here, whereas JNLua's MULTRET (-1) keeps every
        // result.
        for (int i = 1; i <= nresults; i++) {
            push(results.arg(i));
        }
    }

    public void pushJavaFunction(JavaFunction function) {
        push(wrap(function));
    }

    public void pushString(String s) {
        push(LuaValue.valueOf(s));
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    public void setGlobal(String name) {
        globals.set(name, get(-1));
        pop(1);
    }

    /** Pops the top value into the table at index, which must be the registry; returns its key. */
    public int ref(int index) {
        // The index is ignored and the key always goes into the registry, unlike JNLua, which refs
        // into the table at that index.
        int ref = registry.length() + 1;
        registry.rawset(ref, get(-1));
        pop(1);
        return ref;
    }

    /** Frees a key that ref returned, so that a later ref may reuse it. */
    public void unref(int index, int reference) {
        table(index).rawset(reference, LuaValue.NIL);
    }

    public void rawGet(int index, int key) {
        push(table(index).rawget(key));
    }

    public String checkString(int index) {
        return get(index).checkjstring();
    }

    public boolean checkBoolean(int index) {
        return get(index).checkboolean();
    }

    public void checkType(int index, LuaType type) {
        if (get(index).type() != type.ordinal()) {
            throw new LuaError("bad argument #" + index + " (" + type.name().toLowerCase()
                    + " expected, got " + get(index).typename() + ")");
        }
    }

    public String toString(int index) {
        return get(index).optjstring(null);
    }

    public void setTop(int index) {
        // Only non-negative indices work here. Lua's settop, which JNLua wraps, also takes
        // negative ones counted from the top.
        setSize(base + index);
    }

    public void pop(int count) {
        setSize(stack.size() - count);
    }

    private LuaValue table(int index) {
        return index == REGISTRYINDEX ? registry : get(index);
    }

    private LuaValue get(int index) {
        int i = index < 0 ? stack.size() + index : base + index - 1;
        return i >= base && i < stack.size() ? stack.get(i) : LuaValue.NIL;
    }

    private void push(LuaValue value) {
        stack.add(value);
    }

    private void setSize(int size) {
        while (stack.size() > size) {
            stack.remove(stack.size() - 1);
        }
        while (stack.size() < size) {
            stack.add(LuaValue.NIL);
        }
    }

    /** A Lua function that runs the Java function on a new frame of this stack. */
    private LuaValue wrap(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                int callerBase = base;
                int callerSize = stack.size();
                base = callerSize;
                try {
                    for (int i = 1; i <= args.narg(); i++) {
                        push(args.arg(i));
                    }
                    int n = function.invoke(LuaState.this);
                    return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
                } finally {
                    setSize(callerSize);
                    base = callerBase;
                }
            }
        };
    }
}
