/*
 * Gives callers one typed place to reach each content SDK's module object as a BobbleModule, so
 * they need not import every SDK package. All members sit in the companion of an abstract class,
 * so they are read through the class name and no instance is needed. Each getter returns the SDK's
 * Kotlin object and holds no state or cache of its own.
 */
package com.lorlemex.keyboard

import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.RedirectionDetailsModule
import com.quadarix.bobblesdk.contentsuggestion.ContentSuggestionV3SDK
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationSDK
import com.quadarix.bobblesdk.genericcontent.GenericContentSDK
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.memes.sdk.MemeSDK
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK

abstract class BobbleModuleRegistry {
    companion object {
        /**
         * A getter rather than a stored val means the SDK object is first touched when its
         * property is read, not when the companion is set up, so only the modules actually read
         * get initialized.
         */
        val animatedStickersModule: BobbleModule
            get() {
                return AnimatedStickersSDK
            }

        val bigmojiModule: BobbleModule
            get() {
                return BigmojiSDK
            }

        val contentActivityModule: BobbleModule
            get() {
                return ContentActivitySDK
            }

        val contentBannersModule: BobbleModule
            get() {
                return ContentBannersSdk
            }

        val contentCoreModule: BobbleModule
            get() {
                return ContentCoreSDK
            }

        val contentRecommendationModule: BobbleModule
            get() {
                return ContentRecommendationSDK
            }
        /**
         * Two suggestion modules from different SDK packages are exposed side by side; callers
         * pick the version they need by property name.
         */
        val contentSuggestionModule: BobbleModule
            get() {
                return ContentSuggestionSDK
            }

        val contentSuggestionV3Module: BobbleModule
            get() {
                return ContentSuggestionV3SDK
            }

        val genericContentModule: BobbleModule
            get() {
                return GenericContentSDK
            }

        val memeModule: BobbleModule
            get() {
                return MemeSDK
            }

        val movieGifModule: BobbleModule
            get() {
                return MovieGifSDK
            }

        val popTextModule: BobbleModule
            get() {
                return PopTextSdk
            }

        /**
         * Unlike the others, this module object comes from a subpackage of the content suggestions
         * SDK rather than from an SDK entry object.
         */
        val redirectionDetailsModule: BobbleModule
            get() {
                return RedirectionDetailsModule
            }

        val bobbleHeadModule: BobbleModule
            get() {
                return BobbleHeadSDK
            }

        val bobbleStaticContentModule: BobbleModule
            get() {
                return BobbleStaticContentSDK
            }

        val bobbleStoryModule: BobbleModule
            get() {
                return BobbleStorySDK
            }

        val bobbleStoryUiModule: BobbleModule
            get() {
                return BobbleStoryUiSDK
            }
    }
}
