/*
 * Exposes a singleton facade over one shared PopTextUtil that holds the chosen PopText style,
 * mapped style, typeface and branding flags. setUpPopTextView creates that util when needed and,
 * for an enabled session, picks a random style for the language. The preview, share and event
 * methods then read the same state, and they take trackers from the mapped style when one exists,
 * else from the model item. clearPopText resets and drops the util, so later previews fail and
 * shares return None until setUpPopTextView runs again. The session flag lives in PopTextData and
 * is set through updatePopTextCurrentSession.
 */
package com.quadarix.bobblesdk.poptext.listeners

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.Gson

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.It
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.core.utils.ResourceUtils
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent
import com.quadarix.bobblesdk.poptext.R
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData
import com.quadarix.bobblesdk.poptext.utils.PopTextEvents
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext


import java.io.File
import java.util.Random

@Keep
object PopTextActionHandler {
    /**
     * Shared mutable state for every method here; it starts non-null, becomes null after
     * clearPopText, and is recreated only by setUpPopTextView.
     */
    @JvmStatic
    var mPopTextUtil: PopTextUtil? = PopTextUtil()
    /**
     * Used only by setUpPopTextView to pick a style index.
     */
    var rand = Random()

    /**
     * Besides dropping the util, this turns off the global session flag, so setUpPopTextView
     * returns false until updatePopTextCurrentSession enables it again; if the util is already
     * null, nothing is reset, not even the session flag.
     */
    @JvmStatic
    fun clearPopText (){

        mPopTextUtil?.let {
            it.mPopTextModelItem = null
            it.mTypeface = null
            PopTextData.popTextEnableSession = false
            it.forBrandingOnly = false
            it.styleSetFromWhiteList = false
        }
        mPopTextUtil = null
    }



    /**
     * Blocks the calling thread with runBlocking while the bitmap is built. With dynamic sizing,
     * the V2 result is used as returned; otherwise a legacy Optional.Value becomes a success and
     * anything else becomes null. The session check runs only after generation, so a preview is
     * built even when the call then fails. For example, a disabled session with forBrandingOnly
     * set to true fails here.
     */
    @JvmStatic
    fun getPopTextPreview(
        text: String,
        maxWidth: Int,
        maxHeight: Int,
        truncateAt: TextUtils.TruncateAt = TextUtils.TruncateAt.END,
        minLength: Int? = null
    ): BobbleResult<Pair<String, Bitmap>> {
        if (mPopTextUtil == null)  return BobbleResult.failure("NUll mPopTextUtil");
        val popTextData: BobbleResult<Pair<String, Bitmap>>? =
            runBlocking {
                if (with(PopTextPreference) { PopTextPreference.pref.getEnableDynamicPopTextSizing() }) {
                    mPopTextUtil?.generatePopTextPreviewV2(text, maxWidth, maxHeight, truncateAt, minLength)?: return@runBlocking null
                } else {
                    mPopTextUtil?.generatePopTextPreview(
                        text,
                        BobbleCoreSDK.applicationContext,
                        maxWidth,
                        maxHeight,
                        truncateAt = truncateAt,
                        minLength = minLength
                    )?.let {
                        if (it is Optional.Value) return@runBlocking BobbleResult.success(it.element)
                    }
                    return@runBlocking null
                }
            }

        // Without an enabled session, only a non-branding PopText is valid
        if (!PopTextData.popTextEnableSession && mPopTextUtil?.forBrandingOnly != false) {
            return BobbleResult.failure("Not valid PopText Session")
        }

        // Impressions are logged only for a successful preview, and only from one source:
        // mapped-style trackers win over the model item's trackers.
        if (popTextData != null && popTextData.isSuccess) {
            if (mPopTextUtil?.mPopTextMappedStyle != null) {
                Tracker.logMultiple(mPopTextUtil?.mPopTextMappedStyle?.impressionTrackers)

            } else {
                mPopTextUtil?.mPopTextModelItem?.let {
                    Tracker.logMultiple(it.impressionTrackers)
                }
            }
        }
        // Null from either branch becomes a failure, while a failed V2 result is passed through
        // unchanged.
        return if (popTextData == null) {
            BobbleResult.failure("NUll Preview Data")
        } else {
            popTextData
        }

    }

