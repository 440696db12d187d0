package calsaren

// Computes the value once with a suspending initializer and caches it.
class SuspendLazy<T: Any>(private val initializer: suspend () -> T) {
    private var cachedValue: T? = null
    /**
     * A failed initializer caches nothing, so the next call runs it again.
     */
    suspend fun getValue(): T {
        return cachedValue ?: initializer().also { cachedValue = it }
    }
}
