/*
 * Extension functions on BobbleKeyboard prepare content and text for the focused app. They rewrite
 * a sticker's MIME type per target package before committing it through InputContentCommitter.
 * They pick emoji suggestions from either a native dictionary lookup or a static word map,
 * depending on a kill-switch preference. They also delay a direct text share until the current
 * text matches the expected label. Most asynchronous work is launched on the keyboard's own
 * coroutine scopes, so it stops when those scopes are cancelled. A single file-level job holds the
 * pending share, so a newer share request cancels the older one.
 */
@file:JvmName("KeyboardHelpersKt")

package com.lorlemex.keyboard.util

import ad.suggestion.view.AdPlacementChecker
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import app.model.PackageBundle
import com.android.inputmethod.keyboard.KeyboardActionListener as KeyboardActionListener2
import com.android.inputmethod.indic.NgramContext
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.ApplicationManager
import com.lorlemex.keyboard.singletons.ContactPackagesDataStore
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.getMimeType
import deeplink.DeepLinkHandler
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// Pending delayed direct-share job; a new share request cancels the previous one.
private var pendingShareJob: Job? = null

fun BobbleKeyboard.updateOrientationState() {
    // If resources or the configuration is null, the comparison is false, so the state is reported
    // as not portrait.
    val isPortrait = (resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT)
    keyboardOpenScope.launch {
        AdPlacementChecker.updateClipboardVisibility(packageName, isPortrait)
    }
}

fun BobbleKeyboard.clearRightStripPopText() {
    // The text is cleared at once, before the launch; only the pop-text clean-up waits for the
    // main dispatcher and the storage check.
    inputLogic.clearTextOnStickerShare()
    keyboardOpenScope.launch(Dispatchers.Main) {
        if (CommonUtils.isStorageReady(this@clearRightStripPopText)) {
            suggestionStripView?.mRightStripView?.cleanPopText(false, false, false)
        }
    }
}

fun BobbleKeyboard.commitStickerImage(uri: Uri?, mimeType: String?): Boolean {
    if (uri == null) return false

    // The type falls back from the caller's value to one inferred from the URI, then to PNG, so it
    // is never null from here on.
    var finalMimeType = mimeType
        ?: uri.getMimeType()
        ?: BobbleConstants.PNG_MIME_TYPE

    val currentAppPackageName = currentPackageName.orEmpty()

    // Branches are tried in order, and the WhatsApp branch wins for WhatsApp packages whatever the
    // type: video/mp4 becomes PNG, image/webp becomes image/webp.wasticker, and anything else
    // passes through.
    finalMimeType = when {
        WhatsAppPackageChecker.isWhatsAppPackage(currentAppPackageName) -> {
            when (finalMimeType) {
                "video/mp4" -> BobbleConstants.PNG_MIME_TYPE
                "image/webp" -> "image/webp.wasticker"
                else -> finalMimeType
            }
        }

        // A GIF sent to either Instagram package is committed as PNG instead.
        finalMimeType == BobbleConstants.GIF_MIME_TYPE &&
                (currentAppPackageName == "com.instagram.android" ||
                        currentAppPackageName == "com.instagram.lite") -> {
            BobbleConstants.PNG_MIME_TYPE
        }

        finalMimeType == "image/webp" &&
                (currentAppPackageName == "com.instagram.android" ||
                        currentAppPackageName == "com.instagram.lite") -> {
            BobbleConstants.PNG_MIME_TYPE
        }

        // For Telegram only, image/jpeg is rewritten to image/jpg; other types pass through
        // unchanged.
        currentAppPackageName == "org.telegram.messenger" &&
                finalMimeType == "image/jpeg" -> {
            "image/jpg"
        }

        else -> finalMimeType
    }

    // The content is committed only if the rewritten type is in the editor's supported list, so a
    // type like image/webp.wasticker must appear there or the method returns false.
    return if (getSupportedMimeTypes().contains(finalMimeType)) {
        InputContentCommitter.getInstance(applicationContext).commitContent(
            "", finalMimeType, uri,
            currentInputEditorInfo, currentInputConnection, currentInputBinding
        )
    } else {
        false
    }
}

fun BobbleKeyboard.getEmojiSuggestions(text: String): List<String> {
    // Both lookups receive the text lowercased with the default locale, so map keys must be
    // lowercase to match.
    return if (AiKillSwitchPrefs.getInstance().isEmojiDictMappingEnabled) {
        getEmojiFromDictionary(text.lowercase(Locale.getDefault()))
    } else {
        getEmojiFromMap(text.lowercase(Locale.getDefault()))
    }
}

private fun BobbleKeyboard.getEmojiFromDictionary(input: String): List<String> {
    try {
        // A null or invalid dictionary, or empty input, gives an empty list without querying.
        val localDictionary = mEmojiMappingDictionary ?: return emptyList()

        if (!localDictionary.isValidDictionary) {
            return emptyList()
        }

        if (input.isEmpty()) {
            return emptyList()
        }

        val settingsValuesForSuggestion = SettingsValuesForSuggestion(
            false, false, null, false
        )
        // The composer is empty, so suggestions come only from the ngram context built from the
        // input.
        val wordComposer = WordComposer()
        val floatArray = floatArrayOf(-1.0f)

        // Previous-word context holding the trimmed input
        val ngramContext = NgramContext(
            *arrayOf(
                NgramContext.WordInfo(
                    input.trim()
                )
            )
        )

        val settingsList = localDictionary.getSuggestions(
            wordComposer.composedDataSnapshot,
            ngramContext,
            mKeyboardSwitcher.keyboard.proximityInfo.nativeProximityInfo,
            settingsValuesForSuggestion,
            0,
            1.0f,
            floatArray
        )

        val list = ArrayList<String>()
        for (suggestedWordInfo in settingsList) {
            suggestedWordInfo.mWord?.let { list.add(it) }
        }
        // Each suggested word is decoded with CommonUtils.decodeHexString, and words that decode
        // to an empty string are dropped.
        val emojiFromDict = list.map(CommonUtils::decodeHexString)
        return emojiFromDict.filter { it.isNotEmpty() }
    } catch (e: Throwable) {
        // Any Throwable, including failures from the native lookup, results in an empty list.
        e.printStackTrace()
        return emptyList()
    }
}

