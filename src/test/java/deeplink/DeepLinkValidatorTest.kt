package deeplink

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeepLinkValidatorTest {
    @Test
    fun aSubPathIsValidOnlyUnderItsOwnPath() {
        assertTrue(DeepLinkPathValidator.isValidPath("redirection"))
        assertTrue(DeepLinkSubPathValidator.isValidSubPath("redirection", "openwebview"))
        assertFalse(DeepLinkSubPathValidator.isValidSubPath("story", "openwebview"))
        assertFalse(DeepLinkPathValidator.isValidPath("unknown"))
    }
}
