/*
 * Custom RelativeLayout that shows a two-button prompt whose text and colours depend on the device
 * check and the current keyboard theme. Every constructor inflates the binding into this view.
 * update() must be called afterwards to fill in the text, colours and click handlers, and it does
 * nothing while the binding is null. Button taps are forwarded to the KeyboardSwitcher singleton,
 * which decides what accepting or declining does.
 */
package com.lorlemex.keyboard.login.ui

import ai.mint.keyboard.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.viewbinding.UepPermissionViewBinding
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.CrashReporter
import com.quadarix.bobblesdk.core.utils.layoutInflater

class UepPermissionView : RelativeLayout {
    /**
     * Set once by init(); update() skips all work while it is null.
     */
    private var binding: UepPermissionViewBinding? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs, defStyleAttr)
    }

    /**
     * The attrs and defStyle arguments are accepted but never read; inflation attaches the layout
     * directly to this view.
     */
    @SuppressLint("InflateParams")
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int = 0) {
        binding = UepPermissionViewBinding.inflate(context.layoutInflater, this, true)
    }
    fun update(){
        binding?.let {
            // When CrashReporter.isXiaomi() is true, the positive button reads as going to
            // settings; otherwise it reads as agree.
            if(CrashReporter.isXiaomi()){
                it.uepContent.setText(R.string.uep_xiaomi_content)
                it.uepPositive.setText(R.string.go_to_settings)
            }else{
                it.uepContent.setText(R.string.uep_non_xiami_content)
                it.uepPositive.setText(R.string.agree)
            }
            val theme = CurrentKeyboardTheme.getInstance().theme
            // Each button gets its own drawable instance, so a colour filter is set on each
            // background separately.
            val buttonBg = context.getDrawable(R.drawable.white_button_background_privacy_policy)
            it.uepPositive.background = buttonBg
            it.uepNegative.background = context.getDrawable(R.drawable.white_button_background_privacy_policy)
            // Light themes use fixed white and black colours. Dark themes instead tint both button
            // backgrounds with the theme's key background colour, so the buttons match the keys.
            if (theme.isLightTheme) {
                it.root.setBackgroundColor(Color.WHITE)
                it.uepTitle.setTextColor(Color.BLACK)
                it.uepContent.setTextColor(context.getColor(R.color.dialog_content_text_color_light))
                it.uepNegative.setTextColor(context.getColor(R.color.black_transparent_66))
            } else {
                it.uepTitle.setTextColor(Color.WHITE)
                it.uepContent.setTextColor(context.getColor(R.color.dialog_content_text_color_dark))
                it.uepNegative.setTextColor(context.getColor(R.color.white_transparent_66))
                it.root.setBackgroundColor(context.getColor(R.color.dark_card_color))
                // Color.parseColor throws if keyBackgroundColor is not a valid colour string;
                // SRC_IN keeps the drawable's shape but replaces its colour.
                it.uepPositive.background?.setColorFilter(
                    Color.parseColor(theme.keyBackgroundColor),
                    PorterDuff.Mode.SRC_IN
                )
                it.uepNegative.background?.setColorFilter(
                    Color.parseColor(theme.keyBackgroundColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
            // Each call to update() replaces the earlier listeners rather than adding to them.
            it.uepPositive.setOnClickListener{
                KeyboardSwitcher.getInstance().onAcceptUep()
            }
            it.uepNegative.setOnClickListener {
                KeyboardSwitcher.getInstance().onDenyUep()
            }
        }
    }
}
