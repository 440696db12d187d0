/*
 * Marks the mascot update as failed and logs the error that ended the Rx chain.
 */
package com.quadarix.bobblesdk.headcreation.api

import com.quadarix.bobblesdk.core.utils.BLog

internal object FailureHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        MascotHeadUpdater.registerFailure()
        BLog.printStackTrace(it)
    }
}
