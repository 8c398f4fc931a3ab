/*
 * Stand-in for the Android support library's MultiDex: on the JVM every class is already on the
 * class path, so there are no secondary dex files to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
