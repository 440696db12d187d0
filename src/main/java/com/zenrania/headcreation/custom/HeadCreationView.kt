/*
 * Compound layout that shows a hosted screen's view and switches between a camera preview, an
 * image preview and an error page. The dark or light theme is applied once in init, so isDarkTheme
 * must be set before init runs. Only the Context-and-Boolean constructor sets it; the
 * attribute-set constructors use the light theme. Back and dismiss clicks go to listener. The
 * error page comes from a stub that is inflated on the first switchToErrorView. The loading state
 * also changes the tint of circularMaskView.
 */
package com.zenrania.headcreation.custom

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zenrania.headcreation.R
import com.zenrania.headcreation.databinding.HeadCreationViewBinding
import com.zenrania.headcreation.screens.HeadCreationScreen
import com.zenrania.headcreation.utils.GlideRequestListener
import com.bumptech.glide.Glide
import io.reactivex.disposables.CompositeDisposable

/**
 * View for the HeadCreation component
 */
class HeadCreationView : ConstraintLayout {
    /**
     * Property initializers run after the super constructor but before each constructor body, so
     * binding exists by the time init reads it.
     */
    val binding: HeadCreationViewBinding =
            HeadCreationViewBinding.inflate(LayoutInflater.from(context), this)
    val cameraPreviewView: PreviewView = binding.cameraPreviewView
    private val defaultScaleType = ImageView.ScaleType.CENTER_CROP
    /**
     * Disposed in onDetachedFromWindow. A disposed CompositeDisposable disposes anything added to
     * it later straight away.
     */
    val disposable = CompositeDisposable()

    var isDarkTheme: Boolean = false
    /**
     * Null until switchToErrorView inflates the stub.
     */
    var errorView: ConstraintLayout? = null
    var listener: Listener? = null

