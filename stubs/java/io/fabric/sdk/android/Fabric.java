package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which Maven Central does not serve: there is no crash-reporting service
 * here, so the kits handed in are accepted and nothing is reported.
 */
public class Fabric {

    /**
     * Ignores the kits; real Fabric initializes them.
     */
    public static void with(Context context, Object... kits) {
    }
}
