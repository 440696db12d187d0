package com.quadarix.bobblesdk.core.config

import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager

import okhttp3.OkHttpClient

/**
 * A class providing configuration for parameters dependent on the current application.
 *
 * @property bigmojiConfig A [BigmojiConfig] object having the configuration for Bigmoji functionality.
 * @property staticContentConfig A [BobbleStaticContentConfig] object having the configuration for Static Content functionality.
 * @property animatedContentConfig A [BobbleAnimatedContentConfig] object having the configuration for Animated Content functionality.
 * @property headConfig A [BobbleHeadConfig] object having the configuration for Bobble Head functionality.
 * @property calsaRenCoreConfig A [CalsaRenCoreConfig] object having the configuration for CalsaRen functionality.
 * @property superAppConfig A [BobbleSuperAppConfig] object having the configuration for SuperApp functionality.
 * @property contentUiConfig A [BobbleContentUiConfig] object having the configuration for Content UI functionality.
 * @property crossAppInterface Implementation of [CrossAppInterface]
 * @property okHttpClient A [OkHttpClient] object having the configuration for networking.
 * @property okHttpClientForTrackers A [OkHttpClient] object having the configuration for networking with additional directive for trackers.
 * @property retryButtonText Resource Id of **retry button** text.
 * @property retryButtonColor Resource Id of **retry button color**.
 * @property fontManager Implementation of [FontManager] for managing fonts in the library.
 *
 */
class BobbleCoreConfig(
    val crossAppInterface: CrossAppInterface,
) {


    /**
     * Every feature config starts as null and is assigned after construction, so readers must
     * handle a missing config.
     */
    var bigmojiConfig: BigmojiConfig? = null
    var staticContentConfig: BobbleStaticContentConfig? = null
    var animatedContentConfig: BobbleAnimatedContentConfig? = null
    var headConfig: BobbleHeadConfig? = null
    var calsaRenCoreConfig: CalsaRenCoreConfig? = null
    var superAppConfig: BobbleSuperAppConfig? = null
    var contentUiConfig: BobbleContentUiConfig? = null
    /**
     * 0 is Android's null resource id, so both retry button values stay unset until the host
     * assigns real resource ids.
     */
    var retryButtonText: Int = 0
    var retryButtonColor: Int = 0
    var fontManager: FontManager? = null


    /**
     * Both clients start as null. The tracker client is held separately from the general
     * networking client, so each can be configured on its own.
     */
    var okHttpClient: OkHttpClient? = null

    //adding directive for trackers
    var okHttpClientForTrackers: OkHttpClient? = null
}
