package com.bellalia.noticiasbocajuniors.core;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The rewarded video offered in the prediction game: a video watched to the end earns coins,
 * which are sent to the server through Rewards.saveRewards.
 */
public class FmbmVideoRewardAd {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";

    private Activity activity;
    private RewardedVideoAd mRewardedVideoAd;

    public FmbmVideoRewardAd(Activity activity) {
        this.activity = activity;
        // MobileAds hands out one rewarded-video instance. Setting the listener here replaces any
        // listener set earlier.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // Coins go to whichever user ConstValues.googleUserId holds when the reward arrives,
            // not when the video started.
            @Override
            public void onRewarded(RewardItem reward) {
                //Las monedas ganadas se guardan para el usuario conectado
                Rewards.getInstance(FmbmVideoRewardAd.this.activity, ConstValues.googleUserId).saveRewards(reward.getAmount());
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The next video is loaded as soon as this one closes.
                refresh();
            }
        });
        // The first video starts loading as soon as the object exists.
        refresh();
    }

    public boolean isVideoLoaded() {
        return mRewardedVideoAd.isLoaded();
    }

    public void refresh() {
        mRewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
    }

    /**
     * Shows the video when one is loaded; otherwise nothing happens.
     */
    public void showVideoRewardAd() {
        if (mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.show();
    }
}
