/*
 * Bundles a sticker with its optional head and otfText, plus the task's deferred result, context,
 * coroutine scope, and success and failure callbacks.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel

import android.content.Context
import com.zenrania.headcreation.model.HeadModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class StickerTaskModel(
    var stickerModel: StickerModel, var headModel: HeadModel?, var otfText: String?
) {

    var deferredTask: Deferred<String>? = null
    var context: Context? = null
    var success: ((String, Int) -> Unit)? = null
    var failure: ((StickerError) -> Unit)? = null
    var scope : CoroutineScope? = null

}
