/*
 * Drives the launcher activity under Robolectric and checks what it sets up and how it serves as
 * the framework's facilitator. launch builds the activity from the manifest's launch intent, runs
 * it through setup and gives it window focus; launch and unityMessages are public so other tests
 * reuse them. The tests check that the Unity player is hosted and registered, that lifecycle
 * callbacks fan out to listeners in registration order even when a listener removes itself, and
 * that queued commands run on the main thread.
 */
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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import velsavio.VelsavioGameActivity;

@RunWith(RobolectricTestRunner.class)
public class CytadorUnityPlayerActivityTest {

    /** Launches the app's launcher activity from the manifest, as Android does. */
    public static ActivityController<CytadorUnityPlayerActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, postCreate and resume, and
        // windowFocusChanged(true) then focuses its window, so each test starts from a resumed,
        // focused activity.
        return Robolectric.buildActivity(CytadorUnityPlayerActivity.class, intent).setup().windowFocusChanged(true);
    }

    @Test
    public void startHostsUnityPlayerAndRegistersFacilitator() {
        CytadorUnityPlayerActivity activity = launch().get();

        // The first child of the content frame is the view the activity set as its content; it
        // must be the Unity player and must hold focus.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertTrue(content.hasFocus());
        // The Unity player's static activity and the facilitator registered with Velsavio must
        // both point at this same activity.
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, Velsavio.getActivity());
        // The expected value is in seconds: advancing the clock by 2500 ms must read as 2.5, with
        // 0.05 of slack.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        assertEquals(2.5f, VelsavioGameActivity.GetRealtimeSinceApplicationLaunch(), 0.05f);
        // Branch must already have an instance once launch returns.
        assertNotNull(Branch.getInstance());
        // The content view, not the decor view, carries these three flags after launch;
        // VelsavioGameActivityTest expects six flags on the decor view after SetImmersiveModeFlag.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(immersive, activity.findViewById(android.R.id.content).getSystemUiVisibility());
    }

    @Test
    public void lifecycleReachesEachListenerOnceInRegistrationOrder() {
        ActivityController<CytadorUnityPlayerActivity> controller = launch();
        CytadorUnityPlayerActivity activity = controller.get();
        List<String> calls = new ArrayList<>();
        // Listeners are added after launch, so the start-up callbacks are never recorded; the
        // third listener is removed at once and must receive nothing.
        activity.addListener(recorder("a", calls, null));
        activity.addListener(recorder("b", calls, null));
        ActivityListener removed = recorder("removed", calls, null);
        activity.addListener(removed);
        assertTrue(activity.removeListener(removed));

        // pause, stop, restart then resume yields onPause, onStop, onRestart, onStart, onResume,
        // the first five expected entries.
        controller.pause().stop().restart().resume();
        controller.saveInstanceState(new Bundle());
        // These three are called straight on the activity, and each must still reach the
        // listeners.
        activity.onLowMemory();
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        Intent newIntent = new Intent("new");
        controller.newIntent(newIntent);
        controller.windowFocusChanged(false);
        controller.pause().stop().destroy();

        List<String> expected = new ArrayList<>();
        // For each callback a comes before b, so the list interleaves them as a.onPause,
        // b.onPause, a.onStop and so on: 28 entries for 14 callbacks.
        for (String callback : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume",
                "onSaveInstanceState", "onLowMemory", "onActivityResult", "onRequestPermissionsResult",
                "onNewIntent", "onWindowFocusChanged", "onPause", "onStop", "onDestroy"}) {
            expected.add("a." + callback);
            expected.add("b." + callback);
        }
        assertEquals(expected, calls);
        // onNewIntent must also replace the activity's intent, not only notify the listeners.
        assertSame(newIntent, activity.getIntent());
    }

    @Test
    public void listenerMayRemoveItselfInAnyCallback() {
        CytadorUnityPlayerActivity activity = launch().get();
        List<String> calls = new ArrayList<>();
        // Each call builds a new proxy, so the three leaving listeners are separate objects that
        // share one name.
        for (int i = 0; i < 3; i++)
            activity.addListener(recorder("leaving", calls, activity));
        activity.addListener(recorder("staying", calls, null));

        // Each leaving listener unregisters itself inside this first callback; all three and the
        // staying one must still receive it, so removal during dispatch must neither skip the next
        // listener nor fail. Later callbacks reach only staying.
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
        // The command is queued from a plain thread; it runs only once the main looper is idled,
        // and the list must then hold exactly one entry, the main thread.
        Thread game = new Thread(() -> activity.queueEvent(ThreadingContext.AndroidUi,
                () -> ranOn.add(Thread.currentThread())));
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ranOn);
    }

    /** What reached Unity, one log line of the stand-in a call. */
    public static List<String> unityMessages() {
        // Reads every log entry Robolectric captured under the tag Unity, in the order logged; the
        // list grows during a test, so callers compare the whole list or track how much they have
        // already seen.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    /** A listener that records each callback as name.callback, and unregisters itself if leaving. */
    private static ActivityListener recorder(String name, List<String> calls, CytadorUnityPlayerActivity leaving) {
        // One handler implements every ActivityListener method; all of them are void, so returning
        // null is valid.
        return (ActivityListener) Proxy.newProxyInstance(ActivityListener.class.getClassLoader(),
                new Class<?>[] {ActivityListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        // Calls to Object's own methods, such as equals, hashCode or toString, go
                        // to the handler instance and are never recorded.
                        if (method.getDeclaringClass() == Object.class)
                            return method.invoke(this, args);
                        calls.add(name + "." + method.getName());
                        // Removing from inside the callback is what
                        // listenerMayRemoveItselfInAnyCallback exercises.
                        if (leaving != null)
                            leaving.removeListener((ActivityListener) proxy);
                        return null;
                    }
                });
    }
}
