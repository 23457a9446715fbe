// Stand-in for the Android support MultiDex library (android.support.multidex), which no registry
// serves. The VM here loads every dex itself, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    /**
     * Does nothing, unlike the library, which on Android versions before 5.0 loads the app's
     * secondary dex files.
     */
    public static void install(Context context) {
    }
}
