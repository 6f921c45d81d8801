/*
 * Only these two callbacks exist here, while the library's AdListener also has others such as
 * onAdFailedToLoad and onAdOpened.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener: the app overrides the events it wants.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
