/*
 * Shows the first step screen with an adaptive banner, a next button that leads to Step2Activity
 * behind an interstitial, and a back button. It follows the same flow as MainActivity. initAds
 * sets up the interstitial through AdsProvider and sizes the banner from its container.
 * showInterstitial covers the screen with a loading overlay and navigates straight away when an
 * interstitial is loaded. Otherwise it fills the progress ring over three seconds while one is
 * requested, then shows it and moves on.
 */
package com.obmetra.spidermods

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdSize
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Step1Activity : AppCompatActivity() {
    /**
     * A container width of 0 before layout falls back to the screen width, e.g. 720 px at density
     * 2.0 gives 360 dp as the banner width.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = findViewById<FrameLayout>(R.id.adViewContainer).width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_1)
        findViewById<CircularProgressBar>(R.id.circularProgressBar).progressBarWidth = 20f
        findViewById<CircularProgressBar>(R.id.circularProgressBar).backgroundProgressBarWidth = 10f
        findViewById<Button>(R.id.buttonNext).setOnClickListener {
            val mainIntent = Intent(this, Step2Activity::class.java)
            showInterstitial(mainIntent)
        }
        // super here is AppCompatActivity's back handling, reached directly rather than through
        // this class.
        findViewById<Button>(R.id.buttonBack).setOnClickListener { super.onBackPressed() }
        initAds()
    }

    private fun initAds() {
        AdsProvider.initInterstitial(this)

        // init banner
        val adSize = getAdSize()
        val adViewContainer = findViewById<FrameLayout>(R.id.adViewContainer)
        AdsProvider.initAdView(this, adSize, adViewContainer)
    }

    private fun showInterstitial(mainIntent: Intent) {
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = false
        if (AdsProvider.isInterstitialLoaded()) {
            startActivity(mainIntent)

            // show interstitial over the started activity
            AdsProvider.showInterstitial(this)
            findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = true
        } else {
            // Resetting to 0 first makes the ring animate from empty on every tap, even when an
            // earlier wait left it at 100.
            findViewById<CircularProgressBar>(R.id.circularProgressBar).progress = 0F
            findViewById<CircularProgressBar>(R.id.circularProgressBar)
                .setProgressWithAnimation(100F, 3000L)
            // Cancelled with the activity's lifecycle, so if the activity is destroyed during the
            // 3000 ms wait, no ad is shown and Step2Activity is never started.
            lifecycleScope.launch(Dispatchers.Main) {
                AdsProvider.loadInterstitial(this@Step1Activity)
                delay(3000)
                AdsProvider.showInterstitial(this@Step1Activity)
                startActivity(mainIntent)
                findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = true
            }
        }
    }
}
