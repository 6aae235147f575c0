/*
 * Loads one rewarded ad at a time, shows it on request and tracks whether the last load failed for
 * network reasons. loadRewarded hands the request to RewardedAd.load with rewardedAdLoadCallback.
 * On success that callback stores the ad and attaches fullScreenContentCallback. showRewarded
 * plays the ad only if one is stored. The stored ad is dropped as soon as it starts showing, so
 * each loaded ad is shown once, and a new load is needed before the next one.
 */
package com.obmetra.spidermods

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdPresenter {

    private var rewAd: RewardedAd? = null
    /**
     * Set by a load failure with code 2 and cleared only by a successful load, so a failure with
     * any other code leaves an earlier network flag in place.
     */
    private var networkError: Boolean = false

    val isNetworkError: Boolean
        get() {
            return networkError
        }

    val isLoaded: Boolean
        get() {
            return rewAd != null
        }

    private val rewardedAdLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_REWARDED, adError.message)
            rewAd = null
            if (adError.code == 2) {
                Log.d(TAG_REWARDED, "onAdFailedToLoad: Network error")
                networkError = true
            }
            if (adError.code == 0) {
                Log.d(TAG_REWARDED, "onAdFailedToLoad: Internal error")
            }
            Log.d(
                TAG_REWARDED,
                "onAdFailedToLoad: code = " + adError.code + ": " + adError.responseInfo
            )
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            Log.d(TAG_REWARDED, "Ad was loaded.")
            rewAd = rewardedAd
            rewardedAd.fullScreenContentCallback = fullScreenContentCallback
            networkError = false
        }
    }

    private val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad showed fullscreen content.")
            // Clearing here makes isLoaded false while the ad is still on screen, so callers see
            // no ad until loadRewarded succeeds again.
            rewAd = null // dispose
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d(TAG_REWARDED, "Ad failed to show.")
        }

        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad was dismissed.")
        }
    }

    fun loadRewarded(context: Context, adRequest: AdRequest) {
        RewardedAd.load(
            context,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest, rewardedAdLoadCallback
        )
    }

    fun showRewarded(activityContext: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        if (rewAd != null) {
            rewAd?.show(activityContext, onUserEarnedRewardListener)
        } else {
            Log.d(TAG_REWARDED, "The rewarded ad wasn't ready yet.")
        }
    }
}