    /**
     * The only constructor that sets isDarkTheme, and it sets it before calling init.
     */
    constructor(context: Context, sDarkTheme: Boolean) : super(context) {
        isDarkTheme = sDarkTheme
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Clears the container first, so repeated binds leave exactly one screen view.
     */
    fun bind(headCreationScreen: HeadCreationScreen) {
        binding.container.removeAllViews()
        binding.container.addView(headCreationScreen.getView())
    }

    fun init(context: Context) {
        if (isDarkTheme) {
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.NinetyPercentWhite))
            binding.headLayout.setBackgroundResource(R.drawable.create_head_back_dark)
            binding.backButton.setImageResource(R.drawable.s2_noun_back_30451_copy)
        } else {
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.black))
            binding.headLayout.setBackgroundResource(R.drawable.create_head_back)
            binding.backButton.setImageResource(R.drawable.s2_back_light)
        }
        // Listener is read at click time, so it may be assigned after construction. Clicks do
        // nothing while it is null.
        binding.backButton.setOnClickListener { listener?.onBackPressed() }
        binding.dummyView.setOnClickListener { listener?.onDismissView() }
    }

    /**
     * Call switchToCameraView to show cameraPreviewView
     * Call switchToImagePreview for showing image at previewView
     * Call switchToErrorView in the case of an error
     */
    fun switchToCameraView() {
        binding.previewView.visibility = View.INVISIBLE
        binding.cameraPreviewView.visibility = View.VISIBLE
        binding.previewContainer.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    fun switchToImagePreview() {
        binding.previewView.visibility = View.VISIBLE
        binding.cameraPreviewView.visibility = View.INVISIBLE
        binding.previewContainer.visibility = View.VISIBLE
        errorView?.visibility = View.GONE

    }

    fun switchToErrorView() {
        binding.previewContainer.visibility = View.INVISIBLE
        // A ViewStub leaves its parent when inflated, so a null parent means the page already
        // exists and inflation happens only once.
        if (binding.errorViewStub.parent != null) {
            inflateErrorStub()
        }
        errorView?.visibility = View.VISIBLE
    }

    private fun inflateErrorStub() {
        binding.errorViewStub.inflate()
        errorView = binding.root.findViewById(R.id.error_page)
        val textOne: TextView? = errorView?.findViewById(R.id.error_text_one)
        val textTwo: TextView? = errorView?.findViewById(R.id.error_text_two)
        if (isDarkTheme) {
            textOne?.setTextColor(ContextCompat.getColor(context, R.color.white))
            textTwo?.setTextColor(ContextCompat.getColor(context, R.color.SeventyPercentWhite))
        } else {
            textOne?.setTextColor(ContextCompat.getColor(context, R.color.black))
            textTwo?.setTextColor(ContextCompat.getColor(context, R.color.black_opacity))
        }
    }

    fun setPreviewImage(uri: Uri) {
        setPreviewImage(uri, defaultScaleType)
    }

    fun setPreviewImage(uri: Uri, scaleType: ImageView.ScaleType) {
        binding.previewView.scaleType = scaleType
        // CENTER_INSIDE adds equal padding on all sides. Every other scale type resets the padding
        // to zero, so padding from an earlier call does not carry over.
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            val padding = context.resources.getDimension(R.dimen.padding_final_head).toInt()
            binding.previewView.setPadding(padding, padding, padding, padding)
        } else {
            binding.previewView.setPadding(0, 0, 0, 0)
        }
        // Glide loads asynchronously; the switch to the image preview happens when its listener
        // completes, not on return.
        Glide.with(context).load(uri)
                .listener(object : GlideRequestListener() {
                    // The isSuccess flag is ignored, so the image preview is shown on any
                    // onComplete call.
                    override fun onComplete(isSuccess: Boolean) {
                        switchToImagePreview()
                    }
                }).into(binding.previewView)
    }

    /**
     * The mask tint is set whatever showLoading is. Only clearPreviewLoading sets it back to
     * transparent.
     */
    fun setPreviewLoading(showLoading: Boolean, @StringRes stringResource: Int? = null) {
        binding.previewLoading.visibility = if (showLoading) VISIBLE else GONE
        // A null resource hides the title instead of leaving old text visible.
        if (stringResource == null) {
            binding.previewTitle.visibility = GONE
        } else {
            binding.previewTitle.visibility = VISIBLE
            binding.previewTitle.setText(stringResource)
        }
        binding.circularMaskView.setOverlayColor(R.color.black_transparent_40)
    }

    fun clearPreviewLoading() {
        binding.previewLoading.visibility = GONE
        binding.previewTitle.visibility = GONE
        binding.circularMaskView.setOverlayColor(android.R.color.transparent)
    }

    /**
     * Does nothing until the error page exists, because errorView is null before the first
     * switchToErrorView.
     */
    fun setErrorMessages(@StringRes textOneRes: Int, @StringRes textTwoRes: Int) {
        val textOne: TextView? = errorView?.findViewById(R.id.error_text_one)
        val textTwo: TextView? = errorView?.findViewById(R.id.error_text_two)
        textOne?.setText(textOneRes)
        textTwo?.setText(textTwoRes)
    }

    fun setTitleText(@StringRes title: Int) {
        binding.title.setText(title)
    }

    fun setTitleText(title: String) {
        binding.title.text = title
    }

    /**
     * Shows the bar, then hands the duration and finish listener to CircularProgressBar.
     */
    fun startProgressBarAnimation(timeMillis: Long, listener: CircularProgressBar.OnFinishListener) {
        binding.circularProgressBar.visibility = VISIBLE
        binding.circularProgressBar.setProgressWithAnimation(timeMillis, listener)
    }

    fun endProgressAnimation() {
        binding.circularProgressBar.visibility = GONE
        binding.circularProgressBar.endProgressAnimation()
    }

    /**
     * Hides the bar like endProgressAnimation, but detaches the animation listener instead of
     * ending the animation.
     */
    fun removeAnimationListener() {
        binding.circularProgressBar.visibility = GONE
        binding.circularProgressBar.removeAnimationListener()
    }

    fun setProgress(progress: Int) {
        binding.circularProgressBar.setProgress(progress.toFloat())
    }

    fun hideBackButton() {
        binding.backButton.visibility = INVISIBLE
    }

    fun showBackButton() {
        binding.backButton.visibility = VISIBLE
    }

    /**
     * Only makes animationView visible.
     */
    fun startAnimation() {
        binding.animationView.visibility = VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes every subscription collected in disposable when the view leaves the window.
        disposable.dispose()
    }

    interface Listener {
        fun onBackPressed()
        fun onDismissView()
    }
}
