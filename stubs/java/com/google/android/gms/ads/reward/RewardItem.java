// Stand-in for Google Play services' com.google.android.gms.ads.reward.RewardItem (not served by
// any registry here): the reward a watched video grants.
package com.google.android.gms.ads.reward;

public class RewardItem {

    private final int mAmount;

    RewardItem(int amount) {
        mAmount = amount;
    }

    public int getAmount() {
        return mAmount;
    }
}
