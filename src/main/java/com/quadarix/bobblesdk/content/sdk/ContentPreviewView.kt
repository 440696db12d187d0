/*
 * Loads a sticker image into this view with Glide and logs at most one impression per bind, once
 * the image has loaded and at least half the view is on screen. `bind` clears the previous state
 * first. A `BobbleSticker` has its file generated inside a coroutine before loading, while a
 * `RecentSticker` loads its stored local path at once. On a successful load, the Glide listener
 * stores the content, its event params and the rendering time. `logImpression` is then retried
 * from the layout, pre-draw and draw callbacks until its conditions hold.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quadarix.bobblesdk.content.events.StickerEventLogger
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.stickerCreator.StickerCreator
import com.quadarix.bobblesdk.content.utils.ContentEventUtils
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContentPreviewView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : AppCompatImageView(
  context,
  attrs,
),
  RecyclableView {
  private var content: BobbleContent? = null
  private var contentEventParams: ContentEventParams? = null

  /**
   * Milliseconds from the start of binding to Glide's success callback; set back to zero once an
   * impression is logged.
   */
  private var renderingTime = 0L
  /**
   * Set true by `reset` and false after a logged impression, so each bind yields at most one
   * impression.
   */
  private var canLogEvent = true
  internal var impressionLogger: StickerEventLogger.StickerViewEventLogger? = null
  private var onGlobalLayoutListener =
    ViewTreeObserver.OnGlobalLayoutListener {
      logImpression()
    }

  /**
   * Returns true so that drawing continues; the listener only piggybacks on each frame to check
   * visibility.
   */
  private val onPreDrawListener =
    ViewTreeObserver.OnPreDrawListener {
      logImpression()
      true
    }
  private var job: Job? = null

  private fun bindRecentSticker(
    recentSticker: RecentSticker,
    loadingDrawable: Drawable?,
  ) {
    setCurrentContent(
      recentSticker,
      recentSticker.localPath,
      recentSticker.contentEventParams,
      System.currentTimeMillis(),
      loadingDrawable = loadingDrawable,
    )
  }

  private var contentOutput: ContentOutput? = null

  private suspend fun bindSticker(
    bobbleSticker: BobbleSticker,
    contentMetadata: ContentMetadata? = null,
    loadingDrawable: Drawable?,
  ) {
    // Taken before sticker creation, so rendering time covers creation plus loading; for example,
    // 120 ms creating and 30 ms loading gives 150.
    val startTime = System.currentTimeMillis()
    val contentOutput: ContentOutput
    try {
      contentOutput =
        StickerCreator.createSticker(
          bobbleSticker,
          forSharing = false,
          metadata = contentMetadata,
        )
    } catch (e: Throwable) {
      // On failure nothing is loaded and `content` stays null, so no impression is logged for this
      // bind.
      BLog.printStackTrace(e)
      return
    }
    this.contentOutput = contentOutput
    setCurrentContent(
      bobbleSticker,
      requireNotNull(contentOutput.localPath),
      ContentEventUtils.toContentEventParams(contentOutput),
      startTime,
      loadingDrawable,
    )
  }

  private fun logImpression() {
    val content = content
    val params = contentEventParams
    // All conditions must hold at the same moment. For example, if only 49 percent of the view is
    // visible, nothing is logged and the check repeats on the next layout, pre-draw or draw.
    if (canLogEvent && content != null && params != null && ViewUtil.getVisiblePercentage(this) >= MINIMUM_PERCENTAGE_FOR_IMPRESSION) {
      when (content) {
        is BobbleSticker -> {
          impressionLogger?.logStickerImpression(content, params, renderingTime)
        }
        is RecentSticker -> {
          impressionLogger?.logRecentStickerImpression(
            content,
            params,
            renderingTime,
          )
        }
      }
      renderingTime = 0L
      canLogEvent = false
    }
  }

  private fun reset() {
    setOnTouchListener(null)
    canLogEvent = true
    job?.cancel()
  }

  private fun setCurrentContent(
    content: BobbleContent,
    filePath: String?,
    contentEventParams: ContentEventParams,
    startTime: Long,
    loadingDrawable: Drawable?,
  ) {
    // With a context that Glide cannot use, the method returns before loading, and the content is
    // never recorded.
    if (!GeneralUtils.isValidContextForGlide(context)) {
      return
    }
    val requestBuilder = Glide.with(context).load(filePath)
    if (loadingDrawable != null) {
      requestBuilder.placeholder(loadingDrawable)
    }
    requestBuilder
      .diskCacheStrategy(DiskCacheStrategy.NONE)
      .listener(
        object : GlideRequestListener {
          override fun onComplete(success: Boolean) {
            // Content and params are assigned only on success, so failed loads never produce an
            // impression.
            if (!success) return
            this@ContentPreviewView.content = content
            this@ContentPreviewView.contentEventParams = contentEventParams
            renderingTime = System.currentTimeMillis() - startTime
            logImpression()
          }
        },
      )
      .into(this)
  }

  fun bind(
    content: BobbleContent,
    contentMetadata: ContentMetadata? = null,
    coroutineScope: CoroutineScope,
    loadingDrawable: Drawable?,
  ) {
    // Cleared before the new load starts, so the old sticker cannot be logged while the new one is
    // pending.
    this.content = null
    contentOutput = null
    reset()
    when (content) {
      is BobbleSticker -> {
        // The job is kept so that `reset` can cancel sticker creation if the view is rebound or
        // recycled.
        job =
          coroutineScope.launch {
            bindSticker(content, contentMetadata, loadingDrawable)
          }
      }
      is RecentSticker -> {
        bindRecentSticker(content, loadingDrawable)
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The listeners are registered only while the view is attached, and are removed again on
    // detach.
    viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    logImpression()
  }

  override fun onViewRecycled() {
    // `reset` cancels any pending creation job, and the Glide `clear` cancels the view's pending
    // load.
    reset()
    if (GeneralUtils.isValidContextForGlide(context)) {
      Glide.with(context).clear(this)
    }
  }

  companion object {
    private const val MINIMUM_PERCENTAGE_FOR_IMPRESSION = 50
  }
}
