package co.ronash.pushe;

import android.content.Context;

/**
 * Stand-in for the Pushe push notification service, which is not served here. Initializing it
 * registers nothing, so no notification arrives.
 */
public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
    }
}
