package com.quadarix.bobblesdk.poptext.listeners

import android.content.Context
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.Optional
import io.reactivex.Single
import java.io.File

/** What the keyboard asks of the PopText module. */
interface PopTextActionListener {
    fun setupRandomPopText(languageCode: String): Boolean

    fun clearPopText()

    fun getPreviewPopText(text: String, context: Context, maxWidth: Int, maxHeight: Int): BobbleResult<Pair<String, android.graphics.Bitmap>?>?

    fun generatePreviewPopText(text: String, context: Context, maxWidth: Int, maxHeight: Int): Single<BobbleContent>

    fun generateSharablePopText(otfText: String): Single<Optional<File>>
}
