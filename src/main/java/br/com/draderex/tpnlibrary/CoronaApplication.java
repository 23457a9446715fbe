/*
 * Builds the Lua-facing native modules for the Corona runtime. At application start it registers a
 * runtime listener and, if the Parse plugin class is on the classpath, initializes it by
 * reflection. When a runtime loads, the listener first points TPNTaskDispatcher at that runtime.
 * It then reads the list of module class names from the raw JSON resource "native_modules",
 * creates one instance per name and registers each instance in the runtime's Lua state under its
 * own module name.
 */
package br.com.draderex.tpnlibrary;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.JsonReader;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CoronaApplication extends Application {
    /**
     * Filled in onLoaded and replaced each time a runtime loads; it holds the module instances
     * created for the current runtime.
     */
    private List<TPNLuaModule> luaModules;

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is added before any runtime exists, so onLoaded fires for the first runtime
        // that loads.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());

        // Reflectively invoke the static plugin.parse.LuaLoader.initialize() to initialize
        // the Parse plugin.
        try {
            // The lookup is by name, so the Parse plugin stays optional: if the class is absent,
            // the ClassNotFoundException branch silently skips it.
            Class<?> parseLoader = Class.forName("plugin.parse.LuaLoader");
            Method initialize = parseLoader.getMethod("initialize", Context.class);
            // The receiver is null because initialize is static; the application itself is passed
            // as its Context.
            initialize.invoke(null, this);
        } catch(ClassNotFoundException e) {
            // No Parse plugin in project, do nothing.
        } catch(NoSuchMethodException e) {
            Log.d("Corona", "Method initialize(Context) not found in plugin.parse.LuaLoader: " + e);
        } catch(IllegalAccessException e) {
            Log.d("Corona", "IllegalAccessException during plugin.parse.LuaLoader.initialize: " + e);
        } catch(InvocationTargetException e) {
            // getTargetException is logged rather than the wrapper, so the log shows the exception
            // thrown inside initialize.
            Log.d("Corona", "Invocation Exception during plugin.parse.LuaLoader.initialize: " + e.getTargetException());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached, so it must follow
        // super.attachBaseContext.
        MultiDex.install(this);
    }

    public static void dispatchTask(CoronaRuntimeTask task) {
        TPNTaskDispatcher.dispatchTask(task);
    }

    public static void runOnUiThread(Runnable runnable) {
        TPNTaskDispatcher.runOnUiThread(runnable);
    }

    /**
     * Expects the raw resource to hold a flat JSON array of fully qualified class names, such as
     * ["plugin.kiip.TPNKiip"], which yields a list with one instance. An empty array yields an
     * empty list. Read or decode errors are logged and end parsing early, so the names read up to
     * that point are still used.
     */
    public List<TPNLuaModule> createLuaModulesList() {
        List<String> classNames = new ArrayList<String>();
        try {
            JsonReader reader = new JsonReader(
                    new InputStreamReader(
                            getResources().openRawResource(
                                    getResources().getIdentifier(
                                            "native_modules", "raw", getPackageName())), "UTF-8"));
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    classNames.add(reader.nextString());
                }
                reader.endArray();
            } finally {
                // The finally block closes the reader, and with it the raw resource stream, even
                // when a non-string element makes nextString throw.
                reader.close();
            }
        } catch (UnsupportedEncodingException e) {
            Log.d("Corona", e.toString());
        } catch (IOException e) {
            Log.d("Corona", e.toString());
        }

        Log.d("Corona", "classNames: " + classNames);

        List<TPNLuaModule> list = new ArrayList<TPNLuaModule>();
        for (String className : classNames) {
            try {
                // asSubclass throws ClassCastException for a class that does not extend
                // TPNLuaModule, so such entries are logged and skipped like missing classes.
                Class<? extends TPNLuaModule> moduleClass = Class.forName(className).asSubclass(TPNLuaModule.class);
                // newInstance needs an accessible no-argument constructor; each failure skips only
                // that entry, and later names are still tried.
                list.add(moduleClass.newInstance());
            }
            catch (ClassNotFoundException e) {
                Log.d("Corona", "ClassNotFoundException : " + e);
            }
            catch (ClassCastException e) {
                Log.d("Corona", "ClassCastException : " + e);
            }
            catch (InstantiationException e) {
                Log.d("Corona", "InstantiationException : " + e);
            }
            catch (IllegalAccessException e) {
                Log.d("Corona", "IllegalAccessException : " + e);
            }
        }

        return list;
    }

    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
        @Override
        public void onLoaded(CoronaRuntime coronaRuntime) {
            // The dispatcher is set before any module is created or registered, so every module
            // sees a dispatcher bound to the runtime that just loaded.
            TPNTaskDispatcher.setCoronaRuntimeTaskDispatcher(new CoronaRuntimeTaskDispatcher(coronaRuntime));

            LuaState L = coronaRuntime.getLuaState();

            luaModules = createLuaModulesList();

            for (TPNLuaModule module : luaModules) {
                // Each module gets its name from its own getModuleName, so the Lua global name
                // comes from the module class and not from the JSON list.
                module.registerModule(module.getModuleName(), L);
            }
        }

        @Override
        public void onStarted(CoronaRuntime coronaRuntime) {}

        @Override
        public void onSuspended(CoronaRuntime coronaRuntime) {}

        @Override
        public void onResumed(CoronaRuntime coronaRuntime) {}

        @Override
        public void onExiting(CoronaRuntime coronaRuntime) {}
    }
}
