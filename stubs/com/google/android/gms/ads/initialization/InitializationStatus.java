package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Mobile Ads SDK's initialization status. The app reads nothing from it, so it
 * has no members.
 */
public interface InitializationStatus {
}
