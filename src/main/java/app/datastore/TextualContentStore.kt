package app.datastore

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object TextualContentStore : BobbleDataStore("textual-content") {
    // Type, default and Moshi are resolved up front; the ComplexData itself is built on first access.
    val categories: ComplexData<List<MiniGameMessageCategory>> by run {
        val type = categoriesType()
        val default = emptyList<MiniGameMessageCategory>()
        val moshi = BobbleCoreSDK.moshi
        lazy {
            // With nothing stored, reads fall back to the empty list captured above, and the store
            // opens on first access.
            ComplexData(context.dataStore, "categories", { default }, type, moshi, false)
        }
    }
}
