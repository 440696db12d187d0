/*
 * Finds the story images and videos this app saved to the device's shared media store, and builds
 * a feedback dialog. Each lookup runs on the IO dispatcher and asks MediaStore for rows whose file
 * path lies under a Pictures or Movies folder named after the app name plus " Stories". Each
 * lookup closes its cursor in a finally block. The list methods turn each row's _ID into a content
 * Uri. The has methods narrow the LIKE match by id, then check each file name again with
 * pathHasStoryId.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.stories_ui.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal class StoryMediaHelper {

    suspend fun getPictureUris(): List<Uri> = withContext(Dispatchers.IO) {
        val results = ArrayList<Uri>()
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val selectionClause = "_data LIKE ?"
        // The leading % lets any storage root come before the folder, and the trailing % matches
        // any subfolder or file name after it.
        val selectionArgs = arrayOf("%" + Environment.DIRECTORY_PICTURES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories%")


        // The sort order is null, so rows come back in the provider's own order, and a null cursor
        // is treated by the loop as no rows.
        val cursor = BobbleCoreSDK.applicationContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            columns,
            selectionClause,
            selectionArgs,
            null
        )
        try {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is _ID because of the columns order, so a row with id 42 gives the
                // collection Uri followed by "/42".
                val contentUri: Uri = Uri.parse(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + cursor.getString(0)
                )
                results.add(contentUri)
            }
        } finally {
            // The finally block releases the cursor even when reading a row throws.
            cursor?.close()
        }


        results
    }

    /**
     * Returns true if any image path matches; the loop does not stop at the first hit, and a null
     * cursor gives false.
     */
    suspend fun hasPicture(id: Int): Boolean = withContext(Dispatchers.IO) {
        var result = false

        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val selectionClause = "_data LIKE ?"
        // In LIKE, _ matches any single character and % any run, so id 5 matches a path with any
        // character then 5 anywhere after the folder name, e.g. "..._15..." as well as "..._5...",
        // so each row's file name is checked again with pathHasStoryId.
        val selectionArgs = arrayOf("%" + Environment.DIRECTORY_PICTURES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories%_" + id + "%")


        val cursor = BobbleCoreSDK.applicationContext.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            columns,
            selectionClause,
            selectionArgs,
            null
        )
        try {
            while (cursor?.moveToNext() == true) {
                // Column 1 is DATA, the full file path; only the part after the last slash is
                // checked.
                if (pathHasStoryId(cursor?.getString(1), id)) {
                    result = true
                }
            }
        } finally {
            cursor?.close()
        }


        result
    }

    // The id must stand alone in the file name, so id 5 matches "5.png" or "story_5.mp4" but not
    // "15.png" or "50.png".
    private fun pathHasStoryId(path: String?, id: Int): Boolean =
        path != null && Regex("(?<!\\d)" + id + "(?!\\d)").containsMatchIn(path.substringAfterLast('/'))

    suspend fun getVideoUris(): List<Uri> = withContext(Dispatchers.IO) {
        val results = ArrayList<Uri>()
        // The Images constants name the same _id and _data columns that the video collection has,
        // so these columns also work in the video query.
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val selectionClause = "_data LIKE ?"
        val selectionArgs = arrayOf("%" + Environment.DIRECTORY_MOVIES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories%")


        val cursor = BobbleCoreSDK.applicationContext.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            columns,
            selectionClause,
            selectionArgs,
            null
        )
        try {
            while (cursor != null && cursor.moveToNext()) {
                val contentUri: Uri = Uri.parse(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + cursor.getString(0)
                )
                results.add(contentUri)
            }
        } finally {
            cursor?.close()
        }


        results
    }

    /**
     * True when at least one video row matches. Every row is checked. A null cursor gives
     * false.
     */
    suspend fun hasVideo(id: Int): Boolean = withContext(Dispatchers.IO) {

        var result = false

        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val selectionClause = "_data LIKE ?"
        // This is the same id pattern as in hasPicture, with Movies in place of Pictures, so the
        // file name check after it is just as needed.
        val selectionArgs = arrayOf("%" + Environment.DIRECTORY_MOVIES + "/" + BobbleCoreSDK.crossAppInterface.getAppName() + " Stories%_" + id + "%")


        val cursor = BobbleCoreSDK.applicationContext.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            columns,
            selectionClause,
            selectionArgs,
            null
        )
        try {
            while (cursor?.moveToNext() == true) {
                // A null path is handled by pathHasStoryId, which returns false for it.
                if (pathHasStoryId(cursor?.getString(1), id)) {
                    result = true
                }
            }
        } finally {
            cursor?.close()
        }
        result
    }

    /**
     * Shows the dialog itself and returns the builder, so the caller does not need to call show.
     */
    fun createFeedbackDialog(
        ctx: Context,
        onPositiveClick: (String) -> Unit
    ): AlertDialog.Builder {
        val dialogView = LayoutInflater.from(ctx).inflate(R.layout.feedback_dialog, null)

        val dialogBuilder = AlertDialog.Builder(ctx)
        dialogBuilder.setTitle(R.string.feedback_title)
        dialogBuilder.setMessage(R.string.feedback_reason)

        dialogBuilder.setView(dialogView)

        // If the layout has no EditText with this id, this cast throws.
        val feedbackEditTxt = dialogView.findViewById(R.id.feedbackEditTxt) as EditText

        // Text is accepted only when it is non-empty and not made entirely of underscores and
        // spaces. For example, "ok" is passed on, while "" or " _ " shows the empty-feedback
        // toast.
        dialogBuilder.setPositiveButton(ctx.getString(R.string.feedback_submit).toUpperCase(Locale.getDefault())) { dialog, whichButton ->
            // Feedback made only of underscores or spaces counts as empty
            if (feedbackEditTxt.text.toString().isNotEmpty() && !TextUtil.toSafeRegex("[_ ]+").matches(
                    feedbackEditTxt.text.toString()
                )
            ) {
                // The dialog is cancelled before the callback runs, and the callback receives the
                // text exactly as typed, untrimmed.
                dialog.cancel()
                onPositiveClick(feedbackEditTxt.text.toString())
            } else if (feedbackEditTxt.text.toString().isNotEmpty()) {
                if (!TextUtil.toSafeRegex("[_ ]+").matches(
                        feedbackEditTxt.text.toString()
                    )
                ) {

                } else {
                    GeneralUtils.showToast(
                        ctx,
                        ctx.getString(R.string.feedback_empty_toast_message)
                    )
                }
            } else {
                GeneralUtils.showToast(ctx, ctx.getString(R.string.feedback_empty_toast_message))
            }
        }

        dialogBuilder.setNegativeButton(ctx.getString(R.string.feedback_cancel).toUpperCase(Locale.getDefault())) { dialog, whichButton ->
            dialog.cancel()
        }

        // Each call to show on a builder creates a new dialog, so calling show again on the
        // returned builder would open a second dialog.
        dialogBuilder.show()

        return dialogBuilder
    }

}
