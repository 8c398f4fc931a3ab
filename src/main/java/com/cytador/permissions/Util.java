/*
 * Wraps Android runtime-permission calls in static methods that all share the Context stored by
 * Init, so Init has to run first; the request and rationale calls cast that Context to Activity.
 */
package com.cytador.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Util {
    private static final String TAG = "Util";
    /**
     * Request code sent with every permission request, so the result callback can tell these
     * requests apart.
     */
    public static int APPLICATION_PERMISSION_REQUEST_CODE = 2813;

    private static Context context;

    public static String permissionsGameObjectName;

    public static void Init(final Context context, String permissionsGameObjectName) {
        Util.context = context;
        Util.permissionsGameObjectName = permissionsGameObjectName;
    }

    public static boolean checkSelfPermission(String permission) {
        // Below Android M this returns true without reading the context.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission) {
        ActivityCompat.requestPermissions((Activity)context,
                new String[]{permission}, APPLICATION_PERMISSION_REQUEST_CODE);
    }

    public static boolean shouldShowRequestPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);
    }
}
