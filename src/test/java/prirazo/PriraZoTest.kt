package prirazo

import app.util.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PriraZoTest {
    @Test
    fun onlyCrashesNamingAKeywordAreCountedAndAllReachThePreviousHandler() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val passedOn = mutableListOf<String?>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e.message }
        try {
            PriraZoAccess.getInstance().addFilterKeywords(listOf("partnerSdk")).init(app, "ads")
            val handler = Thread.getDefaultUncaughtExceptionHandler()!!
            handler.uncaughtException(Thread.currentThread(), IllegalStateException("app bug"))
            handler.uncaughtException(Thread.currentThread(), IllegalStateException("partnerSdk failed"))

            assertEquals(listOf("app bug", "partnerSdk failed"), passedOn)
            assertEquals(1, app.getSharedPreferences("zeus_crash_info", 0).getInt("key_crash_num", 0))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
