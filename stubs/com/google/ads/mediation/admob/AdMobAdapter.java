package com.google.ads.mediation.admob;

/**
 * Stand-in for the Mobile Ads SDK's AdMob adapter class: only the key that network extras are
 * filed under.
 */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
