package extras

/**
 * Starts with the entries of initialExtras and reads and writes its own storage afterwards.
 */
class ContentExtras(initialExtras: ApiBaseModel = ApiBaseModel.OptionSetFactory.DEFAULT) : ApiBaseModel() {

    init {
        storage().putAll(initialExtras.storage())
    }

    /**
     * A null result means either no entry or a stored null.
     */
    override fun get(key: Key): Any? {
        return storage()[key]
    }

    fun put(key: ApiBaseModel.Key, value: Any?) {
        storage()[key] = value
    }
}
