/*
 * Finds the dictionary file in the folder named by the current layout's resource URI, matching
 * calsaRenAffiliateDict.dict ignoring case. Returns its absolute path, or null when the folder
 * cannot be listed or holds no such file.
 */
package com.android.inputmethod.keyboard.smart_suggestions

import app.language.ActiveLanguages
import java.io.File

object ObmeRenFilesHolder {
        fun getDictionaryFileForObmeRen(): String? {
            val calsaRenAffiliateAdsResourcesFileURI = ActiveLanguages.getInstance().getCurrentLayout().getCalsaRenAffiliateAdsResourcesFileURI()
            val dictionaryFilesFolder = File(calsaRenAffiliateAdsResourcesFileURI)

            val dictionaryFiles: Array<File>? = dictionaryFilesFolder.listFiles()
            if (dictionaryFiles != null) {
                val dictionaryFile =
                    dictionaryFiles.find { it.name.equals("calsaRenAffiliateDict.dict", ignoreCase = true) }
                return dictionaryFile?.absolutePath
            }

          return null
        }
}
