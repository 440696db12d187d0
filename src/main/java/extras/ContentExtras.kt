/*
 * A CreationExtras that can be changed: it copies entries from another instance, then accepts put
 * calls. The file-level suppression lets it reach the library's internal map.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package extras

import androidx.lifecycle.viewmodel.CreationExtras

class ContentExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {

    init {
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: Key<T>): T? {
        // The cast is unchecked; Key<T> typing at put keeps values matched.
        return map[key] as T?
    }

    fun <T> put(key: CreationExtras.Key<T>, value: T) {
        map[key] = value
    }
}
