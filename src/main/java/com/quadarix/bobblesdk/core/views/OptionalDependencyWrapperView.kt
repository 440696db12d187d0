package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.getStringOrThrow
import com.quadarix.bobblesdk.core.R

/**
 * A wrapper view which instantiates a dependent View using the selected class and attached them together.
 * If the class cannot be instantiated, the view remains blank.
 */
class OptionalDependencyWrapperView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {

    private var dependentView: View? = null

    init {
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.OptionalDependencyWrapperView
        )
        // Throws if odwClass is missing; this is outside the try, so construction fails instead of
        // leaving the view blank.
        val oddClass = typedArray.getStringOrThrow(R.styleable.OptionalDependencyWrapperView_odwClass)

        try {
            // The class must be a View with a (Context, AttributeSet) constructor; anything else
            // is caught below.
            dependentView =
                Class.forName(oddClass).getConstructor(
                    Context::class.java,
                    AttributeSet::class.java
                ).newInstance(context, attributeSet) as View
            addView(dependentView)
            // Set after addView, which assigns the default layout params these fields are read
            // from.
            dependentView?.layoutParams?.height = LayoutParams.MATCH_PARENT
            dependentView?.layoutParams?.width = LayoutParams.MATCH_PARENT
        } catch (e: Exception) {
            // Dependent class unavailable; the view stays empty
        }
        // Runs whether or not instantiation succeeded.
        typedArray.recycle()
    }

    /**
     * Returns null when there is no dependent view or it is not an instance of interfaceType.
     */
    fun <T> getDependentView(interfaceType: Class<T>) = runCatching { interfaceType.cast(dependentView) }.getOrNull()

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        dependentView?.visibility = visibility
    }

    fun isDependentViewAvailable() = dependentView != null
}
