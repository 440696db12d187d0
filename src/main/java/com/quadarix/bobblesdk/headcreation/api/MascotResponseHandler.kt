package com.quadarix.bobblesdk.headcreation.api

import a4.b_2
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse

internal object MascotResponseHandler : (b_2) -> Unit {
    override fun invoke(response: b_2) {
        // A 304 means nothing changed, so stored heads stay untouched.
        if (response.c().code() == 304) return
        val mascotHeadApiResponse = response.d() as MascotHeadApiResponse
        MascotHeadUpdater.saveMascotHeads(mascotHeadApiResponse)
    }
}
