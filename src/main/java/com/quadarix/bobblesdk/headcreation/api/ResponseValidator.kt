package com.quadarix.bobblesdk.headcreation.api

import a4.b_2
import com.quadarix.bobblesdk.core.utils.BLog

internal object ResponseValidator : (b_2) -> b_2  {
    /**
     * Logs and rethrows the response's error when e() is false.
     */
    override fun invoke(response: b_2): b_2 {
        if (!response.e()) {
            BLog.printStackTrace(response.b())
            throw response.b()
        }
        return response
    }
}
