/*
 * Walks the plugin's entry points in one sequence against a launched activity and prints each
 * result; it asserts nothing itself. Before each call it sets up what Robolectric would otherwise
 * lack, such as a permission answer, a fired alarm or an installed package. show prints the Unity
 * log lines that arrived since its previous call before the result, so each step's messages appear
 * just above its outcome, and unityLogsShown carries that position from one call to the next.
 */
package com.cytador;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.cytador.notifications.LocalNotifications;
import com.cytador.permissions.Util;
import com.cytador.social.Instagram;
import com.cytador.social.WeChat;
import com.cytador.unity.plugins.PlatformPlugin;
import com.velsavio.framework.Velsavio;
import com.velsavio.utils.SystemUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import velsavio.VelsavioGameActivity;

/**
 * The start: launches the launcher activity as Android does, then plays the Unity game's part,
 * calling the plugin's static entry points as a game script would and printing what each returns
 * and what reaches Unity. The README's start command runs it; its name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * How many Unity log entries have been printed so far; it only grows, and show advances it to
     * the current list size.
     */
    private int unityLogsShown;

    @Test
    public void run() throws Exception {
        CytadorUnityPlayerActivity activity = CytadorUnityPlayerActivityTest.launch().get();
        show("content view", ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        show("facilitator", Velsavio.getActivity());

        // Init names the Unity object that receives the permission result; the result below is
        // sent to PermissionsHandler.
        Util.Init(activity, "PermissionsHandler");
        show("Util.checkSelfPermission(CAMERA)", Util.checkSelfPermission(Manifest.permission.CAMERA));
        show("Util.shouldShowRequestPermissionRationale(CAMERA)",
                Util.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));
        // Robolectric records the request instead of showing a dialog; the answer is given by
        // passing the recorded code and permission back with a granted result.
        Util.requestPermission(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        show("Android asked for", request.requestedPermissions[0] + " with code " + request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        LocalNotifications.Initialize();
        // The delay of 60 is in seconds: LocalNotificationsTest expects the alarm about 60000 ms
        // after now.
        LocalNotifications.ScheduleNotification("daily", "Bright Wolf", "Your reward is waiting", 60, "");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm never fires by itself here; sending its PendingIntent delivers the broadcast,
        // and idling the main looper lets the receiver run and post.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        show("alarm set for", new java.util.Date(alarm.triggerAtTime));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification; only one has been scheduled.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        show("posted", posted.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + posted.extras.getCharSequence(Notification.EXTRA_TEXT));

        PlatformPlugin.Init(activity);
        // The six details are joined into one line; PlatformTest shows the values expected for
        // this app.
        show("PlatformPlugin", PlatformPlugin.getDeviceId() + ", " + PlatformPlugin.getAppIdentifier() + ", "
                + PlatformPlugin.getAppVersion() + ", " + PlatformPlugin.getBundleName() + ", "
                + PlatformPlugin.getCountryCode() + ", " + PlatformPlugin.getSDKLevel());

        show("Instagram.IsAvailable()", Instagram.IsAvailable());
        // A bare PackageInfo named for WeChat is enough for IsAvailable to turn true and for
        // SendMessage to start a share aimed at that package.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        show("WeChat.IsAvailable()", WeChat.IsAvailable());
        WeChat.SendMessage("Join my pack!");
        // getNextStartedActivity returns the intent SendMessage started, or null if none was
        // started.
        show("started", shadowOf(activity).getNextStartedActivity());

        // With no installed activity for https, SystemUtilsTest expects canOpenURL to be false
        // here.
        show("SystemUtils.canOpenURL(https://example.com)", SystemUtils.canOpenURL(activity, "https://example.com", null));
        show("SystemUtils.isAppInstalled(com.tencent.mm)", SystemUtils.isAppInstalled("com.tencent.mm"));
        show("SystemUtils.deviceArchitecture()", SystemUtils.deviceArchitecture());

        show("unityHasFocus()", VelsavioGameActivity.unityHasFocus());
        // unityPause and unityResume appear as pause() and resume() in the Unity lines printed by
        // the next show.
        VelsavioGameActivity.unityPause();
        VelsavioGameActivity.unityResume();
        show("getVersionName()", VelsavioGameActivity.getVersionName());
        show("getVersionCode()", VelsavioGameActivity.getVersionCode());
        show("getLocaleLanguage()", VelsavioGameActivity.getLocaleLanguage());
        VelsavioGameActivity.SetImmersiveModeFlag();
        // The flags are read from the decor view, where SetImmersiveModeFlag sets them, and print
        // as one int.
        show("decor view flags", activity.getWindow().getDecorView().getSystemUiVisibility());
        show("GetRealtimeSinceApplicationLaunch()", VelsavioGameActivity.GetRealtimeSinceApplicationLaunch());
        // Its quit() line is printed by the final show.
        VelsavioGameActivity.unityQuit();
        show("done", "");
    }

    /** Prints a result, after whatever has reached Unity since the last one. */
    private void show(String what, Object result) {
        List<String> unity = CytadorUnityPlayerActivityTest.unityMessages();
        // unityMessages returns the whole log each time; starting at unityLogsShown keeps earlier
        // lines from printing twice.
        for (; unityLogsShown < unity.size(); unityLogsShown++)
            System.out.println("  -> Unity: " + unity.get(unityLogsShown));
        System.out.println(what + ": " + result);
    }
}
