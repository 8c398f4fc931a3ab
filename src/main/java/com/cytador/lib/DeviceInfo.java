package com.cytador.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

/**
 * Details of the device and the app, read from the given context.
 */
public class DeviceInfo {
    /**
     * Held for prefetch and for every advertising id lookup, so it stays reachable for as long as
     * this object is.
     */
    private final Context context;

    /**
     * All four stay null until prefetch runs. versionName also stays null if the package lookup
     * fails.
     */
    private String packageName;
    private String versionName;
    private String bundleName;
    private String country;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Reads the app and locale details once; the getters below return what it read.
     */
    public void prefetch() {
        packageName = context.getPackageName();
        try {
            // Flags 0 asks for no extra package details, since only versionName is read.
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(Platform.TAG, "Package not found: " + packageName, e);
        }
        bundleName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        country = Locale.getDefault().getCountry();
    }

    /**
     * Returns null when Google Play services cannot give the advertising id.
     */
    public String getAdvertisingId() {
        try {
            // Any exception ends in null, so callers never see a failure from the lookup.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Log.w(Platform.TAG, "Advertising id lookup failed", e);
            return null;
        }
    }

    public String generateUUID() {
        // A new random id on every call. Nothing is stored, so two calls never give the same id.
        return UUID.randomUUID().toString();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The app's label, as the launcher shows it.
     */
    public String getBundleName() {
        return bundleName;
    }

    public String getCountry() {
        return country;
    }
}
