/*
 * Cycles a row of sticker images through a looping MotionLayout animation for as long as the view
 * is attached. The constructor reads drawable ids from the stickers attribute, and attaching seeds
 * four index slots, loads the images and starts the transition after 500 ms. Each completed
 * transition advances the slots by one sticker and replays after another 500 ms. Detaching removes
 * the listener and cancels pending coroutines.
 */
package com.quadarix.bobblesdk.headcreation.custom

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.databinding.StickerCarouselBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BobbleStickerCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * Inflated with this view as parent and attached at once, so the carousel layout becomes this
     * FrameLayout's child.
     */
    val binding = StickerCarouselBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Drawable resource ids in array order; stays empty when the attribute is missing, and then
     * the animation never starts.
     */
    private val stickerList: MutableList<Int> = mutableListOf()
    var startIndex = 0
    var centerIndex = 0
    var rightIndex = 0
    var nextIndex = 0

    /**
     * startIndex and centerIndex are wrapped here, while rightIndex and nextIndex are used as
     * stored, so callers must keep those two already inside the list range.
     */
    fun updateImages() {
        binding.startImage.setImageResource(stickerList[getIndex(startIndex)])
        binding.centerImage.setImageResource(stickerList[getIndex(centerIndex)])
        binding.rightImage.setImageResource(stickerList[rightIndex])
        binding.nextImage.setImageResource(stickerList[nextIndex])
    }

    // Wraps an index around the sticker list
    fun getIndex(index: Int) = index % stickerList.size

    init {
        val styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.stickerCarousel)
        val stickerListRes =
                styledAttributes.getResourceId(R.styleable.stickerCarousel_stickers, 0)
        styledAttributes.recycle()
        // A resource id of 0 means no stickers array was given.
        if (stickerListRes != 0) {
            val stickerListArray = context.resources.obtainTypedArray(stickerListRes)
            for (index in 0 until stickerListArray.length()) {
                stickerList.add(stickerListArray.getResourceId(index, 0))
            }
            stickerListArray.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (stickerList.isNotEmpty()) {
            binding.motionLayout.setTransition(R.id.carouselStart, R.id.carouselEnd)
            binding.motionLayout.progress = 0f
            // Removing before adding keeps a single registration when the view is attached again.
            binding.motionLayout.removeTransitionListener(transitionListener)
            binding.motionLayout.addTransitionListener(transitionListener)
            startIndex = 0
            // With three stickers the slots become 0, 1, 2 and 0, so a short list repeats images
            // across slots.
            centerIndex = getIndex(startIndex + 1)
            rightIndex = getIndex(startIndex + 2)
            nextIndex = getIndex(startIndex + 3)
            updateImages()
            coroutineScope.launch {
                delay(500)
                binding.motionLayout.transitionToEnd()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.motionLayout.removeTransitionListener(transitionListener)
        binding.motionLayout.progress = 0f
        // Cancelling only the children leaves the scope's job active, so the next attach can still
        // launch.
        coroutineScope.coroutineContext.cancelChildren()
    }

    /**
     * Runs on the main thread, which the view and MotionLayout calls require.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)
    private val transitionListener: MotionLayout.TransitionListener =
            object : MotionLayout.TransitionListener {
                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                }

                override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {

                }

                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    // Shift every slot by one sticker, then reset and replay the transition
                    startIndex = getIndex(startIndex + 1)
                    centerIndex = getIndex(startIndex + 1)
                    rightIndex = getIndex(startIndex + 2)
                    nextIndex = getIndex(startIndex + 3)
                    coroutineScope.launch {
                        delay(500L)
                        // Progress returns to the start frame before the images are shifted, and
                        // then the same transition plays again.
                        binding.motionLayout.progress = 0f
                        updateImages()
                        binding.motionLayout.transitionToEnd()
                    }
                }

                override fun onTransitionTrigger(
                    motionLayout: MotionLayout?,
                    triggerId: Int,
                    positive: Boolean,
                    progress: Float
                ) {
                    BLog.d("MotionLayout", "Motion layout transition trigger")
                }
            }
}
