/*
 * Checks the permission helpers Util exposes to the game and how a result reaches Unity. Util.Init
 * stores the activity and the name of the receiving game object; requestPermission asks Android
 * with Util's request code, and when the activity's onRequestPermissionsResult gets that code the
 * result goes to Unity as one UnitySendMessage carrying a JSON array.
 */
package com.cytador.permissions;

import static com.cytador.CytadorUnityPlayerActivityTest.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cytador.CytadorUnityPlayerActivity;
import com.cytador.CytadorUnityPlayerActivityTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * ASKED and ANSWER are parallel: ANSWER[i] is the outcome for ASKED[i], so CAMERA is granted
     * and RECORD_AUDIO denied.
     */
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int[] ANSWER = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

    private CytadorUnityPlayerActivity activity;

    @Before
    public void launch() {
        activity = CytadorUnityPlayerActivityTest.launch().get();
    }

    @Test
    public void requestResultReachesTheGame() {
        Util.Init(activity, "PermissionsHandler");
        // Robolectric grants nothing by default.
        assertFalse(Util.checkSelfPermission(Manifest.permission.CAMERA));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(Util.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));

        Util.requestPermission(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 2813 is the request code Util asks with; the result handler reacts only to the code it
        // asked with.
        assertEquals(2813, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        // The result lists two permissions though only CAMERA was asked; the message reports each
        // permission in the result, in its order.
        activity.onRequestPermissionsResult(request.requestCode, ASKED, ANSWER);
        // Statuses go out as the constant names PERMISSION_GRANTED and PERMISSION_DENIED, not
        // their int values.
        assertEquals(List.of("UnitySendMessage(PermissionsHandler, OnRequestPermissionsResult, "
                + "[{\"permission\":\"android.permission.CAMERA\",\"status\":\"PERMISSION_GRANTED\"},"
                + "{\"permission\":\"android.permission.RECORD_AUDIO\",\"status\":\"PERMISSION_DENIED\"}])"),
                unityMessages());

        // checkSelfPermission reads the current grant state, so it turns true once Robolectric
        // grants CAMERA.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Util.checkSelfPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void resultIsSentOnlyForOwnRequestCodeAndNamedGameObject() {
        Util.Init(activity, "PermissionsHandler");
        // A code one above Util's own is ignored.
        activity.onRequestPermissionsResult(Util.APPLICATION_PERMISSION_REQUEST_CODE + 1, ASKED, ANSWER);
        // Init can be called again to replace the name; with an empty name nothing is sent even
        // for the right code.
        Util.Init(activity, "");
        activity.onRequestPermissionsResult(Util.APPLICATION_PERMISSION_REQUEST_CODE, ASKED, ANSWER);
        assertEquals(List.of(), unityMessages());
    }
}
