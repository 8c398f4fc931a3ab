/*
 * Checks whether the Instagram app is installed and sends it a PNG file through a send intent,
 * using Unity's current activity for both.
 */
package com.cytador.social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class Instagram
{
    public static boolean IsAvailable() {
        boolean isInstalled = true;

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // the only path that sets the flag to false.
            UnityPlayer.currentActivity.getPackageManager().getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    public static void SharePicture(String filePath) {
        // A content URI from the app's FileProvider, which the grant flags let the receiving app read.
        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".fileprovider", new File(filePath));

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/png");
        // Naming the package sends the intent straight to Instagram with no chooser; startActivity
        // throws ActivityNotFoundException if no activity there handles it.
        share.setPackage("com.instagram.android");
        UnityPlayer.currentActivity.startActivity(share);
    }
}
