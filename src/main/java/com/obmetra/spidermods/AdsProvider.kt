package com.obmetra.spidermods

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnUserEarnedRewardListener

/**
 * Process-wide holder sharing one AdRequest; each presenter is lateinit, so calling a load, show
 * or query method before its init function throws UninitializedPropertyAccessException.
 */
object AdsProvider {
    private val adRequest = AdRequest.Builder().build()
    private lateinit var mAdView: AdaptiveBannerAdPresenter
    private lateinit var mInterstitialAd: InterstitialAdPresenter
    private lateinit var mRewardedAd: RewardedAdPresenter


    fun isInterstitialLoaded(): Boolean {
        return mInterstitialAd.isLoaded()
    }

    fun initInterstitial(context: Context) {
        mInterstitialAd = InterstitialAdPresenter()
        // Loading starts right away so an ad may be ready by the time it is shown.
        loadInterstitial(context)
    }

    fun loadInterstitial(context: Context) {
        mInterstitialAd.loadInter(context, adRequest)
    }

    fun showInterstitial(activityContext: Activity) {
        mInterstitialAd.showInter(activityContext)
    }

    fun initAdView(
        context: Context,
        adSize: AdSize,
        adViewContainer: ViewGroup
    ) {
        // Each call replaces the previous banner presenter; the old AdView stays in whatever
        // container it was added to.
        mAdView = AdaptiveBannerAdPresenter(context, adSize)
        mAdView.addViewToViewContainer(adViewContainer)
        loadAdView()
    }

    fun loadAdView() {
        mAdView.loadAdView(adRequest)
    }

    fun isRewardedNetworkError(): Boolean {
        return mRewardedAd.isNetworkError
    }

    fun isRewardedLoaded(): Boolean {
        return mRewardedAd.isLoaded
    }

    fun initRewarded(context: Context) {
        // A fresh presenter drops any previously loaded rewarded ad before the new load starts.
        mRewardedAd = RewardedAdPresenter()
        loadRewarded(context)
    }

    fun loadRewarded(context: Context) {
        mRewardedAd.loadRewarded(context, adRequest)
    }

    fun showRewarded(
        activityContext: Activity,
        onUserEarnedRewardListener: OnUserEarnedRewardListener
    ) {
        mRewardedAd.showRewarded(activityContext, onUserEarnedRewardListener)
    }
}
