/*
 * Stand-in for the mobile ad SDK's reward (an ad service that is not rebuilt here). The server,
 * not the ad, decides the points, so nothing reads it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
