package com.zenrania.headcreation.model.headResponse

import com.zenrania.headcreation.utils.SaveUtils

import io.reactivex.w_2

import java.io.File

import om.a_2

class HeadResponse(val head: Head?) {

    //Stores files temporarily locally if needed
    //Need to be deleted if not being saved
    var localHeadPath: File? = null
    var localRawImagePath: File? = null

    /**
     * Deletes whichever local files are set; the path fields stay assigned after this call.
     */
    fun discard() {
        w_2.l {
            localHeadPath?.let {
                SaveUtils.delete(it)
            }
            localRawImagePath?.let {
                SaveUtils.delete(it)
            }
        }
            .u(a_2.c())
            .p()
    }

    /**
     * False when head is missing or any required field in it or its image is null.
     */
    fun validate(): Boolean {
        if (head == null) return false

        return head.validate()
    }
}
