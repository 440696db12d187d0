/*
 * Extension helpers for Android views and numbers: a circular reveal and a height-grow animation,
 * outline providers for rounded corners, aspect-ratio parsing and sizing, dp and pixel conversion,
 * color parsing, and lazy lifecycle and ViewModel lookup for views. The sizing functions derive a
 * Dimension from a width/height ratio, and orientationType picks landscape, portrait or square
 * from that ratio. The lifecycle and ViewModel helpers walk the view's parent chain for an owner.
 * When none is found they fall back to a standalone owner driven by attach and detach events. The
 * unit conversions pass BobbleCoreSDK.applicationContext rather than a view's context.
 */
@file:JvmName("ViewUtilKtKt")

package com.quadarix.bobblesdk.core.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlin.math.hypot

/**
 * Reveals the view with a circle growing from its centre; onAnimationEnd runs when the animator
 * ends, or from onFailure if posting itself throws while attached.
 */
fun View?.animateViewFromCenterToFullSize(
    duration: Long = 500L,
    onAnimationEnd: () -> Unit = {}
) {
    this ?: return
    runCatching {
        // Posting defers the work until after layout, so the measured size is known; a view
        // detached by then is skipped without calling onAnimationEnd.
        post {
            if (!isAttachedToWindow) {
                return@post
            }

            val cx = measuredWidth / 2.0f
            val cy = measuredHeight / 2.0f

            // The radius is the full diagonal, e.g. a 300x400 view gives centre (150, 200) and
            // radius 500.
            val finalRadius = hypot(width.toDouble(), height.toDouble()).toFloat()

            val anim = ViewAnimationUtils.createCircularReveal(this, cx.toInt(), cy.toInt(), 0F, finalRadius)

            anim.duration = duration
            visibility = View.VISIBLE

            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onAnimationEnd.invoke()
                }
            })
            anim.start()
        }
    }.onFailure {
        if (isAttachedToWindow) {
            onAnimationEnd.invoke()
        }
    }
}

/**
 * Rounds only the left corners: the rect is widened past the right edge by the radius, so the
 * right-hand rounded corners fall outside the view. For 16dp at density 2 the radius is 32px and
 * the rect spans 0 to width + 32.
 */
fun Context.createLeftRoundedCornerOutlineProvider(cornerRadiusDP: Float): ViewOutlineProvider {
    return object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width
            val height = view.height
            val cornerRadiusPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerRadiusDP,
                resources.displayMetrics
            ).toInt()
            outline.setRoundRect(0, 0, width + cornerRadiusPx, height, cornerRadiusPx.toFloat())
        }
    }
}

fun Context.createRoundedCornerOutlineProvider(cornerRadiusDP: Float) = object : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        view.apply {
            outline.setRoundRect(
                0,
                0,
                width,
                height,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    cornerRadiusDP,
                    this@createRoundedCornerOutlineProvider.resources.displayMetrics
                ).toInt().toFloat()
            )
        }
    }
}

/**
 * Unlike getNewDimensionBasedOnAspectRatio, the caller chooses the orientation instead of the
 * ratio deciding it. SQUARE and any other value return maxDimension unchanged.
 */
fun Float.getBiasedNewDimensionBasedOnAspectRatio(
    maxDimension: Dimension,
    biasedOrientationType: ContentOrientationType
): Dimension {
    var updatedDimension = maxDimension
    when (biasedOrientationType) {
        ContentOrientationType.LANDSCAPE -> {
            // Width is kept and height follows the ratio, e.g. ratio 2 with width 1080 gives
            // height 540.
            updatedDimension = Dimension(maxDimension.width, maxDimension.width / this)
        }

        ContentOrientationType.PORTRAIT -> {
            // Height is kept and width follows the ratio, e.g. ratio 0.5 with height 1920 gives
            // width 960; width is not capped to maxDimension.width.
            updatedDimension = Dimension(maxDimension.height * this, maxDimension.height)
        }

        ContentOrientationType.SQUARE -> {
            return updatedDimension
        }

        else -> {}
    }
    return updatedDimension
}

val Int.dp: Int
    get() = ViewUtil.dpToPx(this,BobbleCoreSDK.applicationContext)

val Float.dp: Int
    get() = ViewUtil.dpToPx(this,BobbleCoreSDK.applicationContext)


/**
 * Renders the ratio against 1, e.g. 1.5f gives "1.5:1".
 */
internal fun Float.getFormattedAspectRatio(delimiter: String = ":"): String {
    return "${this}${delimiter}1"
}

internal val View.layoutInflater : LayoutInflater
    get() = LayoutInflater.from(this.context)

