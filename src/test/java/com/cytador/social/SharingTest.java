package com.cytador.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import com.cytador.CytadorUnityPlayerActivityTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Test
    public void sharingStartsTheInstalledApp() throws Exception {
        Activity activity = CytadorUnityPlayerActivityTest.launch().get();
        // As Android does for apps that target Android 7 or later.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        // Neither app is installed yet, so both report false.
        assertFalse(Instagram.IsAvailable());
        assertFalse(WeChat.IsAvailable());
        for (String app : new String[] {"com.instagram.android", "com.tencent.mm"}) {
            // A PackageInfo carrying only the package name is enough for the checks to see the app
            // as installed.
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(installed);
        }
        assertTrue(Instagram.IsAvailable());
        assertTrue(WeChat.IsAvailable());

        // One file in internal storage and one on external storage; their different bytes tell the
        // two shares apart.
        File wolf = new File(activity.getFilesDir(), "wolf.png");
        File pack = new File(Environment.getExternalStorageDirectory(), "pack.png");
        Files.write(wolf.toPath(), new byte[] {1, 2});
        Files.write(pack.toPath(), new byte[] {3});
        Instagram.SharePicture(wolf.getPath());
        WeChat.SharePicture(pack.getPath());
        WeChat.SendMessage("Join my pack!");

        // Started activities come back newest first.
        Intent weChatText = shadowOf(activity).getNextStartedActivity();
        Intent weChatPicture = shadowOf(activity).getNextStartedActivity();
        Intent instagram = shadowOf(activity).getNextStartedActivity();
        // All three shares use ACTION_SEND.
        for (Intent shared : new Intent[] {instagram, weChatPicture, weChatText})
            assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("image/png", instagram.getType());
        Uri wolfUri = instagram.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content scheme shows the file is shared through a provider rather than as a file
        // URI.
        assertEquals("content", wolfUri.getScheme());
        // Reading the URI back through the content resolver must give exactly the bytes written,
        // {1, 2}.
        assertArrayEquals(new byte[] {1, 2}, activity.getContentResolver().openInputStream(wolfUri).readAllBytes());
        assertEquals("com.tencent.mm", weChatPicture.getPackage());
        Uri packUri = weChatPicture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(new byte[] {3}, activity.getContentResolver().openInputStream(packUri).readAllBytes());
        assertEquals("com.tencent.mm", weChatText.getPackage());
        // A text message goes out as text/plain with the text in EXTRA_TEXT.
        assertEquals("text/plain", weChatText.getType());
        assertEquals("Join my pack!", weChatText.getStringExtra(Intent.EXTRA_TEXT));
    }
}
