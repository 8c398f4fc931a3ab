/*
 * Stand-in for the Android support library's ContextCompat: the called member, handing on to the
 * platform's own permission check.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
