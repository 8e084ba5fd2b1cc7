/*
 * Stand-in for the mobile ad SDK (an ad service that is not rebuilt here), with only what
 * ProfileFragment calls. No network: its rewarded video is loaded at once, and show() plays the
 * whole watch-and-reward sequence.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;
            private boolean loaded;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void show() {
                loaded = false;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }

            @Override
            public void pause(Context context) {
            }

            @Override
            public void resume(Context context) {
            }
        };
    }
}
