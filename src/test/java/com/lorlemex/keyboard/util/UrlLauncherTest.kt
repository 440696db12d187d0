package com.lorlemex.keyboard.util

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlLauncherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val url = "https://shop.example/item?c=abc"

    private fun handledBy(vararg pkgs: String) = pkgs.forEach { pkg ->
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
    }

    @Test
    fun preferredAppBeatsTheStoreWhichBeatsTheBrowser() {
        handledBy("com.android.chrome", "com.android.vending", "com.other")
        assertEquals("com.android.vending", UrlLauncher.choosePackage(url, null, "com.chat", app))
        assertEquals("com.other", UrlLauncher.choosePackage(url, "com.other", "com.chat", app))
        assertNull(UrlLauncher.choosePackage("https://nobody.example/", null, "com.chat", app))
    }

    @Test
    fun openUrlFillsTheClickIdAndStartsTheChosenHandler() {
        handledBy("com.other")
        UrlLauncher.openUrl("", null, "https://shop.example/item?c=__CLICK_ID__", "com.chat", app, "abc")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(url, started.dataString)
        assertEquals("com.other", started.component!!.packageName)
    }
}
