package com.quadarix.bobblesdk.cre_ui.sdk

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_ui.CreUiColors
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentRecommendationViewTest {
    @Test
    fun inflatesWithThemeDefaults() {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        BobbleHeadSDK.setApplicationContext(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val view = ContentRecommendationView(activity)
        activity.setContentView(view)
        assertEquals(3, view.displayConfig.columnCount)
        assertEquals(ContextCompat.getColor(activity, CreUiColors.primary), view.displayConfig.primaryColor)
    }
}
