package api.params

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrossAppDeeplinkTest {
    @Test
    fun theSdksGetTheAppsDeeplinkHandler() = runBlocking {
        val deeplinks = CrossAppImpl().getDeeplinkPrefetchInterface()
        assertTrue(deeplinks.isValidDeeplink("redirection/openwebview"))
        assertFalse(deeplinks.isValidDeeplink("story/openwebview"))
        assertEquals("42", deeplinks.getDeeplinkId("redirection/openwebview?deeplinkId=42"))
        assertEquals("-1", deeplinks.getDeeplinkId("redirection/openwebview"))
        assertEquals("", deeplinks.getDeeplinkId("unknown"))
    }
}
