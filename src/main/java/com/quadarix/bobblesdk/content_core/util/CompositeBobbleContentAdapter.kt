/*
 * Merges several content adapters into one. Recent-content and count requests fan out as one
 * concurrent child coroutine per adapter and per requested type that the adapter supports, and the
 * results are then joined. Type and mime queries combine the adapters' answers, and parsing goes
 * to the first adapter that claims the type.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.core.utils.concatenateUnique
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class CompositeBobbleContentAdapter(private val adapters: List<BobbleContentAdapter>) : BobbleContentAdapter() {
    override suspend fun getRecentContent(types: Array<String>): List<BobbleContent> {
        return coroutineScope {
            // The results are flattened and sorted newest share first. An empty types array, or no
            // supporting adapter, gives an empty list.
            mutableListOf<Deferred<List<BobbleContent>>>().apply {
                adapters.forEach {adapter->
                    types.forEach {type->
                        if(adapter.getSupportedContentTypes().contains(type)) {
                            // Each child asks one adapter for a single type, so a type supported
                            // by two adapters is fetched from both. If any child fails,
                            // coroutineScope cancels the others and rethrows.
                            add(async {
                                adapter.getRecentContent(arrayOf(type))
                            })
                        }
                    }

                }
            }.awaitAll().flatten().sortedByDescending { it.lastShareTimeStamp }
        }
    }

    override suspend fun getRecentCount(types: Array<String>): Int {
        return coroutineScope {
            // The per-type counts are summed, giving 0 when nothing matches.
            mutableListOf<Deferred<Int>>().apply {
                adapters.forEach {adapter->
                    types.forEach {type->
                        if(adapter.getSupportedContentTypes().contains(type)) {
                            add(async {
                                adapter.getRecentCount(arrayOf(type))
                            })
                        }
                    }
                }
            }.awaitAll().sum()
        }
    }

    override fun getSupportedContentTypes(): Set<String> {
        val set = mutableSetOf<String>()
        adapters.forEach {
            set.addAll(it.getSupportedContentTypes())
        }
        return set
    }

    override fun getSupportedMimeTypes(): List<String> {
        return concatenateUnique(adapters.map { it.getSupportedMimeTypes() })
    }

    override suspend fun parseData(type: String, rawData: String, addOns: ContentAddOns): BobbleContent {
        // List order decides which adapter parses a type that several adapters claim.
        adapters.forEach {
            if(it.getSupportedContentTypes().contains(type)){
                return it.parseData(type,rawData,addOns)
            }
        }
        // This is reached only when no adapter's supported types contain the type.
        throw Exception("No supported adapter found for type: $type")
    }
}
