package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's SDK start-up, which is not served here. It takes the kits and starts
 * nothing: no crash report leaves this build.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
