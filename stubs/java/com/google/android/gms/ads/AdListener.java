// Stand-in for Google Play services' com.google.android.gms.ads.AdListener (not served by any
// registry here): told when a shown interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
