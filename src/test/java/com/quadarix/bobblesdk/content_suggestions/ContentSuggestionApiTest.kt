package com.quadarix.bobblesdk.content_suggestions

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi_ContentSuggestionsV3DTOJsonAdapter
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentSuggestionApiTest {
    private val adapter = ContentSuggestionApi_ContentSuggestionsV3DTOJsonAdapter(BobbleCoreSDK.moshi)

    @Test
    fun v3ResponseKeepsRawContentDataAndRejectsEmptyContents() {
        val dto = adapter.fromJson("""{"contents":[{"type":"popText","data":{"id":"7"}}],"nextToken":"t2"}""")!!
        assertEquals("t2", dto.nextToken)
        assertEquals("popText", dto.contents!!.single().type)
        assertEquals("""{"id":"7"}""", dto.contents!!.single().data.data)
        assertEquals(null, dto.redirectionDetails)
        assertThrows(EmptyContentsException::class.java) {
            adapter.fromJson("""{"contents":[],"redirectionDetails":{"text":"x"},"nextToken":null}""")
        }
    }
}
