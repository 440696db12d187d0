/*
 * Declares the callbacks a head-creation screen uses to reach its host. They cover reading or
 * clearing the pending head, recording image, gender, age and relationship choices, moving between
 * screens, opening the gallery, editor or permission request, saving and exiting.
 */
package com.zenrania.headcreation.screens

import android.net.Uri

import com.zenrania.headcreation.model.PendingHeadModel

interface ActionListener {
    val headInCreation: PendingHeadModel
    fun clearPendingHead()
    fun onRawImageSelected(uri: Uri, filePath: String)
    fun onGenderSelected(isMale: Boolean)
    fun onAgeSelected(age: String)
    fun onRelationshipSelected(relationship: String)
    fun saveHead()
    fun onNextScreen()
    fun onPreviousScreen(fromGenderScreen: Boolean)
    fun openGallery()
    fun openImageEditor(uri: Uri)
    fun onExit()
    fun askForCameraPermission()
}
