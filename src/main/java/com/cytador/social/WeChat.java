/*
 * Sends plain text or a PNG file to WeChat through send intents aimed at its package, and
 * IsAvailable asks the package manager whether that package is installed.
 */
package com.cytador.social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class WeChat {

    public static boolean IsAvailable() {
        boolean isInstalled = true;

        try{
            UnityPlayer.currentActivity.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    public static void SendMessage(String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        // Naming the package skips the chooser; startActivity throws ActivityNotFoundException if
        // no activity in it handles the intent.
        sendIntent.setPackage("com.tencent.mm");
        UnityPlayer.currentActivity.startActivity(sendIntent);
    }

    public static void SharePicture(String filePath) {
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths set up
        // for this authority, which is the package name plus ".fileprovider".
        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".fileprovider", new File(filePath));

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The grant flags let WeChat open the content URI, which it could not read otherwise.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/png");
        share.setPackage("com.tencent.mm");
        UnityPlayer.currentActivity.startActivity(share);
    }
}
