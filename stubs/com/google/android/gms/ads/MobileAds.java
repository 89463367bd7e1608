/*
 * Stand-in for the ad SDK's MobileAds: an ad service, not rebuilt. Initialising contacts nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * The application ID is ignored.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
