/*
 * Builds the loading row shown while a page loads. It holds four placeholder views, each given a
 * dimension ratio from one float aspect ratio via getFormattedAspectRatio. The holder has no bind
 * step, so all sizing happens once, in create.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestion.databinding.PlaceholderBinding
import com.quadarix.bobblesdk.core.utils.getFormattedAspectRatio

internal class PlaceholderViewHolder(binding: PlaceholderBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup, aspectRatio: Float): PlaceholderViewHolder {
            val binding = PlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The cast is unchecked, so each placeholder must sit in a ConstraintLayout or a
            // ClassCastException is thrown. Assigning layoutParams back makes the view lay out
            // again with the new ratio.
            binding.placeholder1.layoutParams = (binding.placeholder1.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = aspectRatio.getFormattedAspectRatio()
            }
            binding.placeholder2.layoutParams = (binding.placeholder2.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = aspectRatio.getFormattedAspectRatio()
            }
            binding.placeholder3.layoutParams = (binding.placeholder3.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = aspectRatio.getFormattedAspectRatio()
            }
            binding.placeholder4.layoutParams = (binding.placeholder4.layoutParams as ConstraintLayout.LayoutParams).apply {
                dimensionRatio = aspectRatio.getFormattedAspectRatio()
            }
            // All four placeholders get the same ratio, so every loading row uses the aspect ratio
            // from the config.
            return PlaceholderViewHolder(binding)
        }
    }
}
