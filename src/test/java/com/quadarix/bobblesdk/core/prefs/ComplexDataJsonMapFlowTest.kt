package com.quadarix.bobblesdk.core.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.squareup.moshi.Moshi
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComplexDataJsonMapFlowTest {
    @Test
    fun aRemovedKeyDropsTheCachedValue() = runBlocking {
        val store = object : DataStore<Preferences> {
            override val data = flow<Preferences> { awaitCancellation() }
            override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences) = error("unused")
        }
        val moshi = Moshi.Builder().build()
        val data = BobbleDataStore.ComplexData<String>(store, "k", { "none" }, String::class.java, moshi, true)
        assertEquals(listOf("old", "none"), ComplexDataJsonMapFlow(flowOf("\"old\"", null), data, moshi).toList())
        assertNull(data.cached)
    }
}
