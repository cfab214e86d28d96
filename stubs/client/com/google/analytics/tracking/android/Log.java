/*
 * Stand-in for Log of the Google Analytics v3 SDK, which no registry serves: it writes to the
 * Android log under the SDK's tag.
 */
package com.google.analytics.tracking.android;

public class Log {

    public static void i(String msg) {
        android.util.Log.i("GAV3", msg);
    }
}
