/*
 * A RelativeLayout panel whose update button opens the app's store listing, and falls back to the
 * web store page when no store app handles the market link. init picks a landscape or portrait
 * layout based on the orientation at construction time, then wires the clicks. Callers pass a
 * source tag through comeFrom, and the button's click logs that tag. Callers may also call
 * isActivity or isKeyboardView to switch the panel to dark colours.
 */
package com.lorlemex.keyboard.custom

import ai.mint.keyboard.R
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.viewbinding.SshErrorViewBinding
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.eventutils.SslEventUtils
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.BobbleConstants
import com.quadarix.bobblesdk.core.utils.layoutInflater

class CustomSSLPinningErrorView: RelativeLayout {

  constructor(context: Context) : super(context) {
    init(context, null)
  }


  /**
   * Assigned in init, which every constructor calls, so the styling methods can rely on it once
   * the view exists.
   */
  private lateinit var binding: SshErrorViewBinding
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    init(context, attrs)
  }


  internal var mTitleTextView: TextView? = null
  internal var mSubtitleTextView: TextView? = null
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    init(context, attrs)
  }

  private fun init(context: Context, attrs: AttributeSet?) {
    binding = SshErrorViewBinding.inflate(layoutInflater)
    val mInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // Orientation is read only once here, so a rotated screen keeps the old layout until a new
    // view is built. The landscape layout is inflated unattached, added by hand and then bound,
    // while the portrait binding attaches itself.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      binding = SshErrorViewBinding.bind(mInflater.inflate(R.layout.layout_ssh_error_view_landscape, this, false).also { addView(it) })
    } else {
      binding = SshErrorViewBinding.inflate(mInflater, this, true)
    }
    binding.updateButton.setOnClickListener {
      try {
        // Logs whatever source tag comeFrom last stored, so comeFrom should be called before the
        // user can tap.
        SslEventUtils.logUpdatePopupClicked(mComeFrom)
        val intent = Intent(
          Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + BobbleConstants.PACKAGE_NAME)
        )

        // NEW_TASK is needed because the view's context may not be an activity. When the app is in
        // the background, CLEAR_TASK also clears any existing task the store activity would join.
        if (!BobbleApp.getInstance().isAppInForeground()) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
      } catch (e: ActivityNotFoundException) {
        // No store app available, open the store page in a browser instead
        context.startActivity(
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + BobbleConstants.PACKAGE_NAME)
          ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
      }

    }
    // An empty listener makes the parent view clickable, so taps on it are consumed here instead
    // of reaching views beneath the panel.
    binding.parentView.setOnClickListener(OnClickListener {  })

  }

  var mComeFrom: String = ""


  /**
   * Dark styling applies only when afterLogoutFlow is true; with false the layout's own colours
   * stay.
   */
  fun isActivity(afterLogoutFlow: Boolean) {
    if (afterLogoutFlow) {
      binding.parentView.setBackgroundColor(context.getColor(R.color.black))
    binding.parentView.setAlpha(0.6f)
    binding.dialogParent.setCardBackgroundColor(context.getColor(R.color.ssl_error_panel_dark_mode))
    binding.titleText.setTextColor(context.getColor(R.color.ssl_error_panel_tittle_dark_mode))
    binding.subtitleText.setTextColor(context.getColor(R.color.ssl_error_panel_subtitle_dark_mode))
      binding.updateButton.setBackground(context.getDrawable(R.drawable.btn_ssl_pinning_update_dark))

    binding.separatorView.setBackgroundColor(context.getColor(R.color.separator_view_color))
    }

  }

  /**
   * Uses the same dark styling as isActivity, applied when the current keyboard theme is not
   * light, but leaves the separator colour unchanged.
   */
  fun isKeyboardView() {
    if (CurrentKeyboardTheme.getInstance().theme.isLightTheme().not()) {
      binding.parentView.setBackgroundColor(context.getColor(R.color.black))
     binding.parentView.setAlpha(0.6f)
     binding.dialogParent.setCardBackgroundColor(context.getColor(R.color.ssl_error_panel_dark_mode))
     binding.titleText.setTextColor(context.getColor(R.color.ssl_error_panel_tittle_dark_mode))
      binding.subtitleText.setTextColor(context.getColor(R.color.ssl_error_panel_subtitle_dark_mode))
     binding.updateButton.setBackground(context.getDrawable(R.drawable.btn_ssl_pinning_update_dark))
    }

  }


  fun comeFrom(comeFrom: String) {
    mComeFrom = comeFrom
  }
}
