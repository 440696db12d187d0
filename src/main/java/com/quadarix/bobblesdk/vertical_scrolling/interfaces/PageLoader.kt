package com.quadarix.bobblesdk.vertical_scrolling.interfaces

import com.quadarix.bobblesdk.vertical_scrolling.model.ItemBundle

interface PageLoader {
   /**
    * Loads the page of contentMetadata that follows nextToken (null for the first page), at most
    * reqLimit items.
    */
   suspend fun loadPage(contentMetadata: Any, nextToken: String?, reqLimit: Int): Result<ItemBundle>
}
