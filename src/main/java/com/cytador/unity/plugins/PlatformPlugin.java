/*
 * Passes the Context to the Platform singleton's Initialize in Init, and the getters forward to
 * that same instance; the SDK level is the exception and comes straight from Build.
 */
package com.cytador.unity.plugins;

import android.content.Context;
import android.os.Build;

import com.cytador.lib.Platform;

public class PlatformPlugin {
    public static void Init(Context context) {
        Platform.getInstance().Initialize(context);
    }

    public static String getDeviceId() {
        return Platform.getInstance().getDeviceId();
    }

    public static String getAppIdentifier() {
        return Platform.getInstance().getAppIdentifier();
    }

    public static String getAppVersion() {
        return Platform.getInstance().getAppVersion();
    }

    public static String getBundleName() {
        return Platform.getInstance().getBundleName();
    }

    public static String getCountryCode() {
        return Platform.getInstance().getCountryCode();
    }

    public static String getSDKLevel() {
        // Turned into text, for example "23" on Android M.
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
