/*
 * Implements a floating icon view that shows either the user's current head image or a camera
 * icon, and can briefly slide out a text label. The constructor applies styled attributes, then
 * subscribes to current-head changes. Each emission is resolved off the main thread into an
 * OptionalHead, and on the main thread it switches the icon to head mode or camera mode, each with
 * its own click action and analytics event. The one-time text animation runs through
 * checkForAnimation, which waits until the first emission has arrived, animateText has been called
 * with expansion enabled, and no head is shown.
 */
package com.quadarix.bobblesdk.headcreation.sdk.views

import com.quadarix.bobblesdk.headcreation.R

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.headcreation.HeadCreationAttrs
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.databinding.HeadFloatingIconBinding
import com.quadarix.bobblesdk.headcreation.events.HeadEvents
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

internal class HeadFloatingIconImpl : HeadFloatingIcon {

    //region Variables
    private val animateHandler = Handler(Looper.getMainLooper())

    val binding: HeadFloatingIconBinding
    private var isHead = false
    /**
     * Holds the head-change subscription and is disposed in onDetachedFromWindow; the subscription
     * is made only in the constructor, so it does not resume after detach.
     */
    private val disposable = CompositeDisposable()
    private var canAnimate = false
    /**
     * Set once the text animation has started, so it plays at most once per instance.
     */
    private var isAnimationDone = false
    /**
     * Stays false until the first head emission reaches the main thread, so animateText calls made
     * earlier only record canAnimate.
     */
    private var isInit = false
    private var canExpand = false
    private var showBorder = false

    /**
     * These three values are passed to every click analytics event; before updateEventParams is
     * called they are null.
     */
    private var isKeyboardView: Boolean? = null
    private var screenName: String? = null
    private var sourcePackId: Int? = null
    //endregion

