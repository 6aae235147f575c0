/*
 * Holds one shared presenter for each ad format (banner, interstitial and rewarded) in a
 * singleton, and routes every load through the same AdRequest, so screens call these functions
 * rather than the presenters. Each presenter is a lateinit field that is created only by its init
 * function. initAdView, initInterstitial or initRewarded must therefore run before the matching
 * load, show or status call, or Kotlin throws UninitializedPropertyAccessException. Calling an
 * init function again replaces the earlier presenter and starts a fresh load.
 */
package com.obmetra.spidermods

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnUserEarnedRewardListener

const val AD_ID_BANNER: String = "YOUR_BANNER_AD_UNIT_ID"
const val AD_ID_INTERSTITIAL: String = "YOUR_INTERSTITIAL_AD_UNIT_ID"
const val AD_ID_REWARDED: String = "YOUR_REWARDED_AD_UNIT_ID"
const val AD_ID_APP_OPEN: String = "YOUR_APP_OPEN_AD_UNIT_ID"

const val TAG_BANNER: String = "ADS_BANNER"
const val TAG_INTER: String = "ADS_INTERSTITIAL"
const val TAG_REWARDED: String = "ADS_REWARDED"
const val TAG_APP_OPEN: String = "ADS_APP_OPEN"

object AdsProvider {
    /**
     * Built once and reused for every banner, interstitial and rewarded load.
     */
    private val adRequest = AdRequest.Builder().build()
    private lateinit var mAdView: AdaptiveBannerAdPresenter
    private lateinit var mInterstitialAd: InterstitialAdPresenter
    private lateinit var mRewardedAd: RewardedAdPresenter


    fun isInterstitialLoaded(): Boolean {
        return mInterstitialAd.isLoaded()
    }

    fun initInterstitial(context: Context) {
        mInterstitialAd = InterstitialAdPresenter()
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
        // The banner is attached to the container, and the container is made visible, before the
        // first load request is made.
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
