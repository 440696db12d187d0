/*
 * Suspending contract returning the recent content list, with no paging arguments.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

abstract class GetRecentUseCase {
    abstract suspend fun getRecentContent(): List<BobbleContent>
}