internal val View.locale : String
    get() = ContextUtils.getLocale(this.context).toString()

/**
 * Same sizing as the biased variant, but orientationType of the receiver chooses the branch, so a
 * ratio of exactly 1 returns maxDimension unchanged.
 */
fun Float.getNewDimensionBasedOnAspectRatio(maxDimension: Dimension): Dimension {
    var updatedDimension = maxDimension
    when (this.orientationType) {
        ContentOrientationType.LANDSCAPE -> {
            updatedDimension = Dimension(maxDimension.width, maxDimension.width / this)
        }

        ContentOrientationType.PORTRAIT -> {
            updatedDimension = Dimension(maxDimension.height * this, maxDimension.height)
        }

        ContentOrientationType.SQUARE -> {
            return updatedDimension
        }

        else -> {}
    }
    return updatedDimension
}

val Float.orientationType: ContentOrientationType
    get() = when {
        this > 1 -> ContentOrientationType.LANDSCAPE
        this < 1 -> ContentOrientationType.PORTRAIT
        else -> ContentOrientationType.SQUARE
    }

/**
 * Checks the view itself first, then each ancestor, and returns the nearest OnDestroyListener.
 */
private fun View.getParentOnDestroyListener(): OnDestroyListener? {
    if (this is OnDestroyListener) return this

    var parent = parent
    while (parent != null) {
        if (parent is OnDestroyListener) {
            return parent
        }
        parent = parent.parent
    }

    return null
}

/**
 * Unlike getParentOnDestroyListener, this skips the view itself and starts at its parent.
 */
fun View.getParentViewModelStoreOwner(): ViewModelStoreOwner? {
    var parent = parent
    while (parent != null) {
        if (parent is ViewModelStoreOwner) {
            return parent
        }
        parent = parent.parent
    }
    return null
}

val Int.pxToDp: Int
    get() = ViewUtil.PxToDp(this,BobbleCoreSDK.applicationContext).toInt()

val Float.pxToDp: Int
    get() = ViewUtil.PxToDp(this,BobbleCoreSDK.applicationContext).toInt()


/**
 * Built on first access of the Lazy. A context resolving to an activity returns that activity.
 * Otherwise a standalone owner moves to CREATED at once, to STARTED on attach, and to DESTROYED
 * when an ancestor OnDestroyListener fires or, without one, on the first detach. It never reaches
 * RESUMED.
 */
fun View.lifecycleOwner(): Lazy<LifecycleOwner> = lazy {
    this.context.getParentActivity()?.let { return@lazy it }

    // Standalone owner for views that are not hosted by an activity
    val lifecycleOwner = object : LifecycleOwner {
        val registry by lazy { LifecycleRegistry(this) }
        override val lifecycle: LifecycleRegistry get() = registry
    }

    lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

    if (ViewCompat.isAttachedToWindow(this)) {
        lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(view: View) {
                // The listener removes itself, so ON_START is sent only once even if the view is
                // attached again later.
                view.removeOnAttachStateChangeListener(this)
                lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }

            override fun onViewDetachedFromWindow(view: View) {}
        })
    }

    getParentOnDestroyListener()?.let {
        it.addOnDestroyListener {
            lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    } ?: run {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}

            override fun onViewDetachedFromWindow(view: View) {
                view.removeOnAttachStateChangeListener(this)
                lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        })
    }
    lifecycleOwner
}



/**
 * Null views are skipped, so two nulls give an empty LinearLayout; each view added must not
 * already have a parent, as addView throws otherwise.
 */
fun Context.mergeViews(view1: View?, view2: View?, orientation: Int): View {
    val linearLayout = LinearLayout(this).apply {
        this.orientation = orientation
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }
    view1?.let {
        linearLayout.addView(it)
    }
    view2?.let {
        linearLayout.addView(it)
    }
    return linearLayout
}


fun String.parseColor(defaultColor: Int): Int = try {
    Color.parseColor(this)
} catch (ex: Throwable) {
    defaultColor
}

/**
 * Calling parseColor() with no argument resolves to the parameterless overload below, which throws
 * instead of returning null.
 */
fun String.parseColor(defaultColor: Int? = null): Int? = try {
    Color.parseColor(this)
} catch (ex: Throwable) {
    defaultColor
}

fun String.parseColor(): Int = Color.parseColor(this)

/**
 * Returns null both for a null string and for any string Color.parseColor rejects.
 */
fun parseColorOrNull(color: String?): Int? {
    color ?: return null

    return try {
        Color.parseColor(color)
    } catch (e: Throwable) {
        null
    }
}

/**
 * Multiplies by density: SmartEmojiBubble passes config sizes in dp and sets the result as pixels.
 */
