package com.cytador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.velsavio.framework.ActivityListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;

import io.branch.referral.Branch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import velsavio.VelsavioGameActivity;

@RunWith(RobolectricTestRunner.class)
public class CytadorUnityPlayerActivityTest {

    /** Launches the app's launcher activity from the manifest, as Android does. */
    public static ActivityController<CytadorUnityPlayerActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(CytadorUnityPlayerActivity.class, intent).setup().windowFocusChanged(true);
    }

    @Test
    public void startHostsUnityPlayerAndRegistersFacilitator() {
        CytadorUnityPlayerActivity activity = launch().get();

        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertTrue(content.hasFocus());
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, Velsavio.getActivity());
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        assertEquals(2.5f, VelsavioGameActivity.GetRealtimeSinceApplicationLaunch(), 0.05f);
        assertNotNull(Branch.getInstance());
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(immersive, activity.findViewById(android.R.id.content).getSystemUiVisibility());
    }

    @Test
    public void lifecycleReachesEachListenerOnceInRegistrationOrder() {
        ActivityController<CytadorUnityPlayerActivity> controller = launch();
        CytadorUnityPlayerActivity activity = controller.get();
        List<String> calls = new ArrayList<>();
        activity.addListener(new Recorder("a", calls));
        activity.addListener(new Recorder("b", calls));
        Recorder removed = new Recorder("removed", calls);
        activity.addListener(removed);
        assertTrue(activity.removeListener(removed));

        controller.pause().stop().restart().resume();
        controller.saveInstanceState(new Bundle());
        activity.onLowMemory();
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        Intent newIntent = new Intent("new");
        controller.newIntent(newIntent);
        controller.windowFocusChanged(false);
        controller.pause().stop().destroy();

        List<String> expected = new ArrayList<>();
        for (String callback : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume",
                "onSaveInstanceState", "onLowMemory", "onActivityResult", "onRequestPermissionsResult",
                "onNewIntent", "onWindowFocusChanged", "onPause", "onStop", "onDestroy"}) {
            expected.add("a." + callback);
            expected.add("b." + callback);
        }
        assertEquals(expected, calls);
        assertSame(newIntent, activity.getIntent());
    }

    @Test
    public void listenerMayRemoveItselfInAnyCallback() {
        CytadorUnityPlayerActivity activity = launch().get();
        List<String> calls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            activity.addListener(new Recorder("leaving", calls) {
                @Override
                void record(String callback) {
                    super.record(callback);
                    activity.removeListener(this);
                }
            });
        }
        activity.addListener(new Recorder("staying", calls));

        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        activity.onLowMemory();
        activity.onSaveInstanceState(new Bundle());

        assertEquals(List.of("leaving.onRequestPermissionsResult", "leaving.onRequestPermissionsResult",
                "leaving.onRequestPermissionsResult", "staying.onRequestPermissionsResult",
                "staying.onLowMemory", "staying.onSaveInstanceState"), calls);
    }

    @Test
    public void queueEventRunsCommandOnUiThread() throws InterruptedException {
        CytadorUnityPlayerActivity activity = launch().get();
        List<Thread> ranOn = new ArrayList<>();
        Thread game = new Thread(() -> activity.queueEvent(ThreadingContext.AndroidUi,
                () -> ranOn.add(Thread.currentThread())));
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ranOn);
    }

    static class Recorder implements ActivityListener {
        private final String name;
        private final List<String> calls;

        Recorder(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        void record(String callback) {
            calls.add(name + "." + callback);
        }

        @Override public void onStart() { record("onStart"); }
        @Override public void onRestart() { record("onRestart"); }
        @Override public void onResume() { record("onResume"); }
        @Override public void onPause() { record("onPause"); }
        @Override public void onStop() { record("onStop"); }
        @Override public void onDestroy() { record("onDestroy"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { record("onActivityResult"); }
        @Override public void onNewIntent(Intent intent) { record("onNewIntent"); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            record("onRequestPermissionsResult");
        }
        @Override public void onWindowFocusChanged(boolean hasFocus) { record("onWindowFocusChanged"); }
        @Override public void onLowMemory() { record("onLowMemory"); }
        @Override public void onSaveInstanceState(Bundle outState) { record("onSaveInstanceState"); }
    }
}
