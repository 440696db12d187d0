/*
 * Downloads resources for every stored head that is missing them. After each download it checks
 * the male and female default heads and replaces any that are still mascots. A failure on one head
 * is logged and the loop goes on, but the whole run then asks WorkManager to retry.
 */
package com.quadarix.bobblesdk.headcreation.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncUtil

internal class HeadResourcesDownloadWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(
    context,
    workerParams
) {
    override fun doWork(): ListenableWorker.Result {
        var result: Boolean = true
        // If no head data is missing resources, the loop does nothing and the worker succeeds.
        HeadDB.getInstance().headDao().getMissingResourcesHeadData().forEach { headData ->
            try {
                HeadSyncUtil.downloadAndUpdateHeadPath(headData)
                // This runs after every download, not once at the end. It is skipped for a head
                // whose download throws.
                replaceMascotHeadsWithUserHeads()
            } catch (e: Throwable) {
                BLog.printStackTrace(e)
                result = false
            }
        }
        return if (result) {
            ListenableWorker.Result.success()
        } else {
            ListenableWorker.Result.retry()
        }
    }

    private fun replaceMascotHeadsWithUserHeads() {
        val maleDefaultHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE)
        val femaleDefaultHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE)
        // If the default id has no stored character, the safe call yields null, which never equals
        // MASCOT, so no update happens.
        if (HeadDB.getInstance().headDao().getHeadCharacter(maleDefaultHeadId)?.headSource == HeadSource.MASCOT) {
            HeadCharacterUtils.instance.updateDefaultHead(Gender.MALE)
        }
        if (HeadDB.getInstance().headDao().getHeadCharacter(femaleDefaultHeadId)?.headSource == HeadSource.MASCOT) {
            HeadCharacterUtils.instance.updateDefaultHead(Gender.FEMALE)
        }
    }
}
