/*
 * Checks the path from scheduling a local notification to its posting: scheduling sets an
 * RTC_WAKEUP alarm and stores the id, firing the alarm's broadcast posts the notification and
 * drops the id, and cancelling clears both. Notification ids are the hashCode of the string id,
 * and the stored set holds them as decimal strings. Each test launches the activity, takes its
 * application context, and sets LocalNotifications.instance to null before Initialize so no
 * instance carries over between tests.
 */
package com.cytador.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytador.CytadorUnityPlayerActivityTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    /**
     * Payload for a custom notification: iconName sets the small icon, and customLayout names the
     * layout plus, for each view id, a type and a value, a drawable name for image and a string
     * for text.
     */
    private static final String SAMPLE = "{\"type\": \"custom\", \"iconName\": \"ic_quest\", \"customLayout\": {"
            + "\"name\": \"layout_local_notif\", \"resources\": ["
            + "{\"id\": \"img_quest_icon\", \"type\": \"image\", \"value\": \"ic_quest\"},"
            + "{\"id\": \"txt_quest_title\", \"type\": \"text\", \"value\": \"Browse Pant size\"},"
            + "{\"id\": \"txt_quest_reward\", \"type\": \"text\", \"value\": \"30 Tickets\"}]}}";

    private Context context;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void initialize() {
        context = CytadorUnityPlayerActivityTest.launch().get().getApplicationContext();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalNotifications.instance = null;
        LocalNotifications.Initialize();
    }

    /**
     * Robolectric never fires alarms; sending the PendingIntent queues the broadcast, and idling
     * the main looper runs the receiver so the notification is posted before the asserts.
     */
    private void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int drawable(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        // now is taken before scheduling, so the trigger should be now + 60 × 1000 ms; the 2000 ms
        // delta covers the time the call itself takes.
        long now = System.currentTimeMillis();
        LocalNotifications.ScheduleNotification("daily", "Bright Wolf", "Your reward is waiting", 60, "");

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(now + 60000, alarm.triggerAtTime, 2000);
        // The store holds String.valueOf("daily".hashCode()), the same int that serves as the
        // notification id below.
        assertEquals(Set.of(String.valueOf("daily".hashCode())), LocalNotificationsUtil.GetAllNotificationsId(context));

        fire(alarm);

        Notification posted = shadowOf(notifications).getNotification("daily".hashCode());
        assertEquals("Bright Wolf", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your reward is waiting", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With an empty last argument the small icon is the ic_icon_notif drawable.
        assertEquals(drawable("ic_icon_notif"), posted.getSmallIcon().getResId());
        // Posting removes the id from the store, leaving it empty.
        assertTrue(LocalNotificationsUtil.GetAllNotificationsId(context).isEmpty());
    }

    @Test
    public void customNotificationShowsItsLayout() throws Exception {
        // The notification takes its content from SAMPLE and its id from "quest".hashCode().
        LocalNotifications.ScheduleCustomNotification("quest", SAMPLE, 10);
        fire(shadowOf(alarms).getNextScheduledAlarm());

        Notification posted = shadowOf(notifications).getNotification("quest".hashCode());
        assertEquals(drawable("ic_quest"), posted.getSmallIcon().getResId());
        // contentView is a RemoteViews; apply inflates it into a real view, with a throwaway
        // FrameLayout as parent, so its children can be found by id.
        View shown = posted.contentView.apply(context, new FrameLayout(context));
        String packageName = context.getPackageName();
        // View ids are looked up by name in the app's package, since the JSON gives names, not
        // ints.
        TextView title = shown.findViewById(context.getResources().getIdentifier("txt_quest_title", "id", packageName));
        TextView reward = shown.findViewById(context.getResources().getIdentifier("txt_quest_reward", "id", packageName));
        ImageView image = shown.findViewById(context.getResources().getIdentifier("img_quest_icon", "id", packageName));
        assertEquals("Browse Pant size", title.getText().toString());
        assertEquals("30 Tickets", reward.getText().toString());
        // The image is checked by the drawable resource it was created from.
        assertEquals(drawable("ic_quest"), shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cancellingRemovesAlarmsAndSavedIds() throws Exception {
        for (String id : new String[] {"a", "b", "c"})
            LocalNotifications.ScheduleNotification(id, "title", "message", 60, "");
        // The ids are read from the SharedPreferences file LOCALNOTIFICATIONS on disk, so the test
        // sees they were written out, not only held in memory.
        String saved = new String(Files.readAllBytes(
                new File(context.getDataDir(), "shared_prefs/LOCALNOTIFICATIONS.xml").toPath()));
        for (String id : new String[] {"a", "b", "c"})
            assertTrue(saved, saved.contains(">" + id.hashCode() + "<"));

        LocalNotifications.RemovePendingNotification("a");
        // Removing a cancels only its alarm: three minus one leaves two, and its id leaves the
        // store.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(Set.of(String.valueOf("b".hashCode()), String.valueOf("c".hashCode())),
                LocalNotificationsUtil.GetAllNotificationsId(context));

        // Removing all cancels both remaining alarms and empties the store.
        LocalNotifications.RemoveAllPendingNotifications();
        assertEquals(List.of(), shadowOf(alarms).getScheduledAlarms());
        assertTrue(LocalNotificationsUtil.GetAllNotificationsId(context).isEmpty());
    }

    @Test
    public void invalidDataPostsNothing() {
        // A broadcast with truncated JSON in the data extra reaches the receiver directly, without
        // any alarm, and must post nothing.
        context.sendBroadcast(new Intent(context, LocalNotificationsReceiver.class)
                .putExtra(LocalNotifications.INTENT_EXTRA_DATA, "{\"id\": 7, \"title\": "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), shadowOf(notifications).getAllNotifications());
    }
}
