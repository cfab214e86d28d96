/*
 * Stand-in for EasyTracker of the Google Analytics v3 SDK, which no registry serves. It sends
 * nothing: it only notes the screens that start and stop in the log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker instance;

    /**
     * The context is ignored; the SDK's EasyTracker reads its analytics.xml settings through it.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i("activityStart " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.i("activityStop " + activity.getClass().getSimpleName());
    }
}