    /**
     * Reads the util once into a local, so the call keeps working on that instance even if
     * mPopTextUtil is cleared meanwhile; returns None at once when there is no util.
     */
    @JvmStatic
    suspend fun getShareablePopText(text: String, context: Context): Optional<File> {
        return coroutineScope {
            val popTextUtil = mPopTextUtil ?: return@coroutineScope Optional.None
            val shareableFile = popTextUtil.bitmapToUriConverter(text, context)
            // The share event fires only when a file was produced, and its trackers follow the
            // same mapped-style-first rule as impressions.
            if (shareableFile != Optional.None) {
                val styleId: Int = popTextUtil.currentStyleId
                val waterMarkUsed: Int = popTextUtil.isWaterMarkUsed
                val waterMarkText: String? = popTextUtil.watermarkType
                val shareTrackers: List<Tracker>? =
                    popTextUtil.mPopTextMappedStyle?.shareTrackers
                        ?: popTextUtil.mPopTextModelItem?.shareTrackers
                PopTextEvents.onShared(
                    text,
                    styleId,
                    waterMarkUsed,
                    waterMarkText,
                    shareTrackers
                )
            }
            // The watermark flag is reset after every attempt, including failed ones, so each
            // share starts from 0.
            popTextUtil.isWaterMarkUsed = 0
            shareableFile
        }
    }

    @JvmStatic
    fun isDynamicPopTextResizingEnabled(): Boolean {
        return with(PopTextPreference) { PopTextPreference.pref.getEnableDynamicPopTextSizing() }
    }

    @JvmStatic
    fun isKillSwitchEnable(): Boolean {
        return with(PopTextPreference) { PopTextPreference.pref.getPopTextKillSwitchEnable() }
    }

    @JvmStatic
    fun isPopTextEnable(): Boolean {
        return with(PopTextPreference) { PopTextPreference.pref.isPopTextEnable() }
    }

    /**
     * With no util there is no style id, and the dismiss is silently not reported.
     */
    @JvmStatic
    fun onDismissEvent(mOtfText: String, dismissReason: String) {
        val currentStyleId: Int = mPopTextUtil?.currentStyleId ?: return
        PopTextEvents.onDismiss(mOtfText, dismissReason, currentStyleId)
    }

    /**
     * Uses the same tracker choice as getPopTextPreview, so display and preview impressions come
     * from the same style.
     */
    @JvmStatic
    fun onDisplayEvent() {
        val currentStyleId: Int = mPopTextUtil?.currentStyleId ?: return
        val impressionTrackers: List<Tracker>? =
            if (mPopTextUtil?.mPopTextMappedStyle != null) {
                mPopTextUtil?.mPopTextMappedStyle?.impressionTrackers
            } else {
                mPopTextUtil?.mPopTextModelItem?.impressionTrackers
            }
        PopTextEvents.onDisplay(currentStyleId, trackers = impressionTrackers)
    }

    /**
     * Stores the user's choice, refreshes PopText visibility, marks the setting as changed by
     * hand, and reports the change.
     */
    @JvmStatic
    fun onSettingChange(isEnabled: Boolean) {
        val pref = PopTextPreference.pref
        with(PopTextPreference) { pref.setPopTextEnable(isEnabled) }
        PopTextData.updateVisibilityScope()
        with(PopTextPreference) { pref.setPopTextSettingChangeManually(true) }
        PopTextEvents.onSettingChange(isEnabled)
    }


    /**
     * Returns false only when the session is disabled; with an enabled session it returns true
     * even when no style is chosen. A style already set is kept until clearPopText, so one session
     * shows one style.
     */
    @JvmStatic
    fun setUpPopTextView(languageCode: String): Boolean {

        if (mPopTextUtil == null) {
            mPopTextUtil = PopTextUtil()
        }
        if (!PopTextData.popTextEnableSession) {
            return false
        }
        if (mPopTextUtil?.mPopTextModelItem != null) {
            return true
        }
        val allPopTextStyle = PopTextData.getPopTextStyle(languageCode)
        if (It.isEmptyList(allPopTextStyle)) {
            mPopTextUtil?.mPopTextModelItem = null
            return true
        }
        // Picks an index in 0 until size; for example, 3 styles give 0, 1 or 2.
        val random = rand.nextInt(allPopTextStyle?.size!!)
        mPopTextUtil?.languageCode = languageCode

        // When PopText is off, no style is set; with decay logic on, the util is also marked
        // branding-only.
        if (PopTextData.isPopTextEnable) {
            val tempPopTextModel = allPopTextStyle[random]
            mPopTextUtil?.mPopTextModelItem = tempPopTextModel
            // Start downloading the font in advance
            BobbleCoreSDK.applicationScope.launch {
                tempPopTextModel.font?.url?.let {
                    BobbleCoreSDK.fontDownloader
                        .getFontTypeface(it, -1)
                }
            }

        } else {
            if (PopTextData.isDecayLogicEnable()) {
                mPopTextUtil?.forBrandingOnly = true
            }
            mPopTextUtil?.mPopTextModelItem = null
        }
        return true
    }

