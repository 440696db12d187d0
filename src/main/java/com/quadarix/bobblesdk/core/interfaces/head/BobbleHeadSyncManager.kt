package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Mirrors the user's heads with the server and fetches heads shared by others.
 */
interface BobbleHeadSyncManager {
    fun downloadConnectionHead(characterId: Long, characterName: String, downloadSource: String): Single<BobbleHead>

    fun downloadConnectionHead(connectionCharacterShareKey: String, connectionCharacterShareId: String, downloadSource: String): Single<BobbleHead>

    fun getShareableLink(bobbleHead: BobbleHead): Single<String>

    fun resetSync()

    fun sync(): Completable

    fun syncPremiumContent()
}
