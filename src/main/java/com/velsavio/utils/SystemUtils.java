package com.velsavio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velsavio.framework.Velsavio;

public class SystemUtils {

	/**
	 * @return whether a specified url can be opened
	 * 
	 * @param context
	 *            - The context to be used.
	 * @param url
	 *            - The url scheme to be opened.
	 * @param packageName
	 *            - The application package to be used or null, e.g.
	 *            "com.twitter.android", "com.facebook.katana"
	 */
	public static boolean canOpenURL(Context context, String url, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// A null package leaves the intent implicit, so any installed activity that handles the
		// URL counts; a non-null one restricts the match to that app.
		intent.setPackage(packageName);

		// MATCH_DEFAULT_ONLY counts only activities in the DEFAULT category, which are the ones
		// startActivity could launch for this intent.
		ResolveInfo resolvedActivity = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolvedActivity != null)
			return true;
		return false;
	}

	/**
	 * @return whether a specified application package name is installed in the device.
	 * 
	 * @param packageName
	 *            - The package name to be checked for.
	 */
	public static boolean isAppInstalled(String packageName) {

		// Uses the current Velsavio activity rather than a passed-in context, so this must not be
		// called before that activity exists.
		Context context = Velsavio.getActivity();

		boolean app_installed = false;

		try {
			// Throws NameNotFoundException when the package is absent; reaching the next line
			// means it is installed.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}

		return app_installed;
	}

	/**
	 * @return the architecture name of the device processor as a java.lang.String.
	 * 
	 * This is the same as the os.arch system property value. Example values might be "arm" or "mips".
	 * 
	 */
	public static String deviceArchitecture() {
		return System.getProperty("os.arch");
	}

}
