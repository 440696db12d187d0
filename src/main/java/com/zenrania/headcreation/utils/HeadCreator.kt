/*
 * Launches HeadCreationActivity either as a fresh task from the application context or for a
 * result from a calling activity. Both paths first overwrite the shared package name and session
 * id and draw new random prompt identifiers. The fields therefore describe only the latest launch.
 */
package com.zenrania.headcreation.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zenrania.headcreation.activity.HeadCreationActivity
import com.zenrania.headcreation.sdk.HeadCreationSDK
import java.util.UUID

object HeadCreator {

    /**
     * JvmField exposes this one as a plain static field to Java, while the other three go through
     * generated accessors.
     */
    @JvmField
    var mHeadPromptIdentifier: String = ""
    var mPermissionPromptIdentifier: String = ""
    var mPackageName: String = ""
    var mSessionId: String = ""

    @JvmStatic
    fun start(
        isMascot: Boolean,
        headCreationSource: Int,
        otteryPosition: Int,
        canShowPrompt: Boolean, packageName: String, sessionId: String
    ) {

        mPackageName = packageName
        mSessionId = sessionId
        mHeadPromptIdentifier = UUID.randomUUID().toString()
        mPermissionPromptIdentifier = UUID.randomUUID().toString()
        val intent =
            HeadCreationActivity.getLaunchIntent(
                isMascot,
                headCreationSource,
                canShowPrompt,
                otteryPosition
            )
        // An application context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
        // CLEAR_TASK then removes whatever that task already held, and EXCLUDE_FROM_RECENTS keeps
        // the task out of the recents list.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        )
        intent.setClass(
            HeadCreationSDK.applicationContext,
            HeadCreationActivity::class.java
        )
        HeadCreationSDK.applicationContext.startActivity(intent)
    }

    @JvmStatic
    fun startActivityForResult(
        headCreationSource: Int,
        canShowPrompt: Boolean,
        sourceActivity: AppCompatActivity,
        requestCode: Int, packageName: String, sessionId: String
    ) {

        mPackageName = packageName
        mSessionId = sessionId
        mHeadPromptIdentifier = UUID.randomUUID().toString()
        mPermissionPromptIdentifier = UUID.randomUUID().toString()
        // This path always passes false for mascot and -1 for the position. It adds no NEW_TASK
        // flag, so the activity runs in the caller's task and the result returns to sourceActivity
        // with requestCode.
        val intent = HeadCreationActivity.getLaunchIntent(
            false, headCreationSource,
            canShowPrompt, -1
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intent.setClass(sourceActivity, HeadCreationActivity::class.java)
        sourceActivity.startActivityForResult(intent, requestCode)
    }
}
