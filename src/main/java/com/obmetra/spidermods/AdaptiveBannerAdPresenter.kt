package com.obmetra.spidermods

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Wraps a banner [AdView] created with the given [AdSize].
 */
internal class AdaptiveBannerAdPresenter(
    context: Context,
    adSize: AdSize
) {
    /**
     * One AdView per presenter; the adUnitId and adSize below are set once in init, since the SDK
     * only accepts them before the first load.
     */
    private val adView = AdView(context)

    init {
        // set the ad unit ID and ad size
        adView.adUnitId = AD_ID_BANNER
        adView.adSize = adSize
    }

    fun addViewToViewContainer(adViewContainer: ViewGroup) {
        adViewContainer.addView(adView)
        // The container is made visible only after the banner is attached.
        adViewContainer.visibility = View.VISIBLE
    }

    fun loadAdView(adRequest: AdRequest) {
        adView.loadAd(adRequest)
    }
}
