package com.quadarix.bobblesdk.headcreation.model.api

import com.quadarix.bobblesdk.headcreation.utils.FileUtil
import java.io.File

/**
 * The server's answer to a head creation, with the local files made from it until they are saved.
 */
class HeadResponse(val head: ApiHead?) {
    var localHeadPath: File? = null
    var localRawImagePath: File? = null

    fun validate(): Boolean = head?.validate() == true

    /** Deletes the local files of a head that is not kept. */
    fun discard() {
        localHeadPath?.let { FileUtil.delete(it) }
        localRawImagePath?.let { FileUtil.delete(it) }
    }
}
