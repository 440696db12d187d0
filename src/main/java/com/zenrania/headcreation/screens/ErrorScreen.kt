/*
 * Shows the failure step of head creation and chooses what to display from
 * listener.headInCreation.error. onStart builds the ScreenErrorView once. When an error is
 * present, it stores the error, logs its message and lets setupError choose between a
 * face-detection message over the raw photo and a connection message, then clears the pending
 * head. The view's two buttons either leave the flow or go back one screen.
 */
package com.zenrania.headcreation.screens

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zenrania.headcreation.R
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.exceptions.FaceException
import com.zenrania.headcreation.exceptions.FaceNotFoundException
import com.zenrania.headcreation.exceptions.MultipleHeadFoundException
import com.zenrania.headcreation.screens.view.ErrorActionListener
import com.zenrania.headcreation.screens.view.ScreenErrorView

internal class ErrorScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ActionListener,
    override val isDarkTheme: Boolean
) : HeadCreationScreen(context, headCreationView, listener, isDarkTheme) {

    private lateinit var screenErrorView: ScreenErrorView
    /**
     * Set only in onStart when headInCreation.error is non-null. setupError is called only after
     * that, so it never reads this field before it is set.
     */
    lateinit var error: Throwable
    var noOfFacesDetected: Int = 0

    override fun onStart() {
        super.onStart("")
        headCreationView.setTitleText(R.string.error_found)
        headCreationView.hideBackButton()
        headCreationView        // The error view is built once and reused on later starts.
        if (!::screenErrorView.isInitialized) {
            setupView()
        }
        // When no error is stored, the title and back button still change, but the view keeps
        // whatever setupError showed last time.
        listener.headInCreation.error?.let { error ->
            this.error = error
            // A null message is logged as an empty string.
            val throwableMessage: String? = this.error.localizedMessage
            HeadEvents.headCreationProcessLanded(
                "head_creation_error_screen",
                throwableMessage ?: ""
            )
            setupError()
            listener.clearPendingHead()
        }
    }

    override fun onEnd() {
    }

    override fun getView(): View {
        return screenErrorView
    }

    private fun setupError() {
        // Any FaceException keeps the raw photo as the preview. The overlay text is set only for
        // FaceNotFoundException and MultipleHeadFoundException, so any other FaceException subtype
        // shows no specific message.
        if (error is FaceException) {
            val rawFileURI: Uri? = listener.headInCreation.rawFileURI
            rawFileURI?.let {
                headCreationView.setPreviewImage(it)
            }
            screenErrorView.binding.errorText.visibility = View.VISIBLE
            listener.headInCreation.error?.let {
                if (it is FaceNotFoundException) {
                    headCreationView.setPreviewLoading(false, R.string.no_face_detected)
                } else if (it is MultipleHeadFoundException) {
                    headCreationView.setPreviewLoading(false, R.string.multi_face_detected)
                }
            }
        } else {
            // Every throwable that is not a FaceException is shown as a connection problem,
            // whatever its actual cause, and the preview loading is cleared.
            headCreationView.switchToErrorView()
            headCreationView.setErrorMessages(
                R.string.slow_or_no_internet_connection,
                R.string.please_check_your_internet_settings
            )
            screenErrorView.binding.errorText.visibility = View.INVISIBLE
            headCreationView.clearPreviewLoading()
        }
    }

    private fun setupView() {
        screenErrorView = ScreenErrorView(context)
        screenErrorView.setTheme(isDarkTheme)
        // "Later" leaves the flow through onExit. "Try now" returns to the previous screen through
        // onPreviousScreen(false).
        screenErrorView.setErrorActionListener(object : ErrorActionListener {
            override fun onLaterClick() {
                HeadEvents.onClickedEvent(
                    "head_creation_error_screen",
                    "later"
                )
                listener.onExit()
            }

            override fun onTryNowClick() {
                HeadEvents.onClickedEvent(
                    "head_creation_error_screen",
                    "try_now"
                )
                listener.onPreviousScreen(false)
            }
        })
    }

}
