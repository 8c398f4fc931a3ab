/*
 * Keeps one process-wide Platform that, once given a context, builds a DeviceInfo and derives a
 * device id from it. The id is the advertising id when it is usable, otherwise a generated UUID
 * with "R" appended. Initialize is synchronized and sets up device data only once, though each
 * call with a non-null context replaces the stored application context. The getters read from the
 * DeviceInfo, so they need a successful Initialize first.
 */
package com.cytador.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Platform {
    public static final String TAG = "com.cytador.lib.Platform";

    protected static Platform instance = new Platform();

    protected Context context;
    protected String deviceId;

    private DeviceInfo deviceInfo;
    private boolean    initialized = false;

    public static Platform getInstance() {
        return Platform.instance;
    }

    /**
     * A null context is only logged, and the instance comes back unchanged and possibly
     * uninitialized.
     */
    public synchronized Platform Initialize(Context context) {
        if (context == null) {
            Log.e(TAG, "Argument context cannot be null in initialize()");
        }else{
            this.context = context.getApplicationContext();

            if(!initialized){
                initializeDeviceInfo();
                initialized = true;
            }
        }

        return this;
    }

    public String getDeviceId(){
        return this.deviceId;
    }
    /**
     * Before a successful Initialize, deviceInfo is null and these getters throw
     * NullPointerException.
     */
    public String getAppIdentifier() { return deviceInfo.getPackageName();}
    public String getAppVersion() { return deviceInfo.getVersionName();}
    public String getBundleName() {return deviceInfo.getBundleName();}
    public String getCountryCode() {return deviceInfo.getCountry();}

    private void initializeDeviceInfo() {
        this.deviceInfo = new DeviceInfo(this.context);

        // The id is derived before prefetch runs.
        this.deviceId = initializeDeviceId();

        this.deviceInfo.prefetch();
    }

    /**
     * Values in this set are treated as not being a real device id.
     */
    private Set<String> getInvalidDeviceIds() {
        Set<String> invalidDeviceIds = new HashSet<>();
        invalidDeviceIds.add("");
        invalidDeviceIds.add("9774d56d682e549c");
        invalidDeviceIds.add("unknown");
        invalidDeviceIds.add("000000000000000");
        invalidDeviceIds.add("Android");
        invalidDeviceIds.add("DEFACE");
        invalidDeviceIds.add("00000000-0000-0000-0000-000000000000");

        return invalidDeviceIds;
    }

    private String initializeDeviceId() {
        Set<String> invalidIds = getInvalidDeviceIds();

        String advertisingId = this.deviceInfo.getAdvertisingId();

        if (TextUtils.isEmpty(advertisingId) || invalidIds.contains(advertisingId)) {
            // A generated id gets an "R" appended, so it differs from any advertising id that was
            // accepted.
            advertisingId = this.deviceInfo.generateUUID() + "R";
        }
        
        return advertisingId;
    }
}
