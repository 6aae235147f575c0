/*
 * Shows the start screen with an adaptive banner and sends the user on to Step1Activity behind an
 * interstitial ad. onCreate sets the layout, styles the progress ring and wires the start button,
 * then calls initAds. initAds asks AdsProvider to set up the interstitial and builds the banner,
 * which needs the layout already set because getAdSize measures its container. A tap runs
 * showInterstitial, which covers the screen with a loading overlay. It then navigates at once when
 * AdsProvider reports a loaded interstitial, or otherwise requests one, waits three seconds while
 * the ring fills, shows it and navigates.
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

class MainActivity : AppCompatActivity() {

    /**
     * Converts the banner container's width to dp for an anchored adaptive banner. Before layout
     * the container reports 0, so the full screen width is used instead, e.g. 1080 px at density
     * 2.625 gives 411 dp.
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
        setContentView(R.layout.activity_main)

        // Установка ширины прогрессбара заранее
        findViewById<CircularProgressBar>(R.id.circularProgressBar).progressBarWidth = 20f
        findViewById<CircularProgressBar>(R.id.circularProgressBar).backgroundProgressBarWidth = 10f

        findViewById<Button>(R.id.buttonStart).setOnClickListener {
            val mainIntent = Intent(this, Step1Activity::class.java)
            showInterstitial(mainIntent)
        }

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
            findViewById<CircularProgressBar>(R.id.circularProgressBar).progress = 0F
            findViewById<CircularProgressBar>(R.id.circularProgressBar)
                .setProgressWithAnimation(100F, 3000L)

            // Runs on the main thread in the activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed during the delay, and then no ad is shown and no navigation
            // starts. The 3000 ms delay matches the ring animation, so the ring is full when it
            // ends.
            lifecycleScope.launch(Dispatchers.Main) {
                AdsProvider.loadInterstitial(this@MainActivity)
                delay(3000)

                // Here the ad is shown before the next activity starts, the reverse of the order
                // in the loaded branch.
                AdsProvider.showInterstitial(this@MainActivity)

                startActivity(mainIntent)

                findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = true
            }
        }
    }
}
