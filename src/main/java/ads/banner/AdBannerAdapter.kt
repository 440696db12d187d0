/*
 * A RecyclerView adapter that shows a list of ad banners in one layout, horizontal or vertical,
 * chosen by bannerType for every row. Each bind logs impression trackers and a display event,
 * loads the banner image with Glide, and sets a click listener. A horizontal click opens a web
 * view, a custom tab or a URL, or hands the deeplink to the deeplink handler. A vertical click
 * runs the deeplink under a timeout and shares the static image as a sticker if it times out. For
 * vertical banners, startAutoScroll runs one coroutine on viewScope that plays each visible
 * banner's animated image in turn, using currentPosition across runs, while the detach and recycle
 * hooks put static images back or clear Glide requests.
 */
package ads.banner

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsEvents
import analytics2.ErrorEventLogger
import app.sticker.StickerShareHelper
import app.viewbinding.HorizontalAdBannerBinding
import app.viewbinding.VerticalAdBannerBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.acid.AcidTextHolder
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.textual.enum_.AdBannerType
import com.lorlemex.keyboard.content.textual.model.AdBanner
import com.lorlemex.keyboard.custom.webSearch.ChromeTab
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider
import com.lorlemex.keyboard.custom.webSearch.WebSearchView
import com.lorlemex.keyboard.deeplink.DeepLinkQueryParamKeys
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.UrlLauncher
import com.lorlemex.keyboard.util.ValueUtils
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil
import deeplink.DeepLinkData
import deeplink.DeepLinkHandler2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.URLDecoder
import java.util.UUID
import kotlin.coroutines.resume

/**
 * bannerList is kept by reference, so updateBanners clears and refills the caller's list object.
 * viewScope runs click coroutines and the auto-scroll job, so cancelling that scope stops both.
 */
