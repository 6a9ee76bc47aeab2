// Stand-in for Google Play services' com.google.android.gms.ads.MobileAds (not served by any
// registry here): no ad network; initialising does nothing and the rewarded video is the
// RewardedVideoAd stand-in.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