    //region Constructors
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = HeadFloatingIconBinding.inflate(LayoutInflater.from(context), this)
        applyTheme(context, attrs)
        layoutTransition = LayoutTransition()
        val headManager = BobbleHeadSDK.headManager
        // RxJava 2 streams cannot emit null, so an absent head is wrapped in OptionalHead rather
        // than emitted directly.
        disposable.add(
            headManager
                .getCurrentHeadChangeListener(Gender.UNISEX.value).observeOn(Schedulers.io())
                .map {
                    // The current head is only resolved when FNF or SELF heads exist
                    val count = headManager
                        .getBobbleHeadsCount(
                            BobbleHeadManager.Config()
                                .withHeadCategories(HeadCategory.FNF, HeadCategory.SELF)
                        ).blockingFirst()
                    // With no FNF or SELF heads, the icon falls back to camera mode whatever id
                    // was emitted; blockingFirst is acceptable here because this map runs on the
                    // io scheduler.
                    if (count == 0) {
                        OptionalHead(null)
                    } else {
                        OptionalHead(HeadDB.getInstance().headDao().getHeadById(it)?.let { headEntity ->
                            HeadCharacterUtils.instance.getBobbleHeadOrThrow(headEntity)
                        })
                    }
                }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
                    isInit = true
                    // isHead still holds the previous emission's value at this point, so when
                    // switching from a head to none, this check fails and the retry inside
                    // setCameraMode starts the animation instead.
                    if (it.bobbleHead == null) {
                        checkForAnimation()
                    }
                }.subscribe {
                    it.bobbleHead?.let { setHead(it.headPath) } ?: setCameraMode()
                }
        )
    }
    //endregion

    //region Override Methods
    override fun animateText() {
        // The animation can run only when the canExpand attribute was true; otherwise this call
        // does nothing visible.
        canAnimate = canExpand
        checkForAnimation()
    }

    override fun onDetachedFromWindow() {
        // Removes the pending show and hide runnables so they do not touch the views after detach.
        animateHandler.removeCallbacksAndMessages(null)
        disposable.dispose()
        super.onDetachedFromWindow()
    }

    override fun setPrimaryColor(color: Int) {
        val drawable = binding.root.background
        // The colour and border are changed only on a GradientDrawable background; any other
        // background is left untouched.
        if (drawable != null && drawable is GradientDrawable) {
            drawable.setColor(color)
            if (!showBorder) {
                // A zero-width stroke removes the border that the background drawable would
                // otherwise draw.
                drawable.setStroke(0, 0)
            }
        }
    }

    override fun updateEventParams(isKeyboardView: Boolean, screenName: String?, sourcePackId: Int?) {
        this.isKeyboardView = isKeyboardView
        this.screenName = screenName
        this.sourcePackId = sourcePackId
    }
    //endregion

    //region Private Methods
    private fun animateTextInternal() {
        // Pins the image to its current measured width so that only the text changes the
        // container's width, which now wraps its content.
        binding.imageView.layoutParams.width = binding.imageView.width
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // At 1000 ms the label appears with the enter animation; at 3000 ms the exit animation
        // starts, and the label is hidden once it ends.
        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                AnimationUtils.loadAnimation(context, R.anim.textEnter).apply {
                    binding.textView.visibility = View.VISIBLE
                    binding.textView.startAnimation(this)
                }
                animateHandler.removeCallbacks(this)
                layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
            }
        }, 1000L)
        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                val secondAnimation = AnimationUtils.loadAnimation(context, R.anim.textExit).apply {
                    binding.textView.startAnimation(this)
                }
                animateHandler.removeCallbacks(this)
                secondAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        binding.textView.visibility = View.GONE
                        layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
                    }

                    override fun onAnimationStart(animation: Animation) {

                    }
                })
            }
        }, 3000L
        )
    }

    private fun checkForAnimation() {
        // All four conditions must hold, so whichever of the constructor path, setCameraMode or
        // animateText satisfies them last starts the animation.
        if (!isAnimationDone && isInit && canAnimate && !isHead) {
            isAnimationDone = true
            animateTextInternal()
        }
    }

    private fun applyTheme(context: Context, attrs: AttributeSet?) {
        // The background must be set before setPrimaryColor so there is a GradientDrawable to
        // tint.
        setBackgroundResource(R.drawable.floatingIconBackground)
        val attributes = context.obtainStyledAttributes(attrs, HeadCreationAttrs.floatingIconStyleable)
        val primaryColor = attributes.getColor(
            HeadCreationAttrs.primaryColorAttr,
            Color.GREEN
        )
        val radius = attributes.getDimension(
            HeadCreationAttrs.radiusAttr,
            context.resources.getDimension(R.dimen.defaultRadius)
        )
        setRadius(radius)
        canExpand = attributes.getBoolean(HeadCreationAttrs.canExpandAttr, false)
        // showBorder must be read before setPrimaryColor below, since that call checks it to
        // decide whether to remove the stroke. Defaults: green colour, the defaultRadius
        // dimension, no expansion, border shown.
        showBorder = attributes.getBoolean(HeadCreationAttrs.showBorderAttr, true)
        setPrimaryColor(primaryColor)
        attributes.recycle()
    }

    private fun setCameraMode() {
        isHead = false
        binding.imageView.setImageResource(R.drawable.cameraIcon)
        // In camera mode a tap logs the create-head event and asks the listener to start head
        // creation.
        setOnClickListener {
            HeadEvents.logFloatingIconCreateHead(screenName, isKeyboardView, sourcePackId)
            listener?.onLaunchHeadCreationFlow()
        }
        checkForAnimation()
    }

    private fun setHead(headPath: String?) {
        isHead = true
        Glide.with(this).load(headPath).into(binding.imageView)
        // In head mode a tap logs the explore-panel event and opens the head chooser; a head is
        // shown, so the text animation is blocked.
        setOnClickListener {
            HeadEvents.logFloatingIconExplorePanel(screenName, isKeyboardView, sourcePackId)
            listener?.onOpenChooseHeadPanel()
        }
    }

    //endregion

    data class OptionalHead(val bobbleHead: BobbleHead?)
}
