/*
 * Frames the head-creation flow: a title and back button, a rounded preview card showing either
 * the live camera view or a loaded image, an error view with retry, progress and loading
 * indicators, and a container that holds one BaseScreen's view. Sizes and the light or dark colour
 * set are fixed once in init, from HeadCreationPrefs and the flags passed to the first
 * constructor. Callers then drive it through the switchTo methods, the progress and loading
 * methods and bind, while back and retry clicks go to one optional Listener.
 */
package com.quadarix.bobblesdk.headcreation.custom

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.headcreation.databinding.HeadCreationBinding
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.screens.BaseScreen

import io.reactivex.disposables.CompositeDisposable

class HeadCreationView : ConstraintLayout {

    /**
     * Inflated with this view as parent during property initialisation, so every view reference
     * exists before any constructor body runs init.
     */
    val binding: HeadCreationBinding =
        HeadCreationBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Disposed when the view leaves the window.
     */
    private val disposable = CompositeDisposable()
    /**
     * Nullable, so back and retry clicks are ignored until setListener supplies one.
     */
    private var listener: Listener? = null

    var isDarkTheme = false
    var isFromKeyboard = false
    val cameraPreviewView = binding.cameraPreviewView
    /**
     * The flags are assigned before init because init reads them; the other constructors leave
     * both false, so they always get the app height and the light theme.
     */
    constructor(context: Context, sDarkTheme: Boolean, isFromKeyboard: Boolean) : super(context) {
        isDarkTheme = sDarkTheme
        this.isFromKeyboard = isFromKeyboard
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, styleRes: Int) : super(
        context,
        attributeSet,
        styleRes
    ) {
        init(context)
    }