private fun getEmojiFromMap(input: String): List<String> {
    // The match is exact on the whole lowercased input; an empty map, a missing key or a null
    // value all yield an empty list.
    if (BobbleKeyboard.suggestedWordToEmojiMap.isEmpty()) {
        return emptyList()
    }

    if (BobbleKeyboard.suggestedWordToEmojiMap.containsKey(input)) {
        return BobbleKeyboard.suggestedWordToEmojiMap[input] ?: emptyList()
    }
    return emptyList()
}

fun getSupportedMimeTypes(): List<String> {
    // A null result from the switcher becomes an empty list, so callers never see null.
    return KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList() ?: emptyList()
}

/**
 * SupervisorJob keeps one failing child from cancelling its siblings, and Main.immediate runs at
 * once when already on the main thread.
 */
fun createMainScope(): CoroutineScope =
    CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

fun BobbleKeyboard.shareDirectSharingText(directSharingAttributes: PackageBundle, packageName: String) {
    // Cancelling first means only the most recent request within the one-second window can commit.
    pendingShareJob?.cancel()
    try {
        pendingShareJob = keyboardOpenScope.launch {
            // After the delay, the text is read again; it is committed only if it equals the
            // bundle's label exactly, and a mismatch is neither committed nor logged.
            delay(1000L)
            val currentTextAfterDelay = currentText
            if (currentTextAfterDelay.isNullOrEmpty()) {
                CalsaRenEventUtils.logChatbotTextSharedFailed(
                    BobbleKeyboard.sUniqueSessionId,
                    directSharingAttributes.retryCount,
                    "internal_ad",
                    packageName,
                    CommonUtils.getAppVersionName(packageName),
                    "currentText is null or empty",
                    "kb_smart_suggestions"
                )
                return@launch
            }
            if (directSharingAttributes.label == currentTextAfterDelay) {
                // The sharing attributes are cleared before committing, so the same bundle is not
                // shared again.
                mKeyboardSwitcher.clearDirectSharingAttributes()
                commitTextBullet(currentTextAfterDelay)
                // The logged duration is the milliseconds elapsed since the bundle's nextRunTime.
                CalsaRenEventUtils.logChatbotTextShared(
                    packageName,
                    BobbleKeyboard.sUniqueSessionId,
                    directSharingAttributes.retryCount,
                    "internal_ad",
                    System.currentTimeMillis() - directSharingAttributes.nextRunTime,
                    currentTextAfterDelay,
                    "kb_smart_suggestions"
                )
            }
        }
    } catch (e: Exception) {
        // Only exceptions raised while launching reach this handler; those thrown inside the
        // coroutine body do not.
        CalsaRenEventUtils.logChatbotTextSharedFailed(
            BobbleKeyboard.sUniqueSessionId,
            directSharingAttributes.retryCount,
            "internal_ad",
            packageName,
            CommonUtils.getAppVersionName(packageName),
            e.message,
            "kb_smart_suggestions"
        )
    }
}


fun shareStickerToPackage(
    packageName: String?,
    context: Context?,
    keyboardActionListener: KeyboardActionListener2?,
    contentUri: Uri?,
    mimeType: String?
) {
    if (packageName == null) return
    if (context == null) return
    if (contentUri == null) return
    // A GIF is recognised only by a path ending in lowercase ".gif".
    val isGifSent = contentUri.path?.endsWith(".gif") == true
    // Because && binds tighter than ||, a GIF tries shareGif first and falls back to shareSticker
    // if that does not return true, while other content goes straight to shareSticker; either one
    // returning true ends here.
    if (isGifSent && keyboardActionListener?.shareGif(contentUri) == true ||
        keyboardActionListener?.shareSticker(contentUri) == true
    ) {
        return
    }
    try {
        // Otherwise a share intent carrying the URI and empty text is resolved against the target
        // package and started.
        val sendIntent = DeepLinkHandler.createShareIntent(
            listOf(contentUri),
            ""
        )
        val intentToUse = DeepLinkHandler.resolveIntentForPackage(
            context,
            packageName,
            sendIntent
        )
        DeepLinkHandler.startActivitySafely(
            context,
            intentToUse,
            isFromKeyboard = true
        )
    } catch (e: Throwable) {
        // Any failure while building or starting the intent is only logged.
        BLog.printStackTrace(e)
    }
}

/**
 * The receiver is mapped through the font mapper using the currently selected keyboard font id.
 */
fun String.resolveBasicFont(): String =
    FontsMapper.getInstance()
        .getBasicFont(this, FontPrefs.getInstance().keyboardSelectedFontId)


fun BobbleKeyboard.loadContactAppPackages() {
    lifeCycleScope.launch {
        // collectLatest keeps pushing each non-null package list to ApplicationManager for as long
        // as lifeCycleScope is active, and null emissions are skipped.
        ContactPackagesDataStore.contactPackageList.getFlow().collectLatest { it ->
            it?.let { list ->
                ApplicationManager.getInstance().setContactAppPackagesURL(list)
            }
        }
    }
}
