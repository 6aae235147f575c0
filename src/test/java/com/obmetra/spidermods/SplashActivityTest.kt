/*
 * Checks that the splash screen runs inside the YandexMetrica application, starts MainActivity
 * after three seconds and finishes itself.
 */
package com.obmetra.spidermods

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun opensMainActivityAfterThreeSecondsAndLeaves() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moving the main looper's clock three seconds forward runs the splash screen's delayed
        // start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertTrue(splash.application is YandexMetrica)
        assertEquals(
            MainActivity::class.java.name,
            shadowOf(splash).nextStartedActivity.component!!.className
        )
        assertTrue(splash.isFinishing)
    }
}