    fun init(context: Context) {
        // The preview height fraction comes from a separate preference for keyboard use and for
        // app use.
        val basePreviewHeightPercent = if (isFromKeyboard) {
            HeadCreationPrefs.INSTANCE.getHeadCreationViewHeightKeyboard()
        } else {
            HeadCreationPrefs.INSTANCE.getHeadCreationViewHeightApp()
        }

        // Set preview height as a percentage of the parent
        (binding.contentContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
            matchConstraintPercentHeight = basePreviewHeightPercent
        }

        // Passing the fraction as a percent, e.g. 0.6 becomes 60, gives camera width 0.56, and on
        // a 1080 px wide display the card radius is 1080 * 0.56 / 2 = 302.4 px, making the card
        // round.
        val cameraWidthPercent = evaluateCameraWidthPercent(basePreviewHeightPercent * 100)

        (binding.previewCard.layoutParams as ConstraintLayout.LayoutParams).apply {
            matchConstraintPercentWidth = cameraWidthPercent
        }

        // Radius is half of the camera width in pixels
        binding.previewCard.radius = context.resources.displayMetrics.widthPixels * cameraWidthPercent / 2
        // Every themed element is set in both branches, so each colour comes from the chosen theme
        // alone.
        if(isDarkTheme) {
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.darkTextColor))
            binding.contentContainer.setBackgroundResource(R.drawable.darkBackground)
            binding.backButton.setImageResource(R.drawable.darkBackIcon)
            binding.errorView.setTitleTextColor(ContextCompat.getColor(context, R.color.darkErrorColor))
            binding.errorView.setSubtitleTextColor(ContextCompat.getColor(context, R.color.darkErrorColor))
        } else {
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.lightTextColor))
            binding.contentContainer.setBackgroundResource(R.drawable.lightBackground)
            binding.backButton.setImageResource(R.drawable.lightBackIcon)
            binding.errorView.setTitleTextColor(ContextCompat.getColor(context, R.color.lightTextColor))
            binding.errorView.setSubtitleTextColor(ContextCompat.getColor(context, R.color.lightErrorSubtitleColor))
        }

        binding.backButton.setOnClickListener {
            listener?.onBackPressed()
        }
        binding.retryButton.setOnClickListener {
            listener?.onRetryClicked()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.dispose()
    }

    fun setTitleText(text: String) {
        binding.titleText.text = text
    }

    fun setTitleText(@StringRes textRes: Int) {
        binding.titleText.setText(textRes)
    }

    fun hideBackButton() {
        binding.backButton.visibility = View.INVISIBLE
    }

    fun showBackButton() {
        binding.backButton.visibility = View.VISIBLE
    }

    fun setCameraClickListener(listener: View.OnClickListener?) {
        cameraPreviewView.setOnClickListener(listener)
    }

    fun bind(headCreationScreen: BaseScreen) {
        // Clearing first keeps exactly one screen in the container; the screen's view gets
        // MATCH_PARENT layout params so it fills it.
        binding.screenContainer.removeAllViews()
        headCreationScreen.screenView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.screenContainer.addView(headCreationScreen.screenView)
    }

    fun setProgress(progress: Int) {
        binding.progressBar.setProgress(progress.toFloat())
    }

    private val defaultScaleType = ImageView.ScaleType.CENTER_CROP

    fun switchToCameraView() {
        binding.imagePreview.visibility = View.INVISIBLE
        binding.cameraPreviewView.visibility = View.VISIBLE
        binding.previewCard.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE
        // In a ConstraintLayout a height of 0 means match constraints, while the error view
        // switches it to WRAP_CONTENT.
        binding.screenContainer.layoutParams.height = 0
    }

    fun switchToImagePreview() {
        binding.imagePreview.visibility = View.VISIBLE
        binding.cameraPreviewView.visibility = View.INVISIBLE
        binding.previewCard.visibility = View.VISIBLE
        binding.errorView.visibility = View.GONE
        binding.screenContainer.layoutParams.height = 0
    }

    /**
     * Unlike the other two switches, this leaves the visibility of the image and camera previews
     * unchanged.
     */
    fun switchToErrorView() {
        binding.previewCard.visibility = View.INVISIBLE
        binding.errorView.visibility = View.VISIBLE
        binding.screenContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun setErrorMessages(@StringRes titleRes: Int, @StringRes subtitleRes: Int) {
        binding.errorView.setTitleText(titleRes)
        binding.errorView.setSubtitleText(subtitleRes)
    }

    /**
     * The text is shown only when a string resource is given; a null resource hides any earlier
     * text.
     */
    fun setPreviewLoading(show: Boolean, @StringRes stringResource: Int? = null) {
        binding.previewLoadingView.isVisible = show
        if (stringResource == null) {
            binding.previewLoadingText.isVisible = false
        } else {
            binding.previewLoadingText.isVisible = true
            binding.previewLoadingText.setText(stringResource)
        }
        binding.previewOverlay.overlayColor = R.color.overlayColor
    }

    /**
     * Undoes setPreviewLoading by hiding both loading views and resetting the overlay colour to
     * transparent.
     */
    fun clearPreviewLoading() {
        binding.previewLoadingView.isVisible = false
        binding.previewLoadingText.isVisible = false
        binding.previewOverlay.overlayColor = android.R.color.transparent
    }

    /**
     * Shows the progress bar before starting the timed animation; the listener is passed to
     * CircularProgressBar.
     */
    fun startProgressBarAnimation(
        millis: Long,
        listener: CircularProgressBar.AnimationEndListener
    ) {
        binding.progressBar.visibility = View.VISIBLE
        binding.progressBar.setProgressWithAnimation(millis, listener)
    }

    /**
     * Hides the bar as well as removing the listener, so this also ends the visible progress.
     */
    fun removeAnimationListener() {
        binding.progressBar.visibility = View.GONE
        binding.progressBar.removeAnimationListener()
    }

    /**
     * The width and height are 0 until the container has been laid out.
     */
    fun getScreenContainerWidth(): Int {
        return binding.screenContainer.width
    }

    fun getScreenContainerHeight(): Int {
        return binding.screenContainer.height
    }

    fun getListener(): Listener? = listener

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setPreviewImage(uri: Uri, scaleType: ImageView.ScaleType) {
        val imageView = binding.imagePreview
        imageView.scaleType = scaleType
        // Only CENTER_INSIDE gets the dimen padding; other scale types reset it to 0 so padding
        // from an earlier call does not carry over.
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            val padding = context.resources.getDimension(R.dimen.imagePadding).toInt()
            imageView.setPadding(padding, padding, padding, padding)
        } else {
            imageView.setPadding(0, 0, 0, 0)
        }
        Glide.with(context)
            .load(uri)
            .fitCenter()
            .listener(object : GlideRequestListener {
                // Switches to the image preview whether or not isSuccess is true.
                override fun onComplete(isSuccess: Boolean) {
                    switchToImagePreview()
                }
            })
            .into(imageView)
    }

    /**
     * Uses CENTER_CROP, so no padding is applied.
     */
    fun setPreviewImage(uri: Uri) {
        setPreviewImage(uri, defaultScaleType)
    }

    fun endProgressAnimation() {
        binding.progressBar.isVisible = false
        binding.progressBar.endProgressAnimation()
    }


    fun startAnimation() {
        binding.loadingAnimation.visibility = View.VISIBLE
    }

    interface Listener {
        fun onRetryClicked()
        fun onBackPressed()
    }

    /**
     * Maps height percent to camera width percent along a line through 50 with slope 0.625,
     * truncated and clamped to 50..70: 60 gives 56, so 0.56; 40 gives 43, raised to 50; 90 gives
     * 75, lowered to 70.
     */
    private fun evaluateCameraWidthPercent(heightPercent: Float): Float {
        return ((heightPercent - 50) * 0.625f + 50).toInt().coerceIn(50, 70) / 100f
    }
}
