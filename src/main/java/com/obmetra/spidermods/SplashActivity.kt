package com.obmetra.spidermods

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.mikhaellopez.circularprogressbar.CircularProgressBar

class SplashActivity : AppCompatActivity() {
    /**
     * Counts whole seconds still left, rounded up: 2400 ms left gives 3.
     */
    private var secondsRemaining: Long = 0
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Установка ширины прогрессбара заранее
        findViewById<CircularProgressBar>(R.id.circularProgressBar).progressBarWidth = 20f
        findViewById<CircularProgressBar>(R.id.circularProgressBar).backgroundProgressBarWidth = 10f

        findViewById<CircularProgressBar>(R.id.circularProgressBar)
            .setProgressWithAnimation(100F, 3000L)

        // Create a timer so the SplashActivity will be displayed for
        // a fixed amount of time.
        createTimer(COUNTER_TIME)
    }

    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return to
     * it.
     */
    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun createTimer(seconds: Long) {
        // Ticks every 1000 ms for COUNTER_TIME seconds, 3 s by default, to match the 3000 ms
        // progress animation.
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                secondsRemaining = (millisUntilFinished / 1000) + 1
            }

            override fun onFinish() {
                secondsRemaining = 0
                // A safe cast, so a different Application class falls back to opening MainActivity
                // directly instead of crashing.
                val application = application as? YandexMetrica

                // If the application is not an instance of YandexMetrica, log an error message and start the MainActivity.
                if (application == null) {
                    Log.e(TAG_APP_OPEN, "Failed to cast application.")
                    startMainActivity()
                    return
                }

                // Show the app open ad.
                application.showAdIfAvailable(
                    this@SplashActivity,
                    object :
                        YandexMetrica.OnShowAdCompleteListener {
                        override fun onShowAdComplete() {
                            // MainActivity opens only after the ad flow reports completion,
                            // whether or not an ad was shown.
                            startMainActivity()
                        }
                    })
            }
        }.start()
    }

    override fun onDestroy() {
        // A splash destroyed before the timer ends, e.g. rotated or closed with Back, opens nothing.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        const val COUNTER_TIME = 3L
    }
}
