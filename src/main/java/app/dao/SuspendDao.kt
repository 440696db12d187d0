package app.dao

import com.lorlemex.keyboard.keyboardPrompts.models.Prompt

/** The contextual prompts table, read and written from coroutines. */
interface SuspendDao {
    suspend fun insertItems(items: ArrayList<Prompt>)

    suspend fun deleteItems()

    suspend fun getItems(): List<Prompt>
}
