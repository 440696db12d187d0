/*
 * Keeps smart-emoji preferences in a datastore named "smart-emoji", each exposed as a delegated
 * property with its default. A list of Setting objects is stored there too, as JSON through the
 * SDK's Moshi instance.
 */
package com.android.inputmethod.keyboard.smartemoji

import android.annotation.SuppressLint
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import java.lang.reflect.Type

@SuppressLint("StaticFieldLeak")
object SmartEmojiDataStore : BobbleDataStore("smart-emoji") {

    val maxSessionCount by intData("maxSessionCount", 10)
    /**
     * The default is 10 * 1000L, which is 10,000 ms (ten seconds).
     */
    val autoDismissIntervalInMs by longData("autoDismissIntervalInMs", 10 * 1000L)
    val hasUserUsedSmartBigmoji by booleanData("hasUserUsedSmartBigmoji", false)
    val lastForceDisableStatus by booleanData("lastForceDisableStatus", false)
    val totalVisibleCountUninteracted by longData("totalVisibleCountUninteracted", 0)

    /**
     * Moshi needs the full List<Setting> type to read the stored JSON back as a typed list.
     */
    private val listOfSettings: Type = Types.newParameterizedType(List::class.java, Setting::class.java)

    /**
     * Built on first access, since lazy defers it; an empty list is the fallback value.
     */
    val smartEmojiPackageSupportData by lazy {
        ComplexData(
             context.dataStore, "smartEmojiPackageSupportData", { emptyList<Setting>() }, listOfSettings, BobbleCoreSDK.moshi, false
        )
    }
}
