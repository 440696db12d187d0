/*
 * Marks the mascot update as succeeded after the response has been handled.
 */
package com.quadarix.bobblesdk.headcreation.api

internal object SuccessHandler : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        MascotHeadUpdater.registerSuccess()
    }
}
