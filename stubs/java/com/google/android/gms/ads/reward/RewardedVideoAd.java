// Stand-in for Google Play services' com.google.android.gms.ads.reward.RewardedVideoAd (not served
// by any registry here): unpaid, so ads stay on; a video loads at once and, shown, grants a
// reward of 1 (onRewarded) and closes (onRewardedVideoAdClosed) at once. Showing uses up the
// loaded video.
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private boolean mLoaded = false;
    private RewardedVideoAdListener mListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            Log.i("RewardedVideoAd", "Video mostrado y cerrado");
            if (mListener != null) {
                mListener.onRewarded(new RewardItem(1));
                mListener.onRewardedVideoAdClosed();
            }
        }
    }
}
