/*
 * Keeps an in-memory map from emoji to animation URL and uses it to show a large animated emoji
 * popup over the keyboard. The map is filled from a server response through loadAnimations,
 * usually started by launchLoad, or from a list of URL models through cacheUrls. Entries are added
 * or overwritten and never removed. showBigmoji then shows at most one popup for an emoji. It
 * needs the kill-switch prefs to allow the screen, portrait orientation, a known URL, and a
 * settings entry for the current host package.
 */
package app.emoji.lottie

import android.content.Context
import android.content.res.Configuration
import kotlinx.coroutines.Dispatchers
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.drasator.LottieAnimationResponseModel
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.ViewUtil2
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

object LottieEmojiCache {

    /**
     * Synchronized because loadAnimations writes from the Dispatchers.Default context while lookups may come
     * from other threads. Each call locks on its own, and getData hands out this live map, so
     * iterating over it needs a synchronized block on the map.
     */
    private val emojiToUrl = Collections.synchronizedMap(mutableMapOf<String, String>())
    /**
     * Shared, process-wide flag, writable from outside only through setPending.
     */
    var isPending: Boolean = false
        private set

    @JvmStatic
    fun getData(): MutableMap<String, String> {
        return emojiToUrl
    }

    @JvmStatic
    fun getUrlForEmoji(emoji: String): String? {
        return if (emojiToUrl.containsKey(emoji)) {
            getData()[emoji]
        } else null
    }

    @JvmStatic
    fun hasData() : Boolean {
        return emojiToUrl.isNotEmpty()
    }

    @JvmStatic
    fun setPending(pending: Boolean) {
        isPending = pending
    }

    @JvmStatic
    suspend fun loadAnimations(response: LottieAnimationResponseModel) {
        withContext(Dispatchers.Default) {
            try {
                response.emojiStickerAnimations.forEach {
                    it.emojis.forEach { emoji ->
                        val bigmojiUrl = it.lottieAnimationURL
                        getData()[emoji] = bigmojiUrl
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun launchLoad(response: LottieAnimationResponseModel) = GlobalScope.launch {
        loadAnimations(response)
    }

    @JvmStatic
    fun showBigmoji(emoji: String, context: Context, screenAt: String, bigmojiBobbleContent: BigmojiBobbleContent) {
        try {
            if(!isScreenEnabled(screenAt)){
                return
            }
            if (Settings.getInstance().current.mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Clears the pending flag before the lookup. The loop below checks it again before
                // showing a popup.
                LottieEmojiCache.setPending(false)
                val url = getUrlForEmoji(emoji)

                val keyboardSwitcher = KeyboardSwitcher.getInstance()
                if(url != null) {
                    // Space left below the popup anchor. With a custom view, it is input height
                    // minus container height. Otherwise the keyboard, adoption prompt and top
                    // container heights are subtracted, so 900 - 700 - 0 - 100 gives 100.
                    var bottomPadding: Int
                    if (keyboardSwitcher.customViewContainerHeight != 0) {
                        bottomPadding = (keyboardSwitcher.inputViewHeight - keyboardSwitcher.customViewContainerHeight)
                    } else {
                        bottomPadding = keyboardSwitcher.inputViewHeight - keyboardSwitcher.keyboardHeight - keyboardSwitcher.adoptionPromptHeight - keyboardSwitcher.topViewContainerHeight
                    }
                    val animations = LottiePrefs.getAnimationSettings()
                    // Uses the first settings entry that lists the host package and has all four
                    // display values, shows one popup, then stops. A null package name is matched
                    // as "unknown".
                    for (lottieAnimationSettingItem in animations) {
                        val packageName = BobbleKeyboard.packageName ?: "unknown"
                        if (!lottieAnimationSettingItem.packageNames.contains(packageName)) {
                            continue
                        }
                        if (lottieAnimationSettingItem.lottieAnimationDisplayDelay == null || lottieAnimationSettingItem.lottieAnimationXCoordinate == null || lottieAnimationSettingItem.lottieAnimationYCoordinate == null || lottieAnimationSettingItem.lottieDimensions == null) {
                            continue
                        }
                        if (isPending) {
                            continue
                        }
                        val emojiLottieUtil = BigmojiPopup(BobbleApp.getInstance())
                        emojiLottieUtil.show(
                            url,
                            lottieAnimationSettingItem.lottieAnimationXCoordinate,
                            bottomPadding - ViewUtil2.dpToPx(
                                lottieAnimationSettingItem.lottieAnimationYCoordinate.toFloat(),
                                context
                            ),
                            lottieAnimationSettingItem.lottieDimensions,
                            lottieAnimationSettingItem.lottieAnimationDisplayDelay,
                            keyboardSwitcher,
                            screenAt,
                            bigmojiBobbleContent
                        )
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The master Lottie switch overrides everything. When it is on, the emoji-suggestion and
     * emoji-screen values each have their own flag, and any other screen counts as enabled.
     */
    private fun isScreenEnabled(screenAt: String) : Boolean {
        var isEnabled = true
        if((!AiKillSwitchPrefs.getInstance().isLottieAnimationsEnabled())) {
            isEnabled =  false
        }else {
            when (screenAt) {
                AnalyticsKeys.KB_EMOJI_SUGGESTION -> {
                    isEnabled = AiKillSwitchPrefs.getInstance().isLottieForEmojiGridEnabled()
                }

                "kb_emoji_screen" -> {
                    isEnabled = AiKillSwitchPrefs.getInstance().isLottieForEmojiPanelEnabled()
                }
            }
        }
        return isEnabled
    }

    @JvmStatic
    fun cacheUrls(lottieUrlsModelList : List<LottieUrlsModel>){
        try {
            lottieUrlsModelList.forEach {
                val bigmojiUrl = it.lottieUrl
                getData()[it.emojis] = bigmojiUrl
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