fun Number.pixelsToDp(density: Float): Int {
    // Non-Float numbers go through toFloat; adding 0.5 rounds half up, e.g. 10 at density 2.75
    // gives 27.5 + 0.5, truncated to 28.
    return when (this) {
        is Int -> this.toFloat().pixelsToDp(density)
        is Float -> (this * density + .5f).toInt()
        else -> this.toFloat().pixelsToDp(density)
    }
}

fun String.resolveAspectRatio(delimiter : Char = ':'): Float? = try {
    // The delimiter is escaped with a backslash so characters special in regex match literally;
    // each side allows digits with an optional dot.
    val doubleRegex = """(^\d*\.?\d*\${delimiter}\d*\.?\d*$)""".toRegex()
    val matchResult = doubleRegex.find(this)

    if(matchResult?.value == null)
    {
        null
    }
    else
    {
        val split = this.split(delimiter)

        // A bare ":" still matches the pattern, but its empty sides fail toFloatOrNull and yield
        // null.
        if(split.size != 2)
        {
            null
        }
        else
        {
            val numerator = split[0].toFloatOrNull()
            val denominator = split[1].toFloatOrNull()

            if(numerator != null && denominator != null)
            {
                // For example "16:9" gives about 1.78; a zero denominator gives Infinity rather
                // than null.
                numerator/denominator
            }
            else
            {
                null
            }
        }
    }
} catch (_: Throwable) {
    null
}

@SuppressLint("ClickableViewAccessibility")
fun View.setClickListenerWithPosition(listener : (location : Float, location2 : Float) -> Unit)
{
    // Both listeners capture this array: the touch listener writes the ACTION_DOWN coordinates, in
    // view-local pixels, and the click listener reads them. A click with no prior touch reports 0,
    // 0.
    val lastTouchDownXY = FloatArray(2)

    this.setOnTouchListener{ _, event ->

        if(event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastTouchDownXY[0] = event.x
            lastTouchDownXY[1] = event.y
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs and
        // fires the click listener below.
        return@setOnTouchListener false
    }

    this.setOnClickListener {
        listener.invoke(lastTouchDownXY[0],lastTouchDownXY[1])
    }
}

/**
 * Grows layoutParams.height from 0 to the measured height after layout; the height then stays
 * fixed at that pixel value. An exception while setting up only prints its stack trace and
 * onAnimationEnd is not called.
 */
fun View?.showEnterAnimation(
    duration: Long = 300,
    onAnimationEnd: () -> Unit
) {
    this ?: return
    this.post {
        try {
            // Prepare the View for the animation

            val animator = ValueAnimator.ofInt(0, this.height)
            animator.duration = duration // Animation duration in milliseconds
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue
                if (value is Int) {
                    this.layoutParams.height = value
                    this.requestLayout()
                }
            }

            animator.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onAnimationEnd.invoke()
                }
            })

            animator.start()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

fun TextView.truncateAndAppend(text: String, maxLength: Int, suffix: String = "..."): Result<Unit> {
    return runCatching {
        val trimmedText =
            if (TextUtil.getLengthWithUnicode(text) > maxLength) {
                // Keeps maxLength characters in total, e.g. 20 characters with maxLength 10 give 7
                // characters plus "...". If maxLength is smaller than the suffix, substring
                // throws, onFailure shows the full text and the returned Result holds the failure.
                text.substring(0, maxLength - suffix.length) + suffix
            } else {
                text
            }
        this.text = trimmedText
    }.onFailure {
        this.text = text
    }
}

/**
 * Reified so VM::class.java is available inside the lazy block. The owner is the nearest ancestor
 * ViewModelStoreOwner, then the activity, then a local store that is cleared on each detach.
 */
inline fun <reified VM : ViewModel> View.viewModels(key: String? = null): Lazy<VM> {
    return lazy {
        val parentActivity = context.getParentActivity()
        val owner = getParentViewModelStoreOwner()
            ?: parentActivity
            ?: run {
                // Fallback store that is cleared once the view is detached
                val localStore = ViewModelStore()
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}

                    override fun onViewDetachedFromWindow(v: View) {
                        localStore.clear()
                    }
                })
                object : ViewModelStoreOwner {
                    override val viewModelStore: ViewModelStore = localStore
                }
            }
        val provider = ViewModelProvider(owner)
        // Without an explicit key the view's tag is used, so views sharing a tag under one owner
        // get the same instance; with neither, the provider's default class-based key applies.
        val resolvedKey = key ?: tag?.toString()

        return@lazy if (resolvedKey != null) provider[resolvedKey, VM::class.java] else provider[VM::class.java]
    }
}