class AdBannerAdapter(
    private val screenName: String?,
    private val sourceName: String?,
    private val context: Context,
    private val bannerList: MutableList<AdBanner>,
    private val viewScope: CoroutineScope,
    private val bannerType: AdBannerType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * It lives in the companion, so one flag is shared by every adapter instance. Only the
         * vertical click listener reads and sets it, so a pending vertical click in one adapter
         * also blocks vertical taps in another.
         */
        var isClickInProgress: Boolean = false
    }

    /**
     * Index of the banner the auto-scroll loop animates next. It survives between startAutoScroll
     * calls, so a restart resumes at the same banner if that banner is still in the visible range.
     */
    private var currentPosition = 0
    /**
     * Callers can read it, for example to cancel it, but only startAutoScroll assigns it.
     */
    var scrollJob: Job? = null
        private set

    /**
     * The next startAutoScroll moves it to the first visible position if 0 is outside the visible
     * range.
     */
    fun resetPosition() {
        currentPosition = 0
    }

    override fun getItemCount(): Int {
        return bannerList.size
    }

    /**
     * Every row gets the same type, so one adapter never mixes layouts. The returned ordinal is
     * the value onCreateViewHolder matches on.
     */
    override fun getItemViewType(position: Int): Int {
        return when (bannerType) {
            AdBannerType.VIEW_TYPE_VERTICAL_BANNER_AD -> {
                AdBannerType.VIEW_TYPE_VERTICAL_BANNER_AD.ordinal
            }

            AdBannerType.VIEW_TYPE_HORIZONTAL_BANNER_AD -> {
                AdBannerType.VIEW_TYPE_HORIZONTAL_BANNER_AD.ordinal
            }
        }
    }

    /**
     * Only the vertical holder needs the position, because it plays the animated image only at
     * position 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adBanner = bannerList[position]
        when (holder) {
            is HorizontalViewHolder -> {
                holder.bind(adBanner)
            }

            is VerticalViewHolder -> {
                holder.bind(adBanner, position)
            }
        }
    }

    /**
     * Layouts are inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            AdBannerType.VIEW_TYPE_HORIZONTAL_BANNER_AD.ordinal -> HorizontalViewHolder(
                HorizontalAdBannerBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )

            AdBannerType.VIEW_TYPE_VERTICAL_BANNER_AD.ordinal -> VerticalViewHolder(
                VerticalAdBannerBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )

            else -> throw IllegalArgumentException(
                "Unknown viewType: $viewType"
            )
        }
    }

    // region ViewHolders
    inner class HorizontalViewHolder(private val binding: HorizontalAdBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Trackers and the display event fire on every bind, so a banner scrolled away and back is
         * logged again.
         */
        fun bind(adBanner: AdBanner) {
            Tracker.logMultiple(adBanner.trackers?.impression)
            AnalyticsEvents.logBannerDisplayed(
                screenName,
                sourceName,
                adBanner.id,
                adBanner.staticBannerUrl,
                adBanner.redirectionType,
                "horizontal",
                adBanner.brandCampaignID,
                null
            )

            // Glide is called only for a usable context. Any exception is printed and leaves the
            // view as it was.
            try {
                if (CommonUtils.isContextUsable(context)) {
                    // The placeholder is a random colour chosen afresh on each bind.
                    Glide.with(context).load(adBanner.staticBannerUrl)
                        .placeholder(
                            ColorDrawable(
                                GeneralUtils.getRandomDrawableColor(
                                    context
                                )
                            )
                        )
                        .into(binding.bannerAdImageView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The listener is replaced on each bind, so it always uses the banner currently bound
            // to this holder.
            binding.bannerAdImageView.setOnClickListener(View.OnClickListener {
                AnalyticsEvents.logBannerClicked(
                    screenName,
                    sourceName,
                    adBanner.id,
                    adBanner.staticBannerUrl,
                    adBanner.redirectionType,
                    "horizontal",
                    adBanner.brandCampaignID,
                    null
                )
                // One id per click is passed to the click trackers and, for browser and
                // deeplink_redirect, to UrlLauncher, so both see the same value.
                var convId: String? = UUID.randomUUID().toString()
                Tracker.logMultiple(adBanner.trackers?.click, convId)
                // Without a deeplink the redirection type decides where the click goes
                if (adBanner.deeplink.isNullOrEmpty()) {
                    // A redirectionType other than these four strings does nothing after the
                    // analytics and tracker calls.
                    when (adBanner.redirectionType) {
                        "webView" -> {
                            // The click URL goes in under two keys, along with the viewport height
                            // and the banner id.
                            val webViewIntent = Intent(context, WebSearchView::class.java)
                            webViewIntent.putExtra(
                                "COMPANION_WEB_URL",
                                adBanner.clickUrl
                            )
                            webViewIntent.putExtra(
                                "window_height",
                                adBanner.redirectionViewportHeight
                            )
                            webViewIntent.putExtra(
                                "contextual_prompt_banner_id",
                                adBanner.id
                            )
                            webViewIntent.putExtra(
                                "contextual_prompt_web_view_url",
                                adBanner.clickUrl
                            )
                            webViewIntent.putExtra(
                                "comes_from",
                                AnalyticsKeys.COMES_FROM_WEB_VIEW
                            )
                            // NEW_TASK is required to start an activity from a context that is not
                            // an Activity. CLEAR_TASK replaces any task already running that
                            // activity.
                            webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(webViewIntent)
                        }

                        "chrometab" -> {
                            // The viewport height is divided by 100, so 60 is passed as 0.6. It is
                            // set on the shared provider before the tab activity starts.
                            ChromeTabServiceProvider.getInstance()
                                .setWindowHeightProvider(adBanner.redirectionViewportHeight / 100f)
                            val chromeTabIntent = Intent(context, ChromeTab::class.java)
                            chromeTabIntent.putExtra(
                                "contextual_prompt_web_view_url",
                                adBanner.clickUrl
                            )
                            chromeTabIntent.putExtra(
                                "comes_from", AnalyticsKeys.COMES_FROM_CHROME_TAB
                            )
                            chromeTabIntent.putExtra(
                                "contextual_prompt_banner_id",
                                adBanner.id
                            )
                            chromeTabIntent.putExtra(
                                "source",
                                0
                            )
                            // The id of the input field the keyboard is currently serving.
                            chromeTabIntent.putExtra(
                                "field_id",
                                KeyboardSwitcher.getInstance().currentFieldId
                            )
                            chromeTabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(chromeTabIntent)
                        }

                        "browser" -> {
                            // Browser and deeplink_redirect make the same call; redirectionType is
                            // passed through to tell them apart.
                            UrlLauncher.openUrl(
                                "",
                                adBanner.redirectionType,
                                adBanner.clickUrl,
                                BobbleKeyboard.packageName ?: "unknown",
                                BobbleApp.getInstance().applicationContext,
                                convId
                            )
                        }

                        "deeplink_redirect" -> {
                            UrlLauncher.openUrl(
                                "",
                                adBanner.redirectionType,
                                adBanner.clickUrl,
                                BobbleKeyboard.packageName ?: "unknown",
                                BobbleApp.getInstance().applicationContext,
                                convId
                            )
                        }
                    }
                } else {
                    // Unlike the vertical click, this path has no timeout, fallback or click
                    // guard. Any exception from the handler is printed inside the coroutine.
                    viewScope.launch {
                        try {
                            DeepLinkHandler2.handleDeepLinkUrl(
                                context,
                                adBanner.deeplink ?: "",
                                DeepLinkHandleSource(
                                    DeepLinkHandleSourceType.KEYBOARD,
                                    DeepLinkSourcePlacement.QUICK_REPLY
                                ),
                                contextPackage = BobbleKeyboard.packageName ?: "unknown",
                                contextText = AcidTextHolder.getInstance().text!!
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    // endregion

    inner class VerticalViewHolder(val binding: VerticalAdBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Besides the horizontal fields, the display event also carries the id taken from the
         * deeplink.
         */
        fun bind(adBanner: AdBanner, position: Int) {
            Tracker.logMultiple(adBanner.trackers?.impression)
            AnalyticsEvents.logBannerDisplayed(
                screenName,
                sourceName,
                adBanner.id,
                adBanner.staticBannerUrl,
                adBanner.redirectionType,
                "vertical",
                adBanner.brandCampaignID,
                DeepLinkHandler2.getDeepLinkId(adBanner.deeplink)
            )
            // The animated image is used only when all three hold: the companion's attached flag
            // is set, animatedBannerUrl ends in .gif or .webp, and this is position 0. For
            // example, "a.webp" at position 0 with the flag set animates, while the same banner at
            // position 1 loads statically.
            val companion = TextualContentAdapter.Companion
            if ((companion.isAttached()) && (adBanner.animatedBannerUrl
                    ?.endsWith(".gif") == true || adBanner.animatedBannerUrl
                    ?.endsWith(".webp") == true) && position == 0
            ) {
                // If the context is unusable, bind stops here without loading an image or setting
                // the click listener.
                if (!CommonUtils.isContextUsable(context)) {
                    return
                }
                // The static image is fetched ahead of time, so swapping back from the animation
                // on detach or in auto-scroll can use Glide's cache.
                Glide.with(context).load(adBanner.staticBannerUrl).preload()
                loadAnimatedImage(
                    context, binding.bannerAdImageView, adBanner.animatedBannerUrl
                )
                // The flag is cleared after the first animated bind, so later binds, including
                // rebinds of position 0, load the static image until the flag is set again.
                companion.setAttached(false)
            } else {
                loadStaticImage(
                    context, binding.bannerAdImageView, adBanner.staticBannerUrl
                )
            }

            binding.bannerAdImageView.setOnClickListener(View.OnClickListener {
                // Ignore taps while an earlier click is still being handled
                if (isClickInProgress) return@OnClickListener
                // The flag is set before the coroutine starts and cleared when it ends, also when
                // it fails.
                isClickInProgress = true

                AnalyticsEvents.logBannerClicked(
                    screenName,
                    sourceName,
                    adBanner.id,
                    adBanner.staticBannerUrl,
                    adBanner.redirectionType,
                    "vertical",
                    adBanner.brandCampaignID,
                    DeepLinkHandler2.getDeepLinkId(adBanner.deeplink)
                )

                // invokeOnCompletion on this job clears the flag after normal completion, an
                // exception or cancellation.
                viewScope.launch {
                    val deepLink = adBanner.deeplink ?: ""
                    // A null or blank deeplink opens nothing: the click is only logged, and the
                    // flag is cleared at once.
                    if (!ValueUtils.isNotBlank(adBanner.deeplink)) {
                        isClickInProgress = false
                        return@launch
                    }
                    // The stored timeout has a floor of 500 ms: 200 becomes 500, and 3000 stays
                    // 3000.
                    val timeoutDuration =
                        FontPrefs.getInstance().deepLinkTimeoutTextualBannerAds.let { duration ->
                            if (duration <= 500L) 500L else duration
                        }
                    // If handleDeepLinkUrl does not return within the timeout, it is cancelled and
                    // result is null, which selects the fallback below.
                    val result = withTimeoutOrNull(timeoutDuration) {
                        DeepLinkHandler2.handleDeepLinkUrl(
                            context,
                            deepLink,
                            DeepLinkHandleSource(
                                DeepLinkHandleSourceType.KEYBOARD,
                                DeepLinkSourcePlacement.QUICK_REPLY
                            ),
                            contextPackage = BobbleKeyboard.packageName ?: "unknown",
                            contextText = AcidTextHolder.getInstance().text!!
                        )
                    }

                    // The deeplink was not handled in time: share the banner as a sticker instead
                    if (result == null) {
                        // The fallback builds the sticker from the deeplink's text query parameter
                        // and the banner's static image URL. Each becomes an empty string when
                        // absent.
                        withContext(Dispatchers.Main) {
                            val decodedUrl = withContext(Dispatchers.IO) {
                                // Decoding turns percent escapes and plus signs into characters,
                                // so "hi%20there" becomes "hi there" before the query parameter is
                                // read.
                                URLDecoder.decode(deepLink, "UTF-8")
                            }
                            val deepLinkData = DeepLinkData(decodedUrl)
                            val stickerText =
                                deepLinkData.getQueryParam(DeepLinkQueryParamKeys.TEXT) ?: ""
                            val stickerUrl = adBanner.staticBannerUrl ?: ""
                            StickerShareHelper.shareSticker(
                                stickerUrl,
                                stickerText
                            )
                        }
                    }
                    isClickInProgress = false
                }.invokeOnCompletion { isClickInProgress = false }

                // This runs right after the launch, without waiting for the coroutine, so click
                // trackers fire even when the deeplink is blank or the handler later times out.
                Tracker.logMultiple(adBanner.trackers?.click)
            })
        }

        /**
         * The view is first set to a random colour, so an earlier banner's drawable is not shown
         * while the animated file loads. A CustomTarget is used instead of into(view) so the
         * result can be set to loop once and started by hand; Gif and Webp drawables each need
         * their own cast.
         */
        private fun loadAnimatedImage(
            context: Context, imageView: AppCompatImageView, url: String?
        ) {
            try {
                if (CommonUtils.isContextUsable(context)) {
                    imageView.setImageDrawable(
                        ColorDrawable(
                            GeneralUtils.getRandomDrawableColor(
                                context
                            )
                        )
                    )
                    Glide.with(context).load(url).priority(Priority.IMMEDIATE)
                        .placeholder(
                            ColorDrawable(
                                GeneralUtils.getRandomDrawableColor(
                                    context
                                )
                            )
                        )
                        .into(
                            object : CustomTarget<Drawable?>() {
                                // Glide calls this when the request is cleared, for example from
                                // onViewRecycled; the view drops the animated drawable for the
                                // placeholder.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                    imageView.setImageDrawable(placeholder)
                                }

                                override fun onResourceReady(
                                    resource: Drawable, transition: Transition<in Drawable?>?
                                ) {
                                    imageView.setImageDrawable(resource)
                                    if (resource is GifDrawable) {
                                        resource.setLoopCount(1)
                                        resource.start()
                                    }
                                    if (resource is WebpDrawable) {
                                        resource.setLoopCount(1)
                                        resource.start()
                                    }
                                }
                            })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * into(imageView) replaces any earlier Glide request on the same view, so a recycled
         * holder's old load cannot overwrite this image.
         */
        private fun loadStaticImage(
            context: Context, imageView: AppCompatImageView, url: String?
        ) {
            try {
                if (CommonUtils.isContextUsable(context)) {
                    Glide.with(context).load(url)
                        .placeholder(
                            ColorDrawable(
                                GeneralUtils.getRandomDrawableColor(
                                    context
                                )
                            )
                        )
                        .into(imageView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The view is swapped to the static image only if it currently shows an animated drawable. A
     * non-null drawable implies a non-null imageView, so the non-null assertion below holds.
     */
    private fun loadStaticBanner(imageView: AppCompatImageView?, currentPosition: Int) {
        val gif: Drawable? = imageView?.drawable
        if (gif is GifDrawable || gif is WebpDrawable) {
            if (CommonUtils.isContextUsable(context)) {
                Glide.with(context).load(bannerList[currentPosition].staticBannerUrl)
                    .into(imageView!!)
            }
        }
    }

    /**
     * This is null when no holder is laid out for that position, including the -1 the layout
     * manager returns when nothing is visible. The cast assumes every holder is a
     * VerticalViewHolder.
     */
    private fun getImageView(
        recyclerView: RecyclerView,
        adapterPosition: Int
    ): AppCompatImageView? {
        return recyclerView.findViewHolderForAdapterPosition(adapterPosition)
            ?.let { (it as AdBannerAdapter.VerticalViewHolder).binding.bannerAdImageView }
    }

    /**
     * This turns Glide's callback into a suspend call. It resumes with the loaded drawable, or
     * with null when the context is unusable or the load fails. The drawable goes to a standalone
     * target, not a view, so the caller chooses where to show it.
     */
    private suspend fun loadAnimatedBanner(
        pos: Int
    ): Drawable? = suspendCancellableCoroutine { cont ->
        if (!CommonUtils.isContextUsable(context)) {
            cont.resume(null)
            return@suspendCancellableCoroutine
        }
        Glide.with(context).load(bannerList[pos].animatedBannerUrl)
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    cont.resume(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    cont.resume(null)
                }
            })
    }

    /**
     * This stops an animated drawable at that position if its holder is on screen; otherwise it
     * does nothing.
     */
    private fun stopAnimation(position: Int, recyclerView: RecyclerView) {
        val imageView = getImageView(recyclerView, position)
        when (val drawable = imageView?.drawable) {
            is GifDrawable -> {
                drawable.stop()
            }

            is WebpDrawable -> {
                drawable.stop()
            }
        }
    }

    /**
     * A vertical banner leaving the screen while animated is switched to its static image, so it
     * is static when it comes back.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VerticalViewHolder) {
            val adapterPosition = holder.getBindingAdapterPosition()
            // The range check skips NO_POSITION (-1) and positions past the end of a list that
            // updateBanners has shrunk.
            if (adapterPosition < 0 || adapterPosition >= bannerList.size) {
                return
            }
            val imageView = holder.binding.bannerAdImageView
            val gif = imageView.drawable
            if (gif is GifDrawable || gif is WebpDrawable) {
                if (!CommonUtils.isContextUsable(context)) {
                    return
                }
                Glide.with(context).load(bannerList[adapterPosition].staticBannerUrl)
                    .into(holder.binding.bannerAdImageView)
            }
        }
    }

    /**
     * Clearing the view cancels a pending load, so a late result cannot land in the reused view.
     * Horizontal holders are not cleared here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (!CommonUtils.isContextUsable(context)) {
            return
        }
        if (holder is VerticalViewHolder) {
            Glide.with(context).clear(holder.binding.bannerAdImageView)
        }
    }

    /**
     * The list is refilled in place and fully redrawn. currentPosition is not reset, but
     * startAutoScroll moves it into the visible range.
     */
    fun updateBanners(updatedList: List<AdBanner>) {
        try {
            bannerList.clear()
            bannerList.addAll(updatedList)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One pass over the visible vertical banners: each plays its animated image for the configured
     * time, then goes back to static, moving forward and wrapping to the first visible position.
     * Any failure on the way ends the pass early.
     */
    fun startAutoScroll(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
    ) {
        // The previous job is cancelled first, so only one loop drives the animations. The
        // cancelled loop's catch block stops its current animation.
        scrollJob?.cancel()
        scrollJob = viewScope.launch {
            try {
                val autoPlayDurationTextualBannerAds =
                    FontPrefs.getInstance().autoPlayDurationTextualBannerAds
                // If nothing is visible this is -1, getImageView returns null, and the job ends.
                var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                val flImageView = getImageView(recyclerView, firstVisiblePosition)

                if (flImageView == null) return@launch
                // Banners that are mostly off screen are left out of the rotation
                if ((ViewUtil.getVisiblePercentage(flImageView) < 25)) {
                    // A first banner less than 25% visible is made static and skipped. For
                    // example, position 2 at 10% visible makes the range start at 3.
                    loadStaticBanner(flImageView, firstVisiblePosition)
                    firstVisiblePosition++
                }
                // The last visible banner gets the same 25% check, moving the end of the range
                // down by one.
                var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val llImageView = getImageView(recyclerView, lastVisiblePosition)

                if (llImageView == null) return@launch
                if ((ViewUtil.getVisiblePercentage(llImageView) < 25)) {
                    loadStaticBanner(llImageView, lastVisiblePosition)
                    lastVisiblePosition--
                }

                // A position outside the range restarts at its start. With a range of 2 to 4, a
                // stored 5 becomes 2, while a stored 3 stays 3.
                currentPosition = if (currentPosition < firstVisiblePosition ||
                    currentPosition > lastVisiblePosition
                ) {
                    firstVisiblePosition
                } else {
                    currentPosition
                }
                // The loop makes one pass of range-size steps. With a range of 2 to 4 starting at
                // 3, it visits 3, 4 and then 2, and stops.
                var remainingItems = lastVisiblePosition - firstVisiblePosition + 1
                var gifImageView: AppCompatImageView?

                while (remainingItems > 0) {
                    // This checks for cancellation at the top of each step, so a cancelled job
                    // does not start another banner.
                    ensureActive()

                    // A banner with no animated URL ends the whole pass; it is not skipped.
                    val animatedBannerUrl =
                        bannerList[currentPosition].animatedBannerUrl ?: break

                    val isGif = animatedBannerUrl.endsWith(".gif")

                    val isWebp = animatedBannerUrl.endsWith(".webp")

                    if (isWebp || isGif) {
                        // If the holder is gone or the load fails, the pass also ends, leaving
                        // later banners unanimated.
                        gifImageView = getImageView(recyclerView, currentPosition) ?: break
                        val resource = loadAnimatedBanner(currentPosition) ?: break

                        gifImageView.setImageDrawable(resource)

                        when (resource) {
                            is GifDrawable -> resource.start()
                            is WebpDrawable -> resource.start()
                        }
                    } else {
                        // Any extension other than .gif or .webp is logged as an error and ends
                        // the pass.
                        ErrorEventLogger.logError(
                            screenName ?: "kb_textual_content",
                            BobbleKeyboard.packageName,
                            null,
                            "Invalid Animated Content Format",
                            "vertical_ads_banner",
                            "invalid file type"
                        )
                        break
                    }

                    // Durations under 2000 ms fall back to 5000 ms, not to 2000: 1500 gives 5000,
                    // and 3000 gives 3000.
                    delay(
                        if (autoPlayDurationTextualBannerAds < 2000) 5000L else autoPlayDurationTextualBannerAds
                    )

                    // gifImageView was assigned in this step, since every other path breaks out
                    // earlier. With an unusable context, the animated drawable stays on screen.
                    if (CommonUtils.isContextUsable(context)) {
                        Glide.with(context)
                            .load(bannerList[currentPosition].staticBannerUrl)
                            .into(gifImageView!!)
                    }
                    currentPosition = if (currentPosition < lastVisiblePosition) {
                        currentPosition + 1
                    } else {
                        firstVisiblePosition // Loop back
                    }
                    remainingItems--
                }
            } catch (e: Exception) {
                // On cancellation, the banner being animated is stopped and the exception is
                // rethrown, so the coroutine still completes as cancelled. Other exceptions are
                // printed and end the pass.
                if (e is CancellationException) {
                    try {
                        stopAnimation(currentPosition, recyclerView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    throw e
                }
                e.printStackTrace()
            }

        }
    }
}
