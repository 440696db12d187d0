/*
 * Forwards a click to onHandleClick only when GeneralUtils.canProceedWithClick allows it;
 * subclasses put their handling there.
 */
package com.quadarix.bobblesdk.core.views

import android.view.View
import com.quadarix.bobblesdk.core.utils.GeneralUtils

abstract class StressProofClickListener : View.OnClickListener {

    abstract fun onHandleClick(view: View?)

    override fun onClick(view: View) {
        if (GeneralUtils.canProceedWithClick()) {
            onHandleClick(view)
        }
    }
}
