package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads, which Maven Central does not serve: there is no ad network
 * here, so initializing it has nothing to set up.
 */
public class MobileAds {

    /**
     * Empty body, unlike the real SDK initializer.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
