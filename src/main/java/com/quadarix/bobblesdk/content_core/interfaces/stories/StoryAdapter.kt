/*
 * Base renderer for Story items. A host fills the nullable callback fields and renderingContext,
 * then calls onCreateView to get a ViewBinding. The other view methods take that binding as their
 * first argument. play suspends and returns either a Flow of Int values or null. Any callback may
 * be unset, so each one is nullable at the call site.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.Story
import kotlinx.coroutines.flow.Flow

abstract class StoryAdapter {
    var onViewed: ((Story) -> Unit)? = null
    var onClicked: ((Story) -> Unit)? = null
    var onClose: (() -> Unit)? = null
    var onDownload: ((Story) -> Unit)? = null
    var onShare: ((Story) -> Unit)? = null
    var retryLoading: (() -> Unit)? = null

    /**
     * Abstract, so each implementation supplies its own identifier string.
     */
    abstract val identifier: String

    var renderingContext: ContentRenderingContext? = null

    abstract fun onCreateView(parent: ViewGroup): ViewBinding

    abstract suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int>?

    abstract fun pause(viewBinding: ViewBinding, report: Story? = null)

    abstract fun resume(viewBinding: ViewBinding, report: Story? = null)

    /**
     * story is nullable here, unlike in play and setStaticContent.
     */
    abstract fun onDestroyView(
        viewBinding: ViewBinding,
        story: Story?
    )

    /**
     * Does nothing by default, and overriding it is optional.
     */
    open fun setStaticContent(viewBinding: ViewBinding, story: Story) {
    }
}
