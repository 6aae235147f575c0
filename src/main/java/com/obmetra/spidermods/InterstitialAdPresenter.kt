/*
 * Keeps at most one loaded interstitial: loadInter requests an ad, the load callback stores it and
 * attaches the full-screen callback, and showInter displays it. The stored ad is cleared when a
 * load fails and as soon as it is shown. isLoaded therefore stays false until a new loadInter
 * succeeds, because nothing here reloads on its own.
 */
package com.obmetra.spidermods

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialAdPresenter {

    /**
     * Null means no ad is ready, and isLoaded reports exactly this.
     */
    private var interAd: InterstitialAd? = null

    fun isLoaded(): Boolean {
        return interAd != null
    }

    private val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_INTER, "Ad failed to load: ${adError.message}")
            interAd = null
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            Log.d(TAG_INTER, "Ad was loaded.")
            interAd = interstitialAd
            // The full-screen callback is attached only here, so every stored ad has it before it
            // can be shown.
            interstitialAd.fullScreenContentCallback = fullScreenContentCallback
        }
    }
    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Log.d(TAG_INTER, "Ad was dismissed.")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
            // Called when fullscreen content failed to show.
            Log.d(TAG_INTER, "Ad failed to show.")

        }

        override fun onAdShowedFullScreenContent() {
            // Called when ad is shown.
            Log.d(TAG_INTER, "Ad showed fullscreen content.")
            // Clearing on show keeps one ad from being displayed twice.
            interAd = null
        }
    }

    fun loadInter(context: Context, adRequest: AdRequest) {
        InterstitialAd.load(context, AD_ID_INTERSTITIAL, adRequest, interstitialAdLoadCallback)
    }

    fun showInter(activityContext: Activity) {
        if (interAd != null) {
            interAd?.show(activityContext)
        } else {
            Log.d(TAG_INTER, "The interstitial ad wasn't ready yet.")
        }
    }
}