    /**
     * The session is on only when both the kill-switch flag and isEnable are true.
     */
    @JvmStatic
    fun updatePopTextCurrentSession(isEnable: Boolean) {
        PopTextData.popTextEnableSession = PopTextData.isPopTextKillSwitchEnable && isEnable
    }

    /**
     * The stored count is updated before the current session flag is recomputed.
     */
    @JvmStatic
    fun updatePopTextSessionCount(isEnable: Boolean) {
        // Update the PopText session count
        PopTextData.updatePopTextSessionCount(isEnable)
        // Update the current PopText session
        updatePopTextCurrentSession(isEnable)
    }

    /**
     * A new Gson parses every call; a JSON literal null makes fromJson return null, and the !!
     * then throws NullPointerException.
     */
    fun createPopText(text: String, popTextStyleJson: String, isPredicted: Boolean): BobbleContent {

        val popTextModel = Gson().fromJson(popTextStyleJson, PopTextModelItem::class.java)
        return PoptextBobbleContent(popTextModel!!, text, isFromPrediction = isPredicted)
    }

    /**
     * Runs on the Default dispatcher and returns null when there is no util. A mapped style is
     * prepared at most once, and only for text within popTextMaxChar counted with
     * getLengthWithUnicode. For example, with a limit of 20 and a 25-character text, nothing is
     * prepared and the plain model item is returned.
     */
    suspend fun getCurrentSelectedPopTextStyle(otfText: String): PopTextModelItem? {

        return withContext(Dispatchers.Default) {
            val lengthWithUnicode = TextUtil.getLengthWithUnicode(otfText)
            if (mPopTextUtil?.mPopTextMappedStyle == null && lengthWithUnicode <= PopTextData.popTextMaxChar) {
                mPopTextUtil?.preparePopTextStyle(otfText);
            }

            if (mPopTextUtil?.mPopTextMappedStyle != null) {
                (mPopTextUtil?.mPopTextMappedStyle)
            } else {
                mPopTextUtil?.mPopTextModelItem
            }
        }
    }

    /**
     * Renders the given model, not the stored one, and unlike getPopTextPreview it neither checks
     * the session nor logs trackers; a missing util yields a failure in both branches.
     */
    suspend fun getPopTextPreviewForModel(
        text: String,
        maxWidth: Int,
        maxHeight: Int,
        popTextModel: PopTextModelItem
    ): BobbleResult<Bitmap> {

        if (with(PopTextPreference) { PopTextPreference.pref.getEnableDynamicPopTextSizing() }) {
            val popButtonBitmap: BobbleResult<Bitmap> =
                mPopTextUtil?.generatePreviewForPopTextModelV2(
                    text,
                    maxWidth,
                    maxHeight,
                    popTextModel
                )
                    ?: return BobbleResult.failure("NUll mPopTextUtil")
            return (popButtonBitmap)
        } else {
            val popButtonBitmap: Bitmap =
                mPopTextUtil?.generatePreviewLegacy(
                    text,
                    BobbleCoreSDK.applicationContext,
                    maxWidth,
                    maxHeight,
                    popTextModel
                )
                    ?: return BobbleResult.failure("NUll mPopTextUtil")
            return BobbleResult.success(popButtonBitmap)
        }
    }

    /**
     * Copies the bundled raw pop_text resource into preferences as the seeded style data.
     */
    fun seedPopText(context: Context) {
        with(PopTextPreference) { PopTextPreference.pref.setSeededPopTextValue(
            ResourceUtils.getResourceString(context, R.raw.pop_text)
        ) }
    }

    /**
     * Same as seedPopText, but for the white-listed word JSON resource.
     */
    fun seedWhiteListPopTextJSON(context: Context) {
        with(PopTextPreference) { PopTextPreference.pref.setSeedWhiteListedWordPopText(
            ResourceUtils.getResourceString(context, R.raw.white_list_pop_text)
        ) }
    }
}
