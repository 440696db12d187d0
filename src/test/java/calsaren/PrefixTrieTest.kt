package calsaren

import org.junit.Assert.assertEquals
import org.junit.Test

class PrefixTrieTest {
    @Test
    fun typedPrefixFindsWordsIgnoringCaseAndMarksOnlyTheWholeWordExact() {
        val trie = PrefixTrie<Int>()
        trie.add("Cat", 1)
        trie.add("cattle", 2)
        trie.add("Dog", 3)

        assertEquals(listOf("Cat" to false, "cattle" to false), trie.complete("CA").map { it.word to it.isExact })
        assertEquals(listOf(1 to true, 2 to false), trie.complete("cat").map { it.data to it.isExact })
        assertEquals(emptyList<Any>(), trie.complete(""))
        assertEquals(emptyList<Any>(), trie.complete("cow"))
    }
}
