/*
 * Shows the finished head and closes the flow. onStart displays the local head image, fills
 * progress to 100, starts the animation, asks the listener to save the head and schedules
 * onNextScreen two seconds later on the main looper. onEnd cancels that pending step, clears the
 * pending head and deletes the face_edits and face_captures folders in the background.
 */
package com.zenrania.headcreation.screens

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zenrania.headcreation.R
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.databinding.ScreenFinalBinding
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.utils.SaveUtils
import java.util.concurrent.TimeUnit

internal class FinalScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ActionListener,
    override val isDarkTheme: Boolean
) : HeadCreationScreen(context, headCreationView, listener, isDarkTheme) {

    private lateinit var binding: ScreenFinalBinding
    /**
     * Main-looper handler for the delayed advance. onEnd removes all its callbacks so onNextScreen
     * cannot fire after the screen has ended.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onEnd() {
        handler.removeCallbacksAndMessages(null)
        listener.clearPendingHead()
        // Gets the paths of the edit and capture folders, including the face_captures folder that
        // CameraScreen writes into, then deletes both off the calling thread.
        val facesEditsPath = SaveUtils.createDirAndGetPath("head_creation", "face_edits")
        val facesCapturesPath = SaveUtils.createDirAndGetPath("head_creation", "face_captures")
        SaveUtils.deleteRecursivelyAsync(facesEditsPath)
        SaveUtils.deleteRecursivelyAsync(facesCapturesPath)
    }

    override fun onStart() {
        super.onStart("")
        if (!this::binding.isInitialized) {
            setupViews()
        }
        headCreationView.setTitleText(R.string.screen_title_final)
        headCreationView.clearPreviewLoading()
        // Without a headResponse, the event and preview image are skipped, but progress,
        // animation, the timer and saveHead still run. A missing head id is logged as an empty
        // string.
        listener.headInCreation.headResponse?.let { headResponse ->
            HeadEvents.headCreationProcessLandedWithHeadId(
                "head_creation_completion_screen", headResponse.head?.id ?: ""
            )
            headCreationView.setPreviewImage(
                Uri.fromFile(headResponse.localHeadPath),
                ImageView.ScaleType.CENTER_INSIDE
            )
        }
        headCreationView.setProgress(100)
        headCreationView.hideBackButton()
        headCreationView.startAnimation()
        // TimeUnit converts 2 seconds to 2000 ms. The advance is posted before saveHead is called,
        // and the two are not chained.
        handler.postDelayed({ listener.onNextScreen() }, TimeUnit.SECONDS.toMillis(2))
        listener.saveHead()
    }

    private fun setupViews() {
        binding = ScreenFinalBinding.inflate(context.layoutInflater)
    }

    override fun getView(): View = binding.root
}
