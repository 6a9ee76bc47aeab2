package com.bellalia.common.Utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends one analytics event: what was seen or done (nombre) and of which kind (categoria, such as
 * "Visita" or "Accion").
 */
public class FirebaseTracker {

    public static void sendEvent(String nombre, String categoria, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", nombre);
        bundle.putString("content_type", categoria);
        // Every call logs the same event name. Calls differ only in item_name and content_type.
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }
}
