/*
 * Returns recent content of the configured types from the core SDK's content adapter, capped at
 * the first 36 items.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase

internal class RecentContentUseCase(
    private val contentTypes: Collection<String>,
) : GetRecentUseCase() {

    override suspend fun getRecentContent(): List<BobbleContent> {
        val adapter = ContentCoreSDK.getBobbleContentAdapter()

        val contentList = adapter.getRecentContent(contentTypes.toTypedArray())

        // Lists of 36 items or fewer are returned as they are. Longer lists are cut to the first
        // 36 with subList, which returns a view backed by the adapter's list.
        return if (contentList.size > LIMIT) {
            contentList.subList(0, LIMIT)
        } else {
            contentList
        }
    }

    companion object {
        private const val LIMIT = 36
    }
}
