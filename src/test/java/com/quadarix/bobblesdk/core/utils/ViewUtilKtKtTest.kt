package com.quadarix.bobblesdk.core.utils

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewUtilKtKtTest {
    @Test
    fun everyNumberTypeIsScaledByDensity() {
        assertEquals(20, 10.pixelsToDp(2f))
        assertEquals(20, 10f.pixelsToDp(2f))
        assertEquals(20, 10.0.pixelsToDp(2f))
        assertEquals(20, 10L.pixelsToDp(2f))
    }

    @Test
    fun theEnterAnimationGrowsTheLaidOutView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(-1, 100)) })
        shadowOf(Looper.getMainLooper()).idle()
        ShadowChoreographer.setPaused(true)
        view.showEnterAnimation(1000) {}
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertTrue("height ${view.height}", view.height in 1..99)
    }
}
