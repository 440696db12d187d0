/*
 * Wraps a response Head together with optional local copies of its files. validate fails when the
 * head is missing or invalid. discard deletes whichever local files are set, on the io scheduler.
 */
package com.zenrania.headcreation.model.headResponse

import com.zenrania.headcreation.utils.SaveUtils

import io.reactivex.Single

import java.io.File

import io.reactivex.schedulers.Schedulers

class HeadResponse(val head: Head?) {

    //Stores files temporarily locally if needed
    //Need to be deleted if not being saved
    var localHeadPath: File? = null
    var localRawImagePath: File? = null

    fun discard() {
        // This is fire-and-forget, so discard returns before the deletions finish.
        Single.fromCallable {
            localHeadPath?.let {
                SaveUtils.delete(it)
            }
            localRawImagePath?.let {
                SaveUtils.delete(it)
            }
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun validate(): Boolean {
        if (head == null) return false

        return head.validate()
    }
}
