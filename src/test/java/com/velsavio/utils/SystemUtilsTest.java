/*
 * Checks that canOpenURL and isAppInstalled answer from what the package manager has installed,
 * and that deviceArchitecture reports the runtime's architecture. The same checks run before and
 * after one browser activity with an https filter is registered.
 */
package com.velsavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytador.CytadorUnityPlayerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Test
    public void checksSeeWhatIsInstalled() throws Exception {
        Activity activity = CytadorUnityPlayerActivityTest.launch().get();
        String url = "https://example.com/pack";
        // Nothing handles https yet and the browser package is unknown, so both answers are false.
        assertFalse(SystemUtils.canOpenURL(activity, url, null));
        assertFalse(SystemUtils.isAppInstalled("com.example.browser"));

        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        packages.addActivityIfNotPresent(browser);
        // The filter matches VIEW for the https scheme and carries the DEFAULT category, which an
        // activity needs to match implicit intents; with no host or path set, any https URL
        // matches.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);

        assertTrue(SystemUtils.canOpenURL(activity, url, null));
        // The third argument limits the check to one package: null accepts any, the browser's own
        // name matches, and another app's name does not.
        assertTrue(SystemUtils.canOpenURL(activity, url, "com.example.browser"));
        assertFalse(SystemUtils.canOpenURL(activity, url, "com.tencent.mm"));
        // No activity handles the wolf scheme.
        assertFalse(SystemUtils.canOpenURL(activity, "wolf://pack", null));
        // Adding the browser activity is enough for its package to count as installed.
        assertTrue(SystemUtils.isAppInstalled("com.example.browser"));
        // In this environment the reported architecture is the JVM's os.arch property.
        assertEquals(System.getProperty("os.arch"), SystemUtils.deviceArchitecture());
    }
}
