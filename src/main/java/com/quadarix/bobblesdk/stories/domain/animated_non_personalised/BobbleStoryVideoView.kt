/*
 * Player view for story videos with the on-screen controls hidden, keeping the last frame shown
 * across player resets and dropping its player when recycled.
 */
package com.quadarix.bobblesdk.stories.domain.animated_non_personalised

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import com.quadarix.bobblesdk.stories.StoriesStyleIds

internal class BobbleStoryVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : StyledPlayerView(context, attrs, StoriesStyleIds.styleResId) , RecyclableView{
    init {
        useController = false
        setKeepContentOnPlayerReset(true)
    }

    override fun onViewRecycled() {
        // Detaching the player frees it for another view, while the keep-content setting leaves
        // the last frame visible.
        player = null;
    }
}
