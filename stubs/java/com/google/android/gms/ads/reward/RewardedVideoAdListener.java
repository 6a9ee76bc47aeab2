// Stand-in for Google Play services' com.google.android.gms.ads.reward.RewardedVideoAdListener (not
// served by any registry here): told of the reward and of the video closing.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
