/*
 * Passes successful responses through, and logs then rethrows the error of a failed one, so the Rx
 * chain takes its error path.
 */
package com.quadarix.bobblesdk.headcreation.api

import com.androidnetworking.common.ANResponse
import com.quadarix.bobblesdk.core.utils.BLog

internal object ResponseValidator : (ANResponse) -> ANResponse  {
    override fun invoke(response: ANResponse): ANResponse {
        if (!response.isSuccess) {
            BLog.printStackTrace(response.error)
            throw response.error
        }
        return response
    }
}
