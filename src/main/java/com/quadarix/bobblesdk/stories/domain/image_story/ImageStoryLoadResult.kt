package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap

/** The rendered bitmap of a story. */
class ImageStoryLoadResult(val bitmap: Bitmap)
