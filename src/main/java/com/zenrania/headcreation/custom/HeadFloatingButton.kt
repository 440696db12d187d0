/*
 * A rounded card that shows a head image or a camera icon and can briefly reveal a text label.
 * animateText posts two delayed steps on one handler: a fade-in at 1 s and a fade-out at 3 s,
 * which is 2 s after the fade-in starts. The label is set to GONE only when the fade-out ends.
 * Detaching clears the handler, so steps still pending do not run against a detached view.
 */
package com.zenrania.headcreation.custom

import android.animation.LayoutTransition
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.cardview.widget.CardView
import com.zenrania.headcreation.R
import com.zenrania.headcreation.databinding.LayoutHeadFloatingViewBinding
import com.bumptech.glide.Glide

class HeadFloatingButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : CardView(context, attributeSet) {
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so both posted steps
     * run on that thread.
     */
    private val animateHandler = Handler()
    val binding: LayoutHeadFloatingViewBinding = LayoutHeadFloatingViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Sets the card's corner radius from a dimension resource.
        radius = context.resources.getDimension(R.dimen.head_floating_button_radius)
    }

    fun animateText() {
        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                val animation = AnimationUtils.loadAnimation(context, R.anim.floating_icon_fade_in)
                // Made visible before the fade-in starts; otherwise the animation would run on an
                // invisible view.
                binding.iconText.visibility = View.VISIBLE
                binding.iconText.startAnimation(animation)
                // Removes any further pending posts of this same runnable object. Each animateText
                // call creates new runnables.
                animateHandler.removeCallbacks(this)
                // Lets the card animate its own bounds change as the label takes up space.
                layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            }
        }, 1000)
        animateHandler.postDelayed(object : Runnable {
            override fun run() {
                val animation = AnimationUtils.loadAnimation(context, R.anim.floating_icon_fade_out)
                binding.iconText.startAnimation(animation)
                animateHandler.removeCallbacks(this)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Set to GONE only after the fade-out finishes, so the label fades instead
                        // of vanishing, and then frees its space.
                        binding.iconText.visibility = View.GONE
                        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }

                })
            }
        }, 3000)
    }

    fun setHead(headPath: String) {
        // Glide.with(this) ties the request to this view.
        Glide.with(this).load(headPath).into(binding.cameraIcon)
    }

    fun setCameraMode() {
        // Replaces whatever setHead loaded.
        binding.cameraIcon.setImageResource(R.drawable.s2_camera_dark)
    }

    override fun onDetachedFromWindow() {
        // A null token removes every pending callback and message on this handler.
        animateHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
