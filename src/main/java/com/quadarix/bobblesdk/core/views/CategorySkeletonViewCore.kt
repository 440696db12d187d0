/*
 * Builds a set of skeleton placeholders. The init block reads the placeholder count, corner radius
 * and color from styled attributes, inflates one item per placeholder into this layout, and styles
 * each item's GradientDrawable background. The two setters later recolor the children that are
 * already inflated, either with a solid color or with a tint list.
 */
package com.quadarix.bobblesdk.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.databinding.ItemTabSkeletonViewBinding

@SuppressLint("CustomViewStyleable")
internal class CategorySkeletonViewCore @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    LinearLayout(context, attrs) {


    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CategorySkeletonViewCore)
        val placeHolderCount = typeArray.getInteger(
            R.styleable.CategorySkeletonViewCore_csvCorePlaceholderCount, 4)
        // The weight sum equals the placeholder count, which defaults to 4, so children of weight
        // 1 would each fill one share: a quarter each when the count is 4.
        weightSum = placeHolderCount.toFloat()
        val defaultRadius = context.resources.getDimension(R.dimen.skeletal_default_radius)
        val radius = typeArray.getDimension(R.styleable.CategorySkeletonViewCore_csvCorePlaceholderRadius,defaultRadius)
        val color = typeArray.getColor(R.styleable.CategorySkeletonViewCore_csvCorePlaceholderColor, Color.GRAY)
        for (i in 0 until placeHolderCount) {
            val binding: ItemTabSkeletonViewBinding = ItemTabSkeletonViewBinding.inflate(
                LayoutInflater.from(context), this, true
            )
            // This hard cast requires each item root to have a GradientDrawable background; any
            // other background throws ClassCastException here, while the setters below use a safe
            // cast and skip such children.
            val drawable: GradientDrawable = binding.root.background as GradientDrawable
            drawable.cornerRadius = radius
            drawable.setColor(color)
        }
        typeArray.recycle()
    }

    fun setPlaceholderColor(color: Int) {
        children.forEach {
            (it.background as? GradientDrawable)?.setColor(color)
        }
    }

    fun setPlaceholderColor(placeholderColor: ColorStateList) {
        children.forEach {
            (it.background as? GradientDrawable)?.setTintList(placeholderColor)
        }
    }
}
