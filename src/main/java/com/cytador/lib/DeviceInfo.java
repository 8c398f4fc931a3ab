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
    private final Context context;

    private String packageName;
    private String versionName;
    private String bundleName;
    private String country;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Reads the app and locale details once, so the getters return them without further lookups.
     */
    public void prefetch() {
        getPackageName();
        getVersionName();
        getBundleName();
        getCountry();
    }

    /**
     * Returns null when Google Play services cannot give the advertising id.
     */
    public String getAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Log.w(Platform.TAG, "Advertising id lookup failed", e);
            return null;
        }
    }

    public String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public String getPackageName() {
        if (packageName == null)
            packageName = context.getPackageName();
        return packageName;
    }

    /**
     * Returns null when the package manager does not know this package.
     */
    public String getVersionName() {
        if (versionName == null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(Platform.TAG, "Package not found: " + getPackageName(), e);
            }
        }
        return versionName;
    }

    /**
     * The app's label, as the launcher shows it.
     */
    public String getBundleName() {
        if (bundleName == null)
            bundleName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return bundleName;
    }

    public String getCountry() {
        if (country == null)
            country = Locale.getDefault().getCountry();
        return country;
    }
}
