/*
 * Stand-in for Google Play services' AdvertisingIdClient, an ad service that is not served here:
 * it answers the advertising id that the device keeps in its secure settings under
 * "advertising_id", or null where it has none.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

public class AdvertisingIdClient {
    /**
     * Never throws or blocks, unlike Play services.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(Settings.Secure.getString(context.getContentResolver(), "advertising_id"));
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
