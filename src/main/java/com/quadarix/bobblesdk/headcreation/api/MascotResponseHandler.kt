/*
 * Hands a parsed mascot response to MascotHeadUpdater for saving and skips a 304 reply, which has
 * no new body.
 */
package com.quadarix.bobblesdk.headcreation.api

import com.androidnetworking.common.ANResponse
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse

internal object MascotResponseHandler : (ANResponse) -> Unit {
    override fun invoke(response: ANResponse) {
        if (response.okHttpResponse.code == 304) return
        val mascotHeadApiResponse = response.result as MascotHeadApiResponse
        MascotHeadUpdater.saveMascotHeads(mascotHeadApiResponse)
    }
}
