// Stand-in for Google Play services' com.google.android.gms.ads.InterstitialAd (not served by any
// registry here): unpaid, so ads stay on; an ad loads at once and, shown, closes at once, telling
// the listener onAdClosed. Showing uses up the loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String mAdUnitId;
    private boolean mLoaded = false;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // No ad unit id check; the real class throws IllegalStateException without one.
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            Log.i("InterstitialAd", "Anuncio mostrado y cerrado: " + mAdUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
        }
    }
}
