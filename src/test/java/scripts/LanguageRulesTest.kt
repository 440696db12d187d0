package scripts

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LanguageRulesTest {
    @Test
    fun everyCharacterMustLieInARangeWhoseEndIsLeftOut() {
        val latin = LatinRanges()
        assertTrue(latin.matchesAllCharacters("Zebra"))
        assertFalse(latin.matchesAllCharacters("a[b")) // '[' is 91, the end of A-Z
        assertFalse(latin.matchesAllCharacters(""))
    }

    @Test
    fun aWordMayNotStartWithAVowelSign() {
        assertFalse(BengaliRanges().firstCharacterAllowed("\u09BE\u0995"))
        assertTrue(BengaliRanges().firstCharacterAllowed("\u0995\u09BE"))
    }
}
