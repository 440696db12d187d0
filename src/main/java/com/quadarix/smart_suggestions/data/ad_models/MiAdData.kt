/*
 * Abstract contract for one ad: its title, icon URL, package name and request identifier, plus
 * paired calls that attach and detach a view, an impression listener and a click listener.
 */
package com.quadarix.smart_suggestions.data.ad_models

import android.view.View

abstract class MiAdData {
    abstract fun getAdTitle(): String
    abstract fun getAdIconURL(): String
    abstract fun getAdPackageName(): String
    abstract fun getApiRequestIdentifier(): String
    abstract fun registerViewForInteraction(container: View)
    abstract fun unregisterView()
    abstract fun setImpresstionListener(listener: String)
    abstract fun unregisterImpressionListener()
    abstract fun setOnClickListener(listener: String)
    abstract fun unregisterOnClickListener()
}
