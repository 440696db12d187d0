/*
 * Resizes one view's width from the horizontal gestures and scrolling of another. attach makes
 * this object the swipeable view's touch and scroll-change listener and, when that view is
 * ScrollInterceptable, its intercept listener; detach clears all three. A press seen in
 * onIntercept starts a gesture. onTouch works out the direction on each move and widens the view
 * on rightward drags, while onScrollChange narrows it on leftward ones. On release the last
 * direction goes to settle, on the next frame or, if a fling began, when the fling stops.
 * Collapsed means the width equals the view's height; expanded is the width captured at its first
 * layout.
 */
package com.quadarix.bobblesdk.cre_ui.utils

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.core.view.ViewCompat

import com.quadarix.bobblesdk.cre_ui.interfaces.ScrollInterceptable

/**
 * Shrinks [viewToCollapse] while [swipeableView] is dragged left and grows it back when dragged
 * right, then settles it to the collapsed or expanded width once the gesture ends.
 */

internal class SlideToCollapseCoordinator(
    private val swipeableView: View,
    private val viewToCollapse: View
) : View.OnScrollChangeListener, View.OnTouchListener,
    ScrollInterceptable.OnInterceptListener {

    /**
     * Raw x of the press that began the current gesture, and -1 between gestures; each move is
     * classed as right or left against it.
     */
    private var downRawX = 0f
    /**
     * Raw x at the previous event, so each move measures only its own step.
     */
    private var lastRawX = 0f
    /**
     * Step of the latest move in pixels, positive when the finger went left: from lastRawX 300 to
     * rawX 290 it is 10.
     */
    private var dragDistance = 0
    /**
     * Set from onFlingStarted until the posted release block or onFlingStopped clears it; while
     * true, release leaves settling to onFlingStopped.
     */
    private var flinging = false
    /**
     * Full width, read once the view has been laid out; it caps growth and is the target of
     * animateExpand, and stays 0 until that first layout.
     */
    private var expandedWidth = 0

    /**
     * Direction of the drag in progress; reset to IDLE on press and after release.
     */
    private var scrollState = ScrollState.IDLE

    /**
     * Direction at the last release, kept for onFlingStopped because scrollState is already IDLE
     * by then.
     */
    private var releasedScrollState = ScrollState.IDLE

    private var listener: CollapseListener? = null

    companion object;

    init {
        // A view already measured gives its width now; otherwise the width comes from the first
        // layout pass, and the listener removes itself so later layouts caused by this class's own
        // width changes don't overwrite it.
        if (ViewCompat.isLaidOut(viewToCollapse) && !viewToCollapse.isLayoutRequested) {
            expandedWidth = viewToCollapse.width
        } else {
            viewToCollapse.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    expandedWidth = viewToCollapse.width
                }
            })
        }
        // Marks that no gesture is in progress until onIntercept records a press.
        downRawX = -1f
    }

    /**
     * Replaces any touch and scroll-change listeners already set on the swipeable view.
     */
    fun attach() {
        swipeableView.setOnTouchListener(this)
        swipeableView.setOnScrollChangeListener(this)
        (swipeableView as? ScrollInterceptable)?.onInterceptTouchListener = this
    }

    fun setCollapseListener(l: CollapseListener?) {
        listener = l
    }

    fun detach() {
        swipeableView.setOnTouchListener(null)
        swipeableView.setOnScrollChangeListener(null)
        (swipeableView as? ScrollInterceptable)?.onInterceptTouchListener = null
    }

    /**
     * Picks the end width from the release direction and the current size. A left drag still above
     * 90% of expandedWidth springs back open: 185 of 200 gives 0.925. A right drag expands once
     * width exceeds 1.1 times height: 46 against 40 gives 1.15. Every other case, IDLE included,
     * collapses.
     */
    private fun settle(scrollState: ScrollState) {
        // logic to settle the animation
        if (scrollState == ScrollState.DRAG_LEFT && viewToCollapse.width.toFloat() / expandedWidth > 0.9
            || scrollState == ScrollState.DRAG_RIGHT && viewToCollapse.width.toFloat() / viewToCollapse.height > 1.1
        ) {
            animateExpand()
        } else {
            animateCollapse()
        }
    }

    /**
     * Animates the width down to the height over 100 ms; onCollapsed fires as the animation
     * starts, not when it ends.
     */
    private fun animateCollapse() {
        ValueAnimator.ofInt(viewToCollapse.width, viewToCollapse.height).apply {
            duration = 100L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                updateCollapseWidth(animator)
            }
            start()
        }
        listener?.onCollapsed()
    }

    /**
     * Writes each animated value back as the layout width; reassigning layoutParams makes the view
     * request a new layout.
     */
    private fun updateCollapseWidth(animator: ValueAnimator) {
        viewToCollapse.apply {
            layoutParams = layoutParams.apply {
                width = animator.animatedValue as Int
            }
        }
    }

    /**
     * Animates the width back to expandedWidth over 100 ms; onExpanded fires as the animation
     * starts.
     */
    private fun animateExpand() {
        ValueAnimator.ofInt(viewToCollapse.width, expandedWidth).apply {
            duration = 100L
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                updateExpandWidth(animator)
            }
            start()
        }
        listener?.onExpanded()
    }

    private fun updateExpandWidth(animator: ValueAnimator) {
        viewToCollapse.apply {
            layoutParams = layoutParams.apply {
                width = animator.animatedValue as Int
            }
        }
    }

    interface CollapseListener {
        fun onCollapsed()
        fun onExpanded()
    }

    /**
     * Runs the settle that release deferred because a fling was in progress, using the direction
     * saved at release.
     */
    override fun onFlingStopped() {
        flinging = false
        settle(releasedScrollState)
    }

    /**
     * onTouch reads no ACTION_DOWN, so a gesture starts here, with both x markers set to the press
     * point.
     */
    override fun onIntercept(event: MotionEvent) {
        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scrollState = ScrollState.IDLE
                downRawX = event.rawX
                lastRawX = event.rawX
            }
        }
    }

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Narrowing applies only while the view is wider than tall, that is, not yet collapsed. It
        // also needs a leftward drag with the content scrolled past its start (scrollX above 0).
        if (viewToCollapse.width > viewToCollapse.height) {
            if (scrollState == ScrollState.DRAG_LEFT && scrollX.coerceAtLeast(0) != 0) {
                viewToCollapse.apply {
                    layoutParams = layoutParams.apply {
                        // Width shrinks by the last step and is held between height and
                        // expandedWidth: 190 minus a 10-pixel step gives 180. A result at height
                        // reports onCollapsed.
                        width = (viewToCollapse.width - dragDistance).coerceIn(viewToCollapse.height, expandedWidth)
                        if(width == viewToCollapse.height){
                            listener?.onCollapsed()
                        }
                    }
                }
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // When the view to collapse is not visible, events go straight to the view's own handling
        // and nothing is tracked.
        if (viewToCollapse.visibility == View.VISIBLE) {
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // determine the direction of the drag
                    if (event.rawX > downRawX) {
                        scrollState = ScrollState.DRAG_RIGHT
                        dragDistance = (lastRawX - event.rawX).toInt()
                    } else if (event.rawX < downRawX) {
                        scrollState = ScrollState.DRAG_LEFT
                        dragDistance = (lastRawX - event.rawX).toInt()
                    }

                    // handle the drag motion event
                    lastRawX = event.rawX

                    if (scrollState == ScrollState.DRAG_RIGHT) {
                        // Growing happens only with the content at its start. Adding -dragDistance
                        // turns a 10-pixel rightward step (dragDistance -10) into 10 more pixels
                        // of width.
                        if (v.scrollX == 0) {
                            //Logic for the expanding viewToCollapse width
                            viewToCollapse.apply {
                                layoutParams = layoutParams.apply {
                                    width += -dragDistance
                                    width = width.coerceAtMost(expandedWidth)  //setting max width
                                    if(width == expandedWidth){
                                        listener?.onExpanded()
                                    }
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Direction is copied before the reset so the posted block still sees it.
                    // Posting lets a fling start first, in which case the block skips settling and
                    // onFlingStopped does it.
                    downRawX = -1f
                    val localScrollState = scrollState
                    releasedScrollState = scrollState
                    v.post {
                        if (!flinging) {
                            settle(localScrollState)
                        }
                        flinging = false
                    }

                    scrollState = ScrollState.IDLE
                }
            }

            // The view's own onTouchEvent result is returned, so this listener watches gestures
            // without consuming them.
            return v.onTouchEvent(event)
        }
        return v.onTouchEvent(event)
    }

    override fun onFlingStarted() {
        flinging = true
    }

    enum class ScrollState {
        IDLE, DRAG_LEFT, DRAG_RIGHT
    }
}
