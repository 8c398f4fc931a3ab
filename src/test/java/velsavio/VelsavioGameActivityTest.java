/*
 * Drives the static game-facing methods of VelsavioGameActivity against a launched activity and
 * checks window focus, player control, app details and immersive mode.
 */
package velsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cytador.CytadorUnityPlayerActivity;
import com.cytador.CytadorUnityPlayerActivityTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VelsavioGameActivityTest {

    @Test
    public void gameControlsPlayerAndReadsAppFacts() throws Exception {
        ActivityController<CytadorUnityPlayerActivity> controller = CytadorUnityPlayerActivityTest.launch();
        // Focus follows the window: launch ends with focus, and losing window focus turns
        // unityHasFocus false.
        assertTrue(VelsavioGameActivity.unityHasFocus());
        controller.windowFocusChanged(false);
        assertFalse(VelsavioGameActivity.unityHasFocus());

        VelsavioGameActivity.unityPause();
        VelsavioGameActivity.unityResume();
        VelsavioGameActivity.unityQuit();
        // Each call appears once in the Unity log, in call order.
        assertEquals(List.of("pause()", "resume()", "quit()"), CytadorUnityPlayerActivityTest.unityMessages());

        assertEquals("1.0", VelsavioGameActivity.getVersionName());
        assertEquals(1, VelsavioGameActivity.getVersionCode());
        // Language and country are joined by an underscore.
        assertEquals("en_US", VelsavioGameActivity.getLocaleLanguage());

        View decor = controller.get().getWindow().getDecorView();
        // Six flags, more than the three the content view carries after launch.
        int immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        VelsavioGameActivity.SetImmersiveModeFlag();
        assertEquals(immersive, decor.getSystemUiVisibility());
        VelsavioGameActivity.SetSystemVisibilityChangeListener();
        // Once the listener is set, a change back to visible makes the activity set the immersive
        // flags again; dispatching the change by hand plays the system's part.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        assertEquals(immersive, decor.getSystemUiVisibility());
    }
}
