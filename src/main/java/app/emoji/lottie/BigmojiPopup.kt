/*
 * Shows a downloaded Lottie animation in a small non-focusable popup above the keyboard for a set
 * time, then hides it. show inflates the view, passes this object to the keyboard switcher and
 * builds the popup. onAttach records the anchor view and onDetach closes the popup. loadBigmoji
 * fetches the animation JSON off the main thread, waits the requested delay on the main thread,
 * rechecks that everything is still usable, then shows the popup, logs a shown event and dismisses
 * it after durationMillis. The view, popup and anchor live in fields shared by all these calls, so
 * a later show replaces what an earlier one set.
 */
package app.emoji.lottie

import ai.mint.keyboard.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.PopupWindow
import com.airbnb.lottie.LottieAnimationView
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.preferences.UIPrefs
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.DimensionUtils
import com.lorlemex.keyboard.util.StorageUtils
import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Big moji lottie animation
 */
class BigmojiPopup(val context: Context) : LottieViewCallback {

    /**
     * Read once when the object is built; the stored play duration is in seconds, so 3 becomes
     * 3000 ms, and later changes to the preference reach only new instances.
     */
    val durationMillis = UIPrefs.getInstance().lottiePlayDuration * 1000L
    /**
     * Set by each show call and read again on the main thread after the download, so the latest
     * inflated view is the one that gets animated.
     */
    var lottieView: LottieAnimationView? = null
        private set
    /**
     * Needed to place the popup; show builds no popup while this is null.
     */
    private var anchorView: View? = null
    private var popupWindow: PopupWindow? = null


    /**
     * Both checks run just before display, because the keyboard or its context may have gone away
     * during the download and the delay.
     */
    private fun isPopupAllowed(context: Context): Boolean {
        return CommonUtils.shouldRefreshNow() && CommonUtils.isContextUsable(context)
    }

    override fun onAttach(anchorView: View?) {

        // A null anchor is ignored, so a previously recorded anchor stays in use.
        if (anchorView != null) {
            this.anchorView = anchorView
        }
    }

    /**
     * Closing the popup here keeps it from outliving the view it is anchored to.
     */
    override fun onDetach() {
        dismissPopup()
    }

    /**
     * Sizes the popup as a square of size dp converted to pixels. Nothing is downloaded when no
     * anchor is known or the URL is not valid, and any exception while inflating or building is
     * printed and swallowed.
     */
    fun show(
        clickedEmojiUrl: String,
        xOffset: Int,
        yOffset: Int,
        size: Int,
        delay: Int,
        keyboardSwitcher: KeyboardSwitcher,
        screenAt: String,
        bigmojiBobbleContent: BigmojiBobbleContent
    ) {
        try {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val lottieView = inflater.inflate(R.layout.lottie_res, null)
            this.lottieView = lottieView.findViewById(R.id.lottie_animation)
            keyboardSwitcher.initialiseKeyboardInputView(this)
            if (anchorView != null) {
                // The last argument false makes the popup non-focusable, so it does not take focus
                // from the keyboard while it shows.
                popupWindow = PopupWindow(
                    lottieView,
                    DimensionUtils.dpToPx(size.toFloat(), context),
                    DimensionUtils.dpToPx(size.toFloat(), context),
                    false
                );
                if (URLUtil.isValidUrl(clickedEmojiUrl)) {
                    loadBigmoji(
                        clickedEmojiUrl,
                        xOffset,
                        yOffset,
                        delay,
                        keyboardSwitcher,
                        screenAt,
                        bigmojiBobbleContent
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissPopup() {
        try {
            // Only a popup that is showing is dismissed and cleared; one that was built but never
            // shown stays in the field until the next show replaces it.
            popupWindow?.let {
                if (it.isShowing) {
                    popupWindow?.dismiss()
                    popupWindow = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns at once because the work runs in the keyboard-open scope. Nothing happens if the
     * keyboard or that scope is null. The try covers only the launch; errors inside the coroutine
     * go to exceptionHandler.
     */
    fun loadBigmoji(
        clickedEmojiUrl: String,
        xOffset: Int,
        yOffset: Int,
        delay: Int,
        keyboardSwitcher: KeyboardSwitcher,
        screenAt: String,
        bigmojiBobbleContent: BigmojiBobbleContent
    ) {
        try {
            keyboardSwitcher.bobbleKeyboard?.keyboardOpenScope?.launch(
                Dispatchers.IO + exceptionHandler
            ) {
                // Downloads into the lottie directory under a fixed cache key and reads the
                // resulting file as text; when no path comes back, the data stays null and nothing
                // is shown.
                val lottieAnimationData = withContext(Dispatchers.IO) {
                    ResourceDownloader.downloadResourcesSuspend(
                        clickedEmojiUrl,
                        BigmojiLottieConfig.INSTANCE.lottieDirPath,
                        cacheKey = "story_static_resource"
                    ).first?.let { fontFilePath ->
                        File(fontFilePath).readText()
                    }
                }
                // The delay and all view work run on the main thread; the delay argument is in
                // milliseconds, so 500 waits half a second before the checks.
                withContext(Dispatchers.Main) {
                    delay(delay.toLong())
                    lottieView.let { lottieView ->
                        if (!lottieAnimationData.isNullOrEmpty()) {
                            // Every condition is checked after the wait, and the popup is skipped
                            // while LottieEmojiCache reports a pending state.
                            if (isPopupAllowed(
                                    context
                                ) &&
                                popupWindow != null &&
                                GeneralUtils.isValidContextForGlide(
                                    context

                                ) &&
                                lottieView != null &&
                                !LottieEmojiCache.isPending
                            ) {
                                popupWindow?.isOutsideTouchable = true
                                popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                // The x offset is converted from dp to pixels, while the y offset
                                // is passed as given; both are measured from the top-left of the
                                // window that holds the anchor.
                                popupWindow?.showAtLocation(
                                    anchorView, Gravity.TOP or Gravity.START,
                                    DimensionUtils.dpToPx(xOffset.toFloat(), context), yOffset
                                )
                                // The file name taken from the URL serves as the cache key for the
                                // parsed animation.
                                lottieView.setAnimationFromJson(
                                    lottieAnimationData,
                                    StorageUtils.getFileName(clickedEmojiUrl)
                                )
                                lottieView.animate()

                                EventBuilder().withEventName("lottie_animation_shown")
                                    .withEventAction("feature")
                                    .withScreenName(screenAt)
                                    .withSessionId(true)
                                    .withPackageName(true)
                                    .addLabelParam("content_id", bigmojiBobbleContent.id)
                                    .addLabelParam("content_type", "bigMoji").log()

                                // Keep the animation on screen for the configured duration
                                delay(durationMillis)
                                // This dismisses only if the popup is still showing; onDetach may
                                // already have closed it during the wait.
                                dismissPopup()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Prints any uncaught exception from the loadBigmoji coroutine so that it goes no further.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

}
