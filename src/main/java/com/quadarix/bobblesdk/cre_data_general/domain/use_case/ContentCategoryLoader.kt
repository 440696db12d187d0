/*
 * Loads a category list from a raw resource on the IO dispatcher, parses it with the SDK's shared
 * Moshi instance and wraps each parsed category in a LocalCategory. Any exception inside the
 * loader becomes an empty list.
 */
@file:JvmName("ContentCategoryLoader")

package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.cre_data_general.domain.model.local.LocalCategory
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiContentCategoryList
import kotlinx.coroutines.withContext

internal suspend fun loadCategories(rawId: Int): List<LocalCategory> = withContext(Dispatchers.IO) {
    runCatching {
        // An id of 0 returns an empty list before any file is read.
        if (rawId == 0)
            return@withContext emptyList()

        // A null file read throws here, and runCatching turns that into an empty list.
        val apiData = FileUtil.getRawFileContents(rawId)!!

        // A parse error is logged when LogKeeper is enabled and becomes null. requireNotNull then
        // throws, so the result is again an empty list.
        val data = requireNotNull(
            try {
                BobbleCoreSDK.moshi.adapter(ApiContentCategoryList::class.java).fromJson(apiData)
            } catch (e: Exception) {
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("convert", e.message ?: "", null))
                }
                null
            }
        )
        data.categories.map {
            LocalCategory(it)
        }
    }.getOrElse {
        emptyList()
    }
}
