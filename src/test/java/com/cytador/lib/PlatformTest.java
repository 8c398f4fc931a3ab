/*
 * Checks what PlatformPlugin.Init reads about the device and app through the shared Platform
 * instance. Each test launches the activity and replaces Platform.instance with a new Platform
 * first, and the advertising id is put in the secure setting advertising_id before Init runs.
 */
package com.cytador.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.cytador.CytadorUnityPlayerActivityTest;
import com.cytador.unity.plugins.PlatformPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private Activity activity;

    @Before
    public void launch() {
        activity = CytadorUnityPlayerActivityTest.launch().get();
        // A new Platform per test keeps one test's id and details out of the next.
        Platform.instance = new Platform();
    }

    @Test
    public void initGivesDeviceAndAppDetails() {
        String advertisingId = "38400000-8cf0-11bd-b23e-10b96e40000d";
        Settings.Secure.putString(activity.getContentResolver(), "advertising_id", advertisingId);

        PlatformPlugin.Init(activity);

        // The id from the setting comes back unchanged as the device id.
        assertEquals(advertisingId, PlatformPlugin.getDeviceId());
        assertEquals("com.cytador.brightwolf", PlatformPlugin.getAppIdentifier());
        assertEquals("1.0", PlatformPlugin.getAppVersion());
        assertEquals("Bright Wolf", PlatformPlugin.getBundleName());
        assertEquals("US", PlatformPlugin.getCountryCode());
        // getSDKLevel gives the level as a string; 35 is the SDK level these tests run at.
        assertEquals("35", PlatformPlugin.getSDKLevel());
    }

    @Test
    public void missingOrInvalidAdvertisingIdGivesGeneratedId() {
        String previous = null;
        // Two rounds, no id at all and then an id of all zeros; both must yield a generated id.
        for (String advertisingId : new String[] {null, "00000000-0000-0000-0000-000000000000"}) {
            Settings.Secure.putString(activity.getContentResolver(), "advertising_id", advertisingId);
            // Replacing the instance each round makes Init read the setting anew.
            Platform.instance = new Platform();
            PlatformPlugin.Init(activity);

            String deviceId = PlatformPlugin.getDeviceId();
            // A generated id is 36 characters of hex digits and dashes, the length of
            // UUID.randomUUID().toString(), followed by R.
            assertTrue(deviceId, deviceId.matches("[0-9a-f-]{36}R"));
            // previous starts as null, so the first round passes this check trivially; the second
            // id must differ from the first.
            assertNotEquals(previous, deviceId);
            previous = deviceId;
        }
    }
}
