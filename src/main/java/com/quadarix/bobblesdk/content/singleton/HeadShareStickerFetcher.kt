/*
 * Builds an RxJava Single that fetches the head-share sticker for a gender. The gender string is
 * mapped to a Gender, the sticker id stored for it in ContentPrefs is read, and the fetch uses the
 * context's locale.
 */
package com.quadarix.bobblesdk.content.singleton

import android.content.Context
import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.preferences.ContentPrefs
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ContextUtils
import kotlinx.coroutines.rx2.rxSingle

object HeadShareStickerFetcher {
    fun getHeadShareSticker(context: Context, genderStr: String) = run {
        val gender = Gender.from(genderStr)
        val locale = ContextUtils.getLocale(context).toString()
        val firebaseStickerConfig = ContentPrefs.getInstance()
        val id = firebaseStickerConfig.getHeadShareStickerId(gender)
        // The id and locale are read when this method is called, not on subscribe. The coroutine
        // runs on each subscription, and an exception from getOrThrow reaches subscribers as the
        // Single's error.
        rxSingle<BobbleContent> { ContentApiHelper.fetchStickerById(id, true, false, locale).getOrThrow() }
    }
}
