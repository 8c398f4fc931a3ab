/*
 * Exposes static calls for Unity that schedule local notifications as AlarmManager broadcasts to
 * LocalNotificationsReceiver. Each string id is hashed to an int, which serves as the
 * PendingIntent request code and is saved in shared preferences through LocalNotificationsUtil.
 * Cancelling rebuilds a PendingIntent with the same code and drops the saved id. Each schedule
 * call stores its JSON payload under the "data" extra that the receiver parses. Initialize must
 * run first, because every other call uses the static context and alarm manager set by the
 * constructor.
 */
package com.cytador.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotifications 
{
    public static final String TAG = "com.cytador.notif";
    public static final String INTENT_EXTRA_DATA = "data";
    public static final String TYPE_KEY = "type";
    public static final String ICON_NAME_KEY = "iconName";
    public static final String TITLE_KEY = "title";
    public static final String MESSAGE_KEY = "message";
    public static final String ID_KEY = "id";

    /**
     * Used only to make construction happen once; the state lives in the static fields that the
     * constructor sets.
     */
    protected static LocalNotifications instance;
    private static Context appContext;
    private static AlarmManager alarmManager;

    public static void Initialize(){
        // Needs UnityPlayer.currentActivity to be set when called.
        if(instance == null)
            instance = new LocalNotifications(UnityPlayer.currentActivity.getApplicationContext());
    }

    LocalNotifications(Context context) {
        appContext = context.getApplicationContext();
        alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Both calls do nothing here.
     */
    public static void RequestNotificationsAuthorization(String identifier){}

    public static void SetNotificationToken(String token){
    }

    public static void RemoveAllPendingNotifications(){
        // Null means no id has ever been saved.
        Set<String> notificationsId = LocalNotificationsUtil.GetAllNotificationsId(appContext);
        if (notificationsId == null)
            return;

        // Stored ids are already Android ids; iterate a copy since cancelling edits the stored set
        for(String id : new HashSet<>(notificationsId)){
            // Stored ids were written with Integer.toString, so parsing gives back the int request
            // code.
            int androidId = Integer.parseInt(id);
            cancelPendingNotification(androidId);
        }
    }

    public static void RemovePendingNotification(String notificationId){
        // Gives the same hash ScheduleNotification used, so the same string id cancels the same
        // alarm.
        int androidId = LocalNotificationsUtil.GetAndroidNotificationId(notificationId);
        cancelPendingNotification(androidId);
    }

    private static void cancelPendingNotification(int id)
    {
        // The intent must target the same receiver as the scheduled one. PendingIntent matching
        // ignores extras, so the component plus the request code identify the alarm.
        Intent resultIntent = new Intent(appContext, LocalNotificationsReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                appContext,
                id,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);
        LocalNotificationsUtil.RemoveNotificationFromPrefs(appContext, id);
        Log.d(TAG, "LocalNotifications::cancelPendingNotification with id:" + id);
    }

    public static void ScheduleNotification(String notificationId, String title, String message, int after, String iconName)
    {
        // Different strings with equal hashes share one id, so scheduling either replaces the
        // other's alarm.
        int androidId = notificationId.hashCode();

        Intent resultIntent = new Intent(appContext, LocalNotificationsReceiver.class);
        try
        {
            JSONObject data = new JSONObject();
            data.put(ID_KEY, androidId);
            data.put(TITLE_KEY, title);
            data.put(MESSAGE_KEY, message);
            data.put(ICON_NAME_KEY, iconName);

            resultIntent.putExtra(INTENT_EXTRA_DATA, data.toString());
        }
        catch (JSONException e) {}

        // The alarm fires `after` seconds from now, e.g. 3600 for one hour; a time already past
        // fires right away.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, after);

        // The same request code and intent reuse any existing PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras, so rescheduling an id replaces its payload and
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                appContext,
                androidId,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

        Log.d(TAG, "LocalNotifications::ScheduleNotification with id: " + androidId + " in: " + after);

        // Saving the id lets RemoveAllPendingNotifications find the alarm later.
        LocalNotificationsUtil.SaveNotificationInPrefs(appContext, androidId);
    }

    /*
    * Sample data:
    * {
            "type": "custom",
            "iconName": "ic_quest",
            "customLayout": {
                "name": "layout_local_notif",
                "resources": [
                    {
                        "id": "img_quest_icon",
                        "type": "image",
                        "value": "ic_quest"
                    },
                    {
                        "id": "txt_quest_title",
                        "type": "text",
                        "value": "Browse Pant size"
                    },
                    {
                        "id": "txt_quest_reward",
                        "type": "text",
                        "value": "30 Tickets"
                    }
                ]
            }
        }
    * */
    public static void ScheduleCustomNotification(String notificationId, String data, int after)
    {
        // The caller's JSON must parse, and any "id" field in it is overwritten with the hashed
        // id.
        int androidId = notificationId.hashCode();

        Intent resultIntent = new Intent(appContext, LocalNotificationsReceiver.class);
        try
        {
            JSONObject jsonData = new JSONObject(data);
            jsonData.put(ID_KEY, androidId);

            resultIntent.putExtra(INTENT_EXTRA_DATA, jsonData.toString());
        }
        catch (JSONException e)
        {
            // Invalid JSON schedules nothing and saves no id.
            Log.e(TAG, "LocalNotifications::ScheduleCustomNotification data is invalid: " + e);
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, after);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                appContext,
                androidId,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

        Log.d(TAG, "LocalNotifications::ScheduleCustomNotification with id: " + androidId + " in: " + after);

        LocalNotificationsUtil.SaveNotificationInPrefs(appContext, androidId);
    }
}
