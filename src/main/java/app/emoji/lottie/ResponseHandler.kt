/*
 * Applies responses for the big-emoji animation feature. One function stores emoji-to-animation
 * URL mappings and the other saves remote switches and timings into preferences.
 * prefetchAnimations works in the background: it first trims the animation cache directory to its
 * size limit, then inserts one database row per emoji. applyBigmojiSettings runs on the caller's
 * thread and saves each recognised key as soon as it is read.
 */
package app.emoji.lottie

import com.drasator.LottieAnimationResponseModel
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.preferences.ApiCallPrefs
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.preferences.UIPrefs
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Returns at once; the work runs in the application scope on the Default dispatcher. Null groups
 * are skipped, but a null emoji or URL throws at the !! and the catch ends the loop, so rows
 * inserted before it remain and the rest are skipped.
 */
fun prefetchAnimations(response: LottieAnimationResponseModel) {

    BobbleCoreSDK.applicationScope.launch {

        try {
            withContext(Dispatchers.Default) {
                ResourceDownloader.restrictCacheDir(
                    BigmojiLottieConfig.INSTANCE.getDIR_NAME(),
                    BigmojiLottieConfig.INSTANCE.getMAX_CACHE_SIZE()
                );

                response.emojiStickerAnimations?.forEach { animations ->

                    animations?.let {
                        val emojis = it.emojis
                        val lottieAnimationURL = it.lottieAnimationURL
                        // Each emoji in a group is mapped to that group's single URL, so a group
                        // with three emojis yields three rows with the same URL.
                        emojis.forEach { emoji ->
                            val lottie = LottieUrlsModel(emoji!!, lottieAnimationURL!!)
                            AppDatabase.getInstance()
                                .lottieUrlDao().insert(lottie)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Does nothing unless the settings object is present. Each key is optional and is saved right
 * after it is set, so if a later key has the wrong type, the exception stops processing but
 * earlier settings stay saved.
 */
fun applyBigmojiSettings(response: JSONObject) {
    if (response.has("bigmojiAnimationSettings")) {
        try {
            val lottieConfig = response.getJSONObject("bigmojiAnimationSettings")
            if (lottieConfig.has("enable")) {
                AiKillSwitchPrefs.getInstance()
                    .setLottieAnimationsEnabled((lottieConfig.getBoolean("enable")))
                AiKillSwitchPrefs.getInstance().applyChanges()
            }
            if (lottieConfig.has("enableForEmojiGrid")) {
                AiKillSwitchPrefs.getInstance()
                    .setLottieForEmojiGridEnabled((lottieConfig.getBoolean("enableForEmojiGrid")))
                AiKillSwitchPrefs.getInstance().applyChanges()
            }
            if (lottieConfig.has("enableForEmojiPanel")) {
                AiKillSwitchPrefs.getInstance()
                    .setLottieForEmojiPanelEnabled((lottieConfig.getBoolean("enableForEmojiPanel")))
                AiKillSwitchPrefs.getInstance().applyChanges()
            }
            if (lottieConfig.has("animationDuration")) {
                // Stored in seconds; BigmojiPopup multiplies it by 1000 when an instance is
                // created, so a new value affects only popups built afterwards.
                UIPrefs.getInstance().lottiePlayDuration = lottieConfig.getInt("animationDuration")
                UIPrefs.getInstance().saveChanges()
            }
            if (lottieConfig.has("requestInterval")) {
                ApiCallPrefs.getInstance()
                    .setLottieCallInterval(lottieConfig.getLong("requestInterval"))
                ApiCallPrefs.getInstance().applyChanges()
            }
            if (lottieConfig.has("lottieAnimationSettings")) {
                // Kept as a raw string for LottiePrefs and not parsed here.
                val animationSettings = lottieConfig.getString("lottieAnimationSettings")
                LottiePrefs.INSTANCE.setAnimationSettings(animationSettings)
                LottiePrefs.INSTANCE.apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
