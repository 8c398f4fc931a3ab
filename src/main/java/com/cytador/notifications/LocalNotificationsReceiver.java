/*
 * Runs when a scheduled alarm broadcast arrives, parses the JSON payload from the "data" extra and
 * posts a notification under the id in that payload. Type "custom" builds RemoteViews from a named
 * layout and fills its views from a resources list. Any other type uses the plain title and
 * message. Icons, layouts and view ids are looked up by name at runtime. A tap opens the app's
 * launch intent, and once posted the id is removed from the stored set.
 */
package com.cytador.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationsReceiver extends BroadcastReceiver 
{
    private static final String CUSTOM_LAYOUT_KEY ="customLayout";
    private static final String CUSTOM_LAYOUT_NAME_KEY = "name";
    private static final String CUSTOM_LAYOUT_RESOURCES_KEY = "resources";
    private static final String CUSTOM_LAYOUT_RESOURCE_ID_KEY = "id";
    private static final String CUSTOM_LAYOUT_RESOURCE_TYPE_TEXTCOLOR = "textColor";
    private static final String CUSTOM_LAYOUT_RESOURCE_TYPE_KEY = "type";
    private static final String CUSTOM_LAYOUT_RESOURCE_VALUE_KEY = "value";
    private static final String CUSTOM_LAYOUT_RESOURCE_TYPE_IMAGE = "image";
    private static final String CUSTOM_LAYOUT_RESOURCE_TYPE_TEXTVIEW = "text";

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        Context appContext = context.getApplicationContext();
        Bundle extras = intent.getExtras();
        // A missing extra makes the JSONObject constructor throw NullPointerException, which the
        // JSONException handler below does not catch.
        String data = extras.getString(LocalNotifications.INTENT_EXTRA_DATA);

        try 
        {
            JSONObject jsonData = new JSONObject(data);
            String notificationType = jsonData.optString(LocalNotifications.TYPE_KEY);
            // A missing or non-integer id throws JSONException, so nothing is posted.
            int id = jsonData.getInt(LocalNotifications.ID_KEY);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping opens the app through its own package's launch intent.
            Intent intentUnity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Resources res = appContext.getResources();
            NotificationCompat.Builder builder = null;
            // Using the notification id as request code gives each notification its own
            // PendingIntent rather than one shared and overwritten.
            PendingIntent launchappIntent = PendingIntent.getActivity(context, id, intentUnity,PendingIntent.FLAG_UPDATE_CURRENT);

            //Gets the icon. If no icon is passed, gets the default icon
            String iconName = jsonData.optString(LocalNotifications.ICON_NAME_KEY);

            // optString returns "" rather than null for a missing key, so an absent iconName gets
            // the default drawable.
            if (iconName == null || iconName.isEmpty())
                iconName = "ic_icon_notif";

            // getIdentifier returns 0 when no drawable has that name.
            int icon = res.getIdentifier(iconName, "drawable", appContext.getPackageName());

            // Only the exact value "custom" picks the layout branch; a missing type reads as ""
            // and takes the plain branch.
            if (notificationType != null && !notificationType.isEmpty() && notificationType.equals("custom")) 
            {
                // getJSONObject throws JSONException when customLayout is absent, so a custom
                // payload must contain it.
                JSONObject customNotifData = jsonData.getJSONObject(CUSTOM_LAYOUT_KEY);

                if(customNotifData != null)
                {
                    String layoutName = customNotifData.getString(CUSTOM_LAYOUT_NAME_KEY);
                    // An unknown layout name gives layout id 0.
                    int layoutId = res.getIdentifier(layoutName, "layout", appContext.getPackageName());
                    RemoteViews customView = new RemoteViews(context.getPackageName(), layoutId);

                    //Loop all Layout resources
                    JSONArray customResJsonArray = customNotifData.optJSONArray(CUSTOM_LAYOUT_RESOURCES_KEY);
                    // Without a resources array the layout is shown with its own default content.
                    if (customResJsonArray != null) 
                    {
                        for (int i = 0; i < customResJsonArray.length(); i++) 
                        {
                            JSONObject resJson = customResJsonArray.getJSONObject(i);
                            // Each entry needs type, id and value; a missing one throws and the
                            // whole notification is dropped.
                            String resourceType = resJson.getString(CUSTOM_LAYOUT_RESOURCE_TYPE_KEY);
                            String resourceId = resJson.getString(CUSTOM_LAYOUT_RESOURCE_ID_KEY);
                            String resourceValue = resJson.getString(CUSTOM_LAYOUT_RESOURCE_VALUE_KEY);

                            // Entries whose type matches none of the cases are skipped.
                            switch (resourceType) 
                            {
                                case CUSTOM_LAYOUT_RESOURCE_TYPE_IMAGE:
                                {
                                    int imgViewId = res.getIdentifier(resourceId, "id", appContext.getPackageName());
                                    // The value names a drawable, e.g. in the sample
                                    // img_quest_icon is set to the ic_quest drawable.
                                    int imageResource = res.getIdentifier(resourceValue, "drawable", appContext.getPackageName());
                                    customView.setImageViewResource(imgViewId, imageResource);
                                }
                                break;

                                case CUSTOM_LAYOUT_RESOURCE_TYPE_TEXTVIEW:
                                {
                                    int txtViewId = res.getIdentifier(resourceId, "id", appContext.getPackageName());
                                    customView.setTextViewText(txtViewId, resourceValue);
                                }
                                break;

                                case CUSTOM_LAYOUT_RESOURCE_TYPE_TEXTCOLOR:
                                {
                                    int textViewId = res.getIdentifier(resourceId, "id", appContext.getPackageName());
                                    // The color must be a signed decimal ARGB int, e.g. "-1" gives
                                    // 0xFFFFFFFF, opaque white.
                                    int color = Integer.parseInt(resourceValue);
                                    customView.setTextColor(textViewId, color);
                                }
                                break;
                            }//end switch
                        }
                    }

                        // The custom notification's content text is fixed.
                        builder = new NotificationCompat.Builder(appContext)
                        .setSmallIcon(icon)
                        .setContent(customView)
                        .setContentText("Custom Notification");
                }
                
            }
            else 
            {
                String title = "";
                // Title and message are required here; a missing one throws JSONException.
                title = jsonData.getString(LocalNotifications.TITLE_KEY);

                String message = jsonData.getString(LocalNotifications.MESSAGE_KEY);

                Log.d("AndroidNative", "Notification received " + id + " - " + message);

                builder = new NotificationCompat.Builder(appContext)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setContentText(message);
            }

            if(builder != null)
            {
                // Auto-cancel removes the notification when the user taps it.
                builder.setContentIntent(launchappIntent)
                .setAutoCancel(true);
                // Posting with an id already on screen replaces that notification.
                manager.notify(id, builder.build());
                //We need to remove the notification from storage
                LocalNotificationsUtil.RemoveNotificationFromPrefs(appContext, id);
            }

        }
        catch (JSONException e) 
        {
            // Any JSON error posts nothing and leaves the saved id in preferences.
            Log.e("AndroidNative", "Notification Intent Extra data is invalid! \n" + e.toString());
        }
    }
}
