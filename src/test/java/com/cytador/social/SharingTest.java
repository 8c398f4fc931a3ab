package com.cytador.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.cytador.CytadorUnityPlayerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Test
    public void sharingStartsTheInstalledApp() {
        Activity activity = CytadorUnityPlayerActivityTest.launch().get();
        assertFalse(Instagram.IsAvailable());
        assertFalse(WeChat.IsAvailable());
        for (String app : new String[] {"com.instagram.android", "com.tencent.mm"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(installed);
        }
        assertTrue(Instagram.IsAvailable());
        assertTrue(WeChat.IsAvailable());

        Instagram.SharePicture("/sdcard/wolf.png");
        WeChat.SharePicture("/sdcard/pack.png");
        WeChat.SendMessage("Join my pack!");

        // Started activities come back newest first.
        Intent weChatText = shadowOf(activity).getNextStartedActivity();
        Intent weChatPicture = shadowOf(activity).getNextStartedActivity();
        Intent instagram = shadowOf(activity).getNextStartedActivity();
        for (Intent shared : new Intent[] {instagram, weChatPicture, weChatText})
            assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("image/png", instagram.getType());
        assertEquals(Uri.parse("file:///sdcard/wolf.png"), instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.tencent.mm", weChatPicture.getPackage());
        assertEquals(Uri.parse("file:///sdcard/pack.png"), weChatPicture.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.tencent.mm", weChatText.getPackage());
        assertEquals("text/plain", weChatText.getType());
        assertEquals("Join my pack!", weChatText.getStringExtra(Intent.EXTRA_TEXT));
    }
}
