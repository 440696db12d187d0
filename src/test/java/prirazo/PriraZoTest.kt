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
        // The app's start already set up the process-wide monitor, its context and handler; the test takes a fresh one.
        val monitor = PriraZo::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val crashes = AppContextHolder.getContext().getSharedPreferences("zeus_crash_info", 0)
        val counted = crashes.getInt("key_crash_num", 0)
        val me = Thread.currentThread()
        val passedOn = mutableListOf<String?>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> if (t === me) passedOn += e.message }
        try {
            monitor.addFilterKeywords(listOf("partnerSdk")).init(app, "ads")
            monitor.uncaughtException(me, IllegalStateException("app bug"))
            monitor.uncaughtException(me, IllegalStateException("partnerSdk failed"))

            assertEquals(listOf("app bug", "partnerSdk failed"), passedOn)
            assertEquals(counted + 1, crashes.getInt("key_crash_num", 0))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
