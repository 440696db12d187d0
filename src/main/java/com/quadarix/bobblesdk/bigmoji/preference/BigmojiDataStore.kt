/*
 * Declares the lazily built preference entries of the "bigmoji" store, each bound to its own key.
 * The complex entries hold JSON, either one ApiBigmoji or a list of strings, and each supplies its
 * default through a lambda. The long, boolean and string entries come from the base class helpers.
 * The excluded-emoji entry works together with the seeded flag, because producing its default also
 * sets that flag to true.
 */
package com.quadarix.bobblesdk.bigmoji.preference

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.BigmojiResourceLoader
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import java.lang.reflect.ParameterizedType

object BigmojiDataStore : BobbleDataStore("bigmoji") {
    /**
     * Default value for both ordering-priority entries below, so the typing and non-typing states
     * start with the same key order.
     */
    val emojiOrderingKeys: List<String> = listOf("score", "brand", "event", "combo", "index", "createdAt")

    /**
     * Shared Moshi type for List<String>, reused by every list entry here and by the parse of the
     * bundled resource.
     */
    private val stringListType: ParameterizedType =
        Types.newParameterizedType(List::class.java, String::class.java)

    /**
     * Lazy, so context.dataStore is not called until first access. No default value, and it
     * parses with the SDK's own Moshi rather than the core one.
     */
    val apiResponseData by lazy {
        BobbleDataStore.ComplexData<ApiBigmoji>(
            context.dataStore,
            "apiResponse",
            ApiBigmoji::class.java,
            null,
            BigmojiSDK.moshi,
            false
        )
    }

    val typingStateEmojiOrderingPriorityData by lazy {
        BobbleDataStore.ComplexData(
            context.dataStore,
            "typingStateEmojiOrderingPriority",
            { emojiOrderingKeys },
            stringListType,
            BobbleCoreSDK.moshi,
            false
        )
    }

    val nonTypingStateEmojiOrderingPriorityData by lazy {
        BobbleDataStore.ComplexData(
            context.dataStore,
            "nonTypingStateEmojiOrderingPriority",
            { emojiOrderingKeys },
            stringListType,
            BobbleCoreSDK.moshi,
            false
        )
    }

    /**
     * Default is 6 * 3600 * 1000 = 21,600,000 ms, which is six hours.
     */
    val apiRefreshIntervalData by longData("apiRefreshIntervalInMs", 6 * 3600 * 1000L)

    val topBarEmojiListData by lazy {
        BobbleDataStore.ComplexData(
            context.dataStore,
            "topBarEmojiList",
            { listOf<String>() },
            stringListType,
            BobbleCoreSDK.moshi,
            false
        )
    }

    val brandedEmojiListData by lazy {
        BobbleDataStore.ComplexData(
            context.dataStore,
            "brandedEmojiList",
            { listOf<String>() },
            stringListType,
            BobbleCoreSDK.moshi,
            false
        )
    }

    /**
     * The flag is written before the bundled string is loaded, so it reads true as soon as this
     * default has been requested once.
     */
    val backgroundExcludedEmojisData by lazy {
        BobbleDataStore.ComplexData(
            context.dataStore,
            "backgroundExcludedEmojis",
            {
                // Marks the list as seeded, then reads the bundled default list
                areBackgroundExcludedEmojisSeededData.put(true)
                val responseString = BigmojiResourceLoader.loadResourceString()
                BigmojiSDK.moshi.adapter<List<String>>(stringListType).fromJson(responseString)
            },
            stringListType,
            BobbleCoreSDK.moshi,
            false
        )
    }

    /**
     * Declared after the entry that writes it. This works because that write happens only inside a
     * lambda that runs after the object is initialized.
     */
    val areBackgroundExcludedEmojisSeededData by
        booleanData("are_background_excluded_emojis_seeded", false)

    /**
     * A null default means no sound is set until one is stored, and the same holds for the send
     * sound below.
     */
    val defaultEnlargeSoundData by stringData("defaultEnlargeSound", null)

    val defaultSendSoundData by stringData("defaultSendSound", null)


}
