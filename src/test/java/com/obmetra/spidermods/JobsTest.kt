/*
 * Robolectric tests that drive the app from SplashActivity through MainActivity, Step1Activity and
 * Step2Activity to DownloadActivity. They check the ads, the navigation, the copy of the mod file
 * into Downloads, the storage permission request and the rate link. The helpers chain together:
 * next clicks a button, opened takes the intent that click started and builds that screen, and
 * mainScreen and downloadScreen walk the whole path. Ad loads are answered by tasks posted to the
 * paused main looper, so a test only sees them after it idles the looper or advances its clock.
 */
package com.obmetra.spidermods

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast

/** Each job from SplashActivity on, through the screens as the manifest joins them. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Posted work, including every ad load answer, runs only when a test idles this looper or
     * moves its clock forward.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Ad loads read the active network at the moment they are requested, so clearing it here makes
     * the loads requested next fail.
     */
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    /**
     * The path where a saved mod is expected: a folder named after the app inside the public
     * Downloads directory, holding the file named by R.string.fileName.
     */
    private val modFile = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        app.getString(R.string.app_name) + "/" + app.getString(R.string.fileName)
    )

    /**
     * nextStartedActivity consumes the intent, so each call checks the next start in order. The
     * built screen is then idled so that its pending ad answers are delivered before the test goes
     * on.
     */
    private fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { looper.idle() }
    }

    private fun <T : Activity> next(from: Activity, button: Int, type: Class<T>): T {
        from.findViewById<View>(button).performClick()
        return opened(from, type)
    }

    /**
     * SplashActivity starts MainActivity only after three seconds, so the clock is advanced by
     * that much before the started intent is checked.
     */
    private fun mainScreen(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        looper.idleFor(Duration.ofSeconds(3))
        return opened(splash, MainActivity::class.java)
    }

    /**
     * Going offline covers only the loads requested while DownloadActivity is created. The network
     * is put back afterwards, so a later retry can load; networkErrorShowsTheToastAndLoadsAgain
     * depends on this.
     */
    private fun downloadScreen(offline: Boolean = false): DownloadActivity {
        val step1 = next(mainScreen(), R.id.buttonStart, Step1Activity::class.java)
        val step2 = next(step1, R.id.buttonNext, Step2Activity::class.java)
        val network = connectivity.activeNetworkInfo
        if (offline) shadowOf(connectivity).setActiveNetworkInfo(null)
        return next(step2, R.id.buttonNext, DownloadActivity::class.java)
            .also { shadowOf(connectivity).setActiveNetworkInfo(network) }
    }

    /**
     * Granting both permissions ahead of time lets a confirmed download copy at once.
     * storagePermissionIsRequestedAndOnlyAGrantCopies leaves this out so that the request is made.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Fails unless the dialog is already up, then idles so that the work posted by the click runs.
     */
    private fun answerDialog(download: DownloadActivity, button: Int) {
        assertTrue(download.dialog.isShowing)
        download.dialog.getButton(button).performClick()
        looper.idle()
    }

    /**
     * downloads is the number of registrations expected so far, and the latest one is read at
     * index downloads - 1; for example, index 1 on the second download. It checks the bytes
     * against the raw resource, the media scan, the registered path and length, and the saved
     * toast.
     */
    private fun assertSaved(downloads: Int) {
        val bytes = app.resources.openRawResource(R.raw.spiderman).readBytes()
        assertArrayEquals(bytes, modFile.readBytes())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(modFile.toString()))
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(downloads, manager.completedDownloadsCount)
        val registered = manager.getCompletedDownload(downloads - 1L)
        assertEquals(modFile.toString(), registered.path)
        assertEquals(bytes.size.toLong(), registered.length)
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
    }

    /**
     * The interstitial loaded when MainActivity opened is used by the first Start, which opens
     * Step1 at once.
     */
    @Test
    fun startOpensStep1AtOnceWithAnInterstitialElseAfterTheOverlay() {
        val main = mainScreen()
        val overlay = main.findViewById<View>(R.id.loadingLayout)
        for (start in 1..2) {
            main.findViewById<View>(R.id.buttonStart).performClick()
            looper.idle()
            // The first Start shows the loaded interstitial, which is then dropped: the second waits.
            if (start == 2) {
                // While it waits, the loading overlay is visible and nothing has been started yet.
                assertEquals(View.VISIBLE, overlay.visibility)
                assertNull(shadowOf(main).peekNextStartedActivity())
                // Three seconds of clock are enough for the wait to end and for Step1 to start.
                looper.idleFor(Duration.ofSeconds(3))
            }
            // Because the intent is consumed here, the second pass sees only its own start.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(Step1Activity::class.java.name, intent.component!!.className)
            assertEquals(View.GONE, overlay.visibility)
        }
    }

    /**
     * Each Next opens the following screen without any idling, and Back finishes step1, step2 and
     * the download screen in turn.
     */
    @Test
    fun stepsOpenTheNextScreenAtOnceAndBackFinishesEach() {
        val step1 = next(mainScreen(), R.id.buttonStart, Step1Activity::class.java)
        val step2 = next(step1, R.id.buttonNext, Step2Activity::class.java)
        val download = next(step2, R.id.buttonNext, DownloadActivity::class.java)
        for (screen in listOf(step1, step2, download)) {
            screen.findViewById<View>(R.id.buttonBack).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun eachRewardedDownloadShowsTheAdAndCopiesTheMod() {
        grantStorage()
        val download = downloadScreen()
        for (downloads in 1..2) {
            // Deleting the file first means the byte comparison checks this pass's copy and not
            // the previous one.
            modFile.delete()
            download.findViewById<View>(R.id.buttonDownload).performClick()
            // The shown ad is dropped, so the second download waits for a new one.
            looper.idle()
            // Three seconds of clock cover that wait; the first pass needs only the idle, because
            // its ad was already loaded.
            if (downloads == 2) looper.idleFor(Duration.ofSeconds(3))
            answerDialog(download, AlertDialog.BUTTON_POSITIVE)
            // The count goes 1 and then 2, so each copy registers its own completed download.
            assertSaved(downloads)
        }
    }

    @Test
    fun aFailedCopyShowsNotSavedAndRegistersNothing() {
        grantStorage()
        val download = downloadScreen()
        // A plain file where the app's folder in Downloads belongs makes the copy fail.
        modFile.parentFile!!.apply { parentFile!!.mkdirs() }.writeText("")
        // No idle is needed before the dialog, because the rewarded ad was loaded when the screen
        // opened.
        download.findViewById<View>(R.id.buttonDownload).performClick()
        answerDialog(download, AlertDialog.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast())
        // When the copy fails, nothing is registered with the download manager.
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager::class.java)).completedDownloadsCount)
    }

    @Test
    fun declinedDialogCopiesNothing() {
        grantStorage()
        val download = downloadScreen()
        download.findViewById<View>(R.id.buttonDownload).performClick()
        answerDialog(download, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(download.dialog.isShowing)
        // Declining both closes the dialog and leaves the mod file unwritten.
        assertFalse(modFile.exists())
    }

    @Test
    fun networkErrorShowsTheToastAndLoadsAgain() {
        val download = downloadScreen(offline = true)
        download.findViewById<View>(R.id.buttonDownload).performClick()
        looper.idle()
        assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast())
        // The click found no ad, showed the network toast and loaded again. Now that the network
        // is back, that load succeeds.
        assertTrue(AdsProvider.isRewardedLoaded())
    }

    @Test
    fun storagePermissionIsRequestedAndOnlyAGrantCopies() {
        val download = downloadScreen()
        download.findViewById<View>(R.id.buttonDownload).performClick()
        answerDialog(download, AlertDialog.BUTTON_POSITIVE)
        // Without the grant, confirming asks for storage with request code 123.
        val request = shadowOf(download).lastRequestedPermission
        assertEquals(123, request.requestCode)
        val denied = PackageManager.PERMISSION_DENIED
        // The result is passed straight to the activity, since no system prompt answers in a test;
        // denying both permissions writes nothing.
        download.onRequestPermissionsResult(123, request.requestedPermissions, intArrayOf(denied, denied))
        assertFalse(modFile.exists())
        val granted = PackageManager.PERMISSION_GRANTED
        download.onRequestPermissionsResult(123, request.requestedPermissions, intArrayOf(granted, granted))
        // Granting both permissions then copies the mod and registers it once.
        assertSaved(1)
    }

    @Test
    fun rateOpensTheStoreAppElseTheWebPage() {
        val download = downloadScreen()
        download.findViewById<View>(R.id.buttonRate).performClick()
        // Without checkActivities, any intent counts as started, so the store URI is the first one
        // tried.
        assertEquals("market://details?id=com.obmetra.spidermods", shadowOf(download).nextStartedActivity.dataString)

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obmetra.spidermods"))
        // Only the web URL gets a handler, so the store URI stays unresolved.
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // From now on, starting an unresolved intent throws, which makes the app fall back to the
        // web page.
        shadowOf(app).checkActivities(true)
        download.findViewById<View>(R.id.buttonRate).performClick()
        assertEquals(web.dataString, shadowOf(download).nextStartedActivity.dataString)
    }
}
