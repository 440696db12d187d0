/*
 * Base class for one step of the head creation flow, holding the host activity, the shared
 * HeadCreationView, the listener and the theme flag. getView returns the step's view, and the two
 * onStart overloads only log a landing event, with or without a head id.
 */
package com.zenrania.headcreation.screens

import android.net.Uri
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.events.HeadEvents

abstract class HeadCreationScreen(
    open val context: AppCompatActivity,
    open val headCreationView: HeadCreationView,
    open val listener: ActionListener,
    open val isDarkTheme: Boolean) {

    fun onStart(screenName: String) {
        HeadEvents.headCreationProcessLanded(screenName)
    }

    fun onStart(screenName: String, headId: String) {
        HeadEvents.headCreationProcessLandedWithHeadId(screenName, headId)
    }

    abstract fun onStart()

    abstract fun getView(): View

    abstract fun onEnd()

    open fun onPause() {}

    open fun onResume() {}

    open fun onGalleryImagePicked(fileUri: Uri) {

    }

    open fun onCameraPermissionGranted() {

    }

    /**
     * ProcessingScreen overrides this to call endProgressAnimation on the shared view.
     */
    open fun onHeadCreationFinished() {}
}
