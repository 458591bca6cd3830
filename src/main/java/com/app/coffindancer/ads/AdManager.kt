package com.app.coffindancer.ads

import android.app.Activity
import android.os.Bundle
import com.app.coffindancer.util.SharedPreferencesManager
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class AdManager {
    companion object {
        /**
         * Loads a banner into adView (null: nothing). When the menu's personalised-ads box is off,
         * the request asks for non-personalised ads.
         */
        fun initBannerAds(activity: Activity, adView: AdView?) {
            if (adView == null) return
            val builder = AdRequest.Builder()
            if (!SharedPreferencesManager.loadBoolean(activity, "personalizedAds", true)) {
                val extras = Bundle()
                extras.putString("npa", "1")
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            adView.loadAd(builder.build())
        }
    }
}
