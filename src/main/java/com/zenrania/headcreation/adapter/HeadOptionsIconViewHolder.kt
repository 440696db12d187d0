/*
 * Holds the icon, label and background views of one option row and styles them once, when the
 * holder is built, for a dark or light theme.
 */
package com.zenrania.headcreation.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zenrania.headcreation.R

class HeadOptionsIconViewHolder(view: View, val isDark: Boolean) :
    RecyclerView.ViewHolder(view) {

     var icon: AppCompatImageView = view.findViewById(R.id.icon)
     var text: AppCompatTextView = view.findViewById(R.id.text)
     var base: ConstraintLayout = view.findViewById(R.id.base)

    /**
     * Colours are set here and not on bind, so a holder keeps the theme it was created with. Dark
     * rows get a light text colour on the dark rounded background.
     */
    init{
        if (isDark) {
            text.setTextColor(ContextCompat.getColor(view.context,R.color.EightyPercentWhite))
            base.setBackgroundResource(R.drawable.rectangle_8_dp_dark)
        } else {
            text.setTextColor(ContextCompat.getColor(view.context, R.color.black))
            base.setBackgroundResource(R.drawable.rectangle_8_dp)
        }
    }

}
