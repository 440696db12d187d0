/*
 * run passes the output's localPath to FileUtil.saveImageToGallery and returns that call's result.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.utils.FileUtil

internal class SaveImageToGalleryCoroutine(
    private val output: BobbleContentOutput,
) {
    suspend fun run() = FileUtil.saveImageToGallery(output.localPath)
}
