package com.quadarix.bobblesdk.cre_ui.model

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

/**
 * One page of contents and the token that asks for the next page (null on the last one).
 */
data class ContentResponse(val contentList: List<BobbleContent>, val nextToken: String?)
