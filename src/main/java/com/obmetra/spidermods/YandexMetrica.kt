package com.obmetra.spidermods

import android.app.Activity
import android.app.Application
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * The application: keeps one app-open ad, loaded when the app is created, for SplashActivity.
 */
class YandexMetrica : Application() {

    /**
     * Called once the ad flow has ended, whether or not an ad was shown, so the caller can go on.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    /**
     * Null until a load succeeds, and null again once the ad is taken for showing.
     */
    private var appOpenAd: AppOpenAd? = null

    override fun onCreate() {
        super.onCreate()
        // Loading starts when the process starts, so an ad may be ready by the time the splash
        // asks for one.
        loadAd()
    }

    private fun loadAd() {
        AppOpenAd.load(this, AD_ID_APP_OPEN, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.d(TAG_APP_OPEN, "Ad was loaded.")
                    appOpenAd = ad
                }

                // A failed load is only logged: appOpenAd stays null, and no retry starts until
                // showAdIfAvailable is called.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG_APP_OPEN, "Ad failed to load: ${loadAdError.message}")
                }
            })
    }

    /**
     * Shows a loaded ad and calls the listener once it is dismissed or fails to show; with none
     * loaded the listener is called at once. Either way the next ad starts loading.
     */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        val ad = appOpenAd
        if (ad == null) {
            Log.d(TAG_APP_OPEN, "The app open ad wasn't ready yet.")
            onShowAdCompleteListener.onShowAdComplete()
            loadAd()
            return
        }
        // An ad shows once, so it is dropped before it is shown.
        appOpenAd = null
        // The callback is set before show, because show reports the dismissal or the failure
        // through it.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG_APP_OPEN, "Ad was dismissed.")
                onShowAdCompleteListener.onShowAdComplete()
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG_APP_OPEN, "Ad failed to show: ${adError.message}")
                onShowAdCompleteListener.onShowAdComplete()
                loadAd()
            }
        }
        ad.show(activity)
    }
}
