package com.quadarix.bobblesdk.cre_ui.sdk

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreConfig
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.cre_ui.CreUiColors
import com.quadarix.bobblesdk.cre_ui.singletons.CategoryEventLogger
import com.quadarix.bobblesdk.cre_ui.singletons.CategoryFlow
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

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

    @Test
    fun aCategoryViewedWithoutOtfTextIsLoggedAsNoOtfWhenOtfTextIsHidden() {
        val events = mutableListOf<String>()
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CrossAppInterface::class.java)) { _, m, args ->
            if (m.name == "logEvents") events += "${args[2]} ${args[3]}"
            when {
                m.name == "canLogEvents" -> true
                m.returnType == Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        } as CrossAppInterface
        BobbleCoreSDK.crossAppInterface = host
        val config = ContentCoreSDK.contentCoreConfig
        // The app hides typed text in events; a category seen before anything is typed has none.
        ContentCoreSDK.contentCoreConfig = ContentCoreConfig().apply { hideOtfInEvents = true }
        try {
            CategoryEventLogger.logContentCategoryViewed(IntCategoryId(7), "keyboard", "en", null, CategoryFlow.TAP, false)
        } finally {
            ContentCoreSDK.contentCoreConfig = config
        }
        assertEquals(1, events.size)
        assertTrue(events[0], events[0].startsWith("content_category_viewed ") && events[0].contains("\"is_otf_present\":false"))
    }
}
