/*
 * Shows a screen that gives the user a bundled raw file, gating the copy behind a rewarded ad when
 * one is available. The download button leads to the ad dialog, an error toast, or a three-second
 * loading wait. The dialog, the reward callback and the check after the wait all end in
 * checkPermissionForReadExternalStorage, which calls download either directly or once the
 * permission result arrives. AdsProvider holds the rewarded state, so initAds must run before any
 * button reads it.
 */
package com.obmetra.spidermods

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.mikhaellopez.circularprogressbar.CircularProgressBar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadActivity : AppCompatActivity() {

    internal lateinit var dialog: AlertDialog

    /**
     * Runs only after the user earns the reward from a shown rewarded ad, and goes on to the
     * permission check and the copy; rewardItem is not read.
     */
    private val onUserEarnedRewardListener = OnUserEarnedRewardListener { rewardItem ->
        Log.d(TAG_REWARDED, "User earned the reward.")
        checkPermissionForReadExternalStorage()
    }

    /**
     * Converts the banner container's width from pixels to dp, using the screen width while the
     * container still measures 0. For example, 1080 px at density 2.625 gives 411 dp after
     * truncation, and that width sets the anchored adaptive banner for the current orientation.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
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
        setContentView(R.layout.activity_download)


        findViewById<CircularProgressBar>(R.id.circularProgressBar).apply {
            progressBarWidth = 20f
            backgroundProgressBarWidth = 10f
        }

        // Can be closed only through its buttons. The positive button shows the ad if one is
        // loaded, and goes straight to the download if no ad is loaded and no network error is
        // flagged. Otherwise it just closes.
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.rewarded_dialog_message)
            .setNegativeButton(R.string.rewarded_dialog_neg_button) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(R.string.rewarded_dialog_pos_button) { _, _ ->
                if (AdsProvider.isRewardedLoaded()) {
                    AdsProvider.showRewarded(this, onUserEarnedRewardListener)
                } else if (!AdsProvider.isRewardedNetworkError()) {
                    checkPermissionForReadExternalStorage()
                }
            }
            .setCancelable(false)
            .create()


        findViewById<Button>(R.id.buttonBack).setOnClickListener {
            onBackPressed()
        }

        // A loaded ad opens the dialog. A flagged network error shows a toast and retries the
        // load. Otherwise a load starts while an overlay blocks the screen for three seconds,
        // after which the same checks decide again.
        findViewById<Button>(R.id.buttonDownload).setOnClickListener {
            when {
                AdsProvider.isRewardedLoaded() -> dialog.show()
                AdsProvider.isRewardedNetworkError() -> {
                    Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT)
                        .show()
                    AdsProvider.loadRewarded(this)
                }
                else -> {
                    findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = false
                    // Progress goes back to 0 before the animation starts, so the bar fills from
                    // empty each time; the animation spans the same 3000 ms as the delay below.
                    findViewById<CircularProgressBar>(R.id.circularProgressBar).progress = 0f
                    findViewById<CircularProgressBar>(R.id.circularProgressBar).run {
                        setProgressWithAnimation(100f, 3000)
                    }

                    AdsProvider.loadRewarded(this)
                    // Runs in lifecycleScope, so the wait is cancelled if the activity is
                    // destroyed. After the wait, a flagged network error only hides the overlay.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(3000)
                        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = true
                        when {
                            AdsProvider.isRewardedLoaded() -> dialog.show()
                            !AdsProvider.isRewardedNetworkError() -> checkPermissionForReadExternalStorage()
                        }
                    }
                }
            }
        }

        findViewById<Button>(R.id.buttonRate).setOnClickListener {
            rateApp()
        }
        initAds()
    }

    /**
     * From Android 6.0, read and write storage must both be granted at runtime before download
     * runs. If either is missing, both are requested with code 123 and the outcome arrives in
     * onRequestPermissionsResult. Below that version they are granted at install, so download runs
     * directly.
     */
    internal fun checkPermissionForReadExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val readResult =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            val writeResult: Int =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
                download()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                        123
                    )
                } else {
                    // Request permission from user
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        123
                    )
                }
            }
        } else {
            download()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            123 ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download()
                }
        }
    }

    /**
     * Copies the raw resource into a subfolder named after the app inside the public Downloads
     * folder, creating the folders first. It then asks the media scanner to index the file. An
     * IOException while reading or writing ends in the not_saved toast instead.
     */
    private fun download() {
        val path: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + "/" + getString(R.string.fileName)
        val file = File(path)
        try {
            file.parentFile!!.mkdirs()
            val inputStream =
                resources.openRawResource(R.raw.spiderman)
            inputStream.use {
                FileOutputStream(file).use { fileOutputStream ->
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    fileOutputStream.write(buffer)
                }
            }
            MediaScannerConnection.scanFile(this, arrayOf(file.toString()), null) { _, _ -> }
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            // Registers the file with DownloadManager, with its length and a notification shown.
            downloadManager.addCompletedDownload(
                getString(R.string.fileName),
                "Downloaded",
                true,
                getString(R.string.mimeType),
                file.toString(),
                file.length(),
                true
            )
            Toast.makeText(applicationContext, R.string.saved, Toast.LENGTH_SHORT).show()
        } catch (e: IOException) {
            Toast.makeText(applicationContext, R.string.not_saved, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called at the end of onCreate, before layout, so getAdSize usually falls back to the screen
     * width. The rewarded ad starts loading here so that it may be ready when the download button
     * is pressed.
     */
    private fun initAds() {
        AdsProvider.initAdView(this, getAdSize(), findViewById(R.id.adViewContainer))
        AdsProvider.initRewarded(this)
    }

    /**
     * Opens the store app's page for this package, and falls back to the store's web page if no
     * activity handles the market URI.
     */
    private fun rateApp() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (ignore: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }
}
