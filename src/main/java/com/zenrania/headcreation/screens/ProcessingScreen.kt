/*
 * Shows a centered loading text while the head is processed and moves the flow on when a timed
 * progress animation completes. onStart logs the landing, hides the back button and starts the
 * animation with the timeout read from HeadCreationPrefs, passing a callback that calls
 * listener.onNextScreen. onEnd calls removeAnimationListener on the shared view, and
 * onHeadCreationFinished calls endProgressAnimation on it.
 */
package com.zenrania.headcreation.screens

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zenrania.headcreation.R
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.prefrences.HeadCreationPrefs

internal class ProcessingScreen: HeadCreationScreen {

    private lateinit var processingTextView: TextView

    /**
     * These overrides redeclare the base properties, so the constructor must assign them again
     * with the same values it passes to super.
     */
    override val context: AppCompatActivity
    override val headCreationView: HeadCreationView
    override val listener: ActionListener
    override val isDarkTheme: Boolean

    constructor(
        context: AppCompatActivity,
        headCreationView: HeadCreationView,
        listener: ActionListener,
        isDarkTheme: Boolean
    ) : super(context, headCreationView, listener, isDarkTheme) {
        this.context = context
        this.headCreationView = headCreationView
        this.listener = listener
        this.isDarkTheme = isDarkTheme
    }

    private fun setupViews() {
        processingTextView = TextView(context)
        processingTextView.setTextAppearance(R.style.ProcessingText)
        processingTextView.setText(R.string.preview_loading)
        processingTextView.gravity = Gravity.CENTER
        // Uses the sixty_percent_white color for the dark theme and sixty_percent_black otherwise.
        processingTextView.setTextColor(ContextCompat.getColor(
context, if (isDarkTheme) R.color.sixty_percent_white else R.color.sixty_percent_black))
    }

    override fun onStart() {
        super.onStart("head_creation_processing_screen", listener.headInCreation.headResponse?.head?.id ?: "")
        // The text view is created on the first start only and reused whenever the flow comes back
        // to this step.
        if (!this::processingTextView.isInitialized) {
            setupViews()
        }
        headCreationView.setTitleText(R.string.screen_title_processing)
        headCreationView.clearPreviewLoading()
        headCreationView.hideBackButton()
        headCreationView.startProgressBarAnimation(HeadCreationPrefs.loadingScreenTimeout) {
            listener.onNextScreen()
        }
    }

    override fun getView(): View = processingTextView

    override fun onEnd() {
        headCreationView.removeAnimationListener()
    }

    override fun onHeadCreationFinished() {
        headCreationView.endProgressAnimation()
    }
}
