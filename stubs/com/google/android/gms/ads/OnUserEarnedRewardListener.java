package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's reward listener.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(Object rewardItem);
}
