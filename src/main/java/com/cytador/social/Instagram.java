package com.cytador.social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class Instagram
{
    public static boolean IsAvailable() {
        boolean isInstalled = true;

        try {
            // Lookup by package name only; the flag just adds activity info and does not change
            // the installed test.
            UnityPlayer.currentActivity.getPackageManager().getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package throws instead of returning null, so the catch is the only
            // false path.
            isInstalled = false;
        }

        return isInstalled;
    }

    public static void SharePicture(String filePath) {
        // Builds a raw file URI from an absolute path; a relative path yields an invalid URI.
        Uri URI = Uri.parse("file://"+filePath);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, URI);
        share.setType("image/png");
        share.setPackage("com.instagram.android");
        // Throws ActivityNotFoundException if the app is missing, so callers should check
        // IsAvailable first.
        UnityPlayer.currentActivity.startActivity(share);
    }
}
