/*
 * Keeps the ids of scheduled notifications as a string set in a private SharedPreferences file,
 * shared by scheduling, cancelling and the receiver. Each write copies the set returned by
 * getStringSet before changing it, because Android forbids changing that returned instance. Writes
 * use commit, which saves synchronously.
 */
package com.cytador.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

class LocalNotificationsUtil
{
    protected static final String TAG = "LocalNotificationsUtil";
    protected static final String LOCALNOTIFICATIONS_META = "LOCALNOTIFICATIONS";
    protected static final String LOCALNOTIFICATIONS_IDS_KEY = "IDS";

    public static void SaveNotificationInPrefs(Context context, int id)
    {
        SharedPreferences preferences = context.getSharedPreferences(LOCALNOTIFICATIONS_META, Context.MODE_PRIVATE);
        // Null when no id has been stored yet.
        Set<String> prefsSet = preferences.getStringSet(LOCALNOTIFICATIONS_IDS_KEY, null);

        if(prefsSet == null)
            prefsSet = new HashSet<>();
        else
            prefsSet = new HashSet<>(prefsSet);

        prefsSet.add(Integer.toString(id));

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(LOCALNOTIFICATIONS_IDS_KEY, prefsSet);
        // commit returns whether the write succeeded; that result is ignored here.
        editor.commit();
    }

    public static void RemoveNotificationFromPrefs(Context context, int id)
    {
        SharedPreferences preferences = context.getSharedPreferences(LOCALNOTIFICATIONS_META, Context.MODE_PRIVATE);
        Set<String> prefsSet = preferences.getStringSet(LOCALNOTIFICATIONS_IDS_KEY, null);

        // If nothing was ever stored there is nothing to remove, so only a log is written.
        if(prefsSet != null)
        {
            prefsSet = new HashSet<>(prefsSet);
            prefsSet.remove(Integer.toString(id));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putStringSet(LOCALNOTIFICATIONS_IDS_KEY, prefsSet);
            editor.commit();
        }
        else
            Log.d(TAG, "Id " + id + " not found");
    }

    public static Set<String> GetAllNotificationsId(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(LOCALNOTIFICATIONS_META, Context.MODE_PRIVATE);
        // Returns the stored instance itself, so callers must not change it;
        // RemoveAllPendingNotifications loops over a copy.
        return preferences.getStringSet(LOCALNOTIFICATIONS_IDS_KEY, null);
    }

    public static int GetAndroidNotificationId(String notificationId)
    {
        // Uses the same hash as scheduling, e.g. "a" gives 97.
        return notificationId.hashCode();
    }
}
