package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad that FragmentPortada shows before every InterstitialFq-th news link;
 * its listener opens the link when the ad closes.
 */
public class FmbmInterstitial {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * The field is public so callers can set the listener on the current ad. Every refresh
     * replaces it.
     */
    public InterstitialAd interstitial;

    public FmbmInterstitial(Activity activity) {
        refresh(activity);
    }

    /**
     * Loads a new ad; a listener set on the previous one is not carried over.
     */
    public void refresh(Context context) {
        // Each refresh creates a new ad object, so callers must set their listener again
        // afterwards.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AD_UNIT_ID);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad when one is loaded. False when none is, so the caller opens the link itself.
     */
    public boolean displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            return true;
        }
        return false;
    }
}
