/*
 * Lazily created singleton that logs a Firebase Analytics event named screen_view or screen_stop,
 * carrying the activity's simple class name and the tracking id. The first getInstance call fixes
 * the context; later calls swap only the id, which then applies to every holder of the instance.
 */
package com.bellalia.common.Utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Process-wide tracker that records when an activity is shown and when it stops, under the given
 * tracking id; later calls only replace the id.
 */
public class EasyTracker {

    private static EasyTracker easyTracker = null;
    private Context context;
    private String trackingId;

    private EasyTracker(Context context, String trackingId) {
        this.context = context;
        this.trackingId = trackingId;
    }

    public static EasyTracker getInstance(Context context, String trackingId) {
        if (easyTracker == null) {
            // Keeping the application context means the static instance does not hold on to the
            // first caller's activity.
            easyTracker = new EasyTracker(context.getApplicationContext(), trackingId);
        } else {
            easyTracker.trackingId = trackingId;
        }
        return easyTracker;
    }

    public void activityStart(Activity activity) {
        sendScreenEvent("screen_view", activity);
    }

    public void activityStop(Activity activity) {
        sendScreenEvent("screen_stop", activity);
    }

    private void sendScreenEvent(String evento, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", activity.getClass().getSimpleName());
        bundle.putString("tracking_id", trackingId);
        FirebaseAnalytics.getInstance(context).logEvent(evento, bundle);
    }
}
