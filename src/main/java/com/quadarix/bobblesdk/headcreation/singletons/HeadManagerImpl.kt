/*
 * Implements the head manager as a singleton that answers head queries from the head database and
 * keeps the current-head choice in HeadCreationPrefs. Reads return Rx streams, Singles or suspend
 * results, with rows sorted by HeadComparator and converted through HeadCharacterUtils, while
 * writes are subscribed on the io scheduler and return at once. The current head is the last
 * selected head when the gender is null or unisex, otherwise that gender's default head, and
 * setCurrentHead writes both of these values. When a requested head type is not available locally,
 * getCurrentHeadForType falls back to loadHeadOfTypeSuspend, which downloads the stored image or
 * has the server create the head from the original photo, then saves and rereads it.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import android.content.Context
import android.net.Uri
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.comparator.HeadComparator
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.listenable.GenderEventHub
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.networking.ConnectionSuggestionsFetcher
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.utils.HeadStore
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncUtil
import com.quadarix.bobblesdk.headcreation.utils.TextResolver
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.quadarix.bobblesdk.headcreation.model.api.sync.ConnectionSuggestionsResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

internal object HeadManagerImpl : BobbleHeadManager {
    /**
     * Looks up the rows for the id on the io scheduler and passes them to
     * HeadCharacterUtils.deleteHead; the caller is not told when or whether the delete finished.
     */
    override fun delete(id: Long) {
        HeadDB
            .getInstance()
            .headDao()
            .getHeadByIdSingle(id)
            .doOnSuccess { headModels ->
                HeadCharacterUtils.deleteHead(headModels)
            }.subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Values on this stream are typed Any, so subscribers learn only that something changed, not
     * what.
     */
    override fun getAnyHeadChangeListener(): Observable<Any> = GenderEventHub.INSTANCE.getEventStream()

    /**
     * Each time the DAO stream emits for the configured categories, the list is sorted and then
     * converted, so a change in the stored preferences takes effect on the next emission.
     */
    override fun getBobbleHeads(config: BobbleHeadManager.Config): Observable<List<BobbleHead?>?> =
        HeadDB
            .getInstance()
            .headDao()
            .getHeadsByCategories(
                headCategories = config.headCategories,
            ).map {
                sortHeads(it)
            }.map {
                convertHeads(it)
            }

    /**
     * The comparator is built on every call from the current male and female default ids and the
     * last selected gender.
     */
    private fun sortHeads(headList: List<CombinedHeadModel>) =
        headList.sortedWith(
            HeadComparator(
                HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE),
                HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE),
                HeadCreationPrefs.getLastSelectedGender(),
            ),
        )

    /**
     * getBobbleHeadOrThrow means a single row that cannot be converted throws inside the map,
     * which ends the whole stream with an error rather than skipping that row.
     */
    private fun convertHeads(it: List<CombinedHeadModel>): List<BobbleHead> {
        val heads = mutableListOf<BobbleHead>()
        it.forEach { combinedHeadModel ->
            heads.add(HeadCharacterUtils.instance.getBobbleHeadOrThrow(combinedHeadModel))
        }
        return heads
    }

    /**
     * distinctUntilChanged drops repeated equal counts, so emissions 3, 3, 4 reach subscribers as
     * 3, 4.
     */
    override fun getBobbleHeadsCount(config: BobbleHeadManager.Config): Observable<Int> =
        HeadDB
            .getInstance()
            .headDao()
            .getHeadsCount(config.headCategories)
            .distinctUntilChanged()

    /**
     * suspendCoroutineUninterceptedOrReturn hands this coroutine's continuation to the
     * callback-style fetcher and resumes with its BobbleResult. On failure the returned list is
     * empty and only a debug log is written, so callers never see an exception from the fetch.
     */
    override suspend fun getContactCharacterSuggestions(): List<ContactCharacterSuggestions?> {
        val contactCharacterSuggestions = mutableListOf<ContactCharacterSuggestions>()
        val result =
            ConnectionSuggestionsFetcher().let {
                return@let suspendCoroutineUninterceptedOrReturn<BobbleResult<ConnectionSuggestionsResponse>> { c -> it.fetchConnectionSuggestions(c) }
            }

        if (result.isSuccess) {
            result.getOrThrow().data.forEach {
                contactCharacterSuggestions.add(
                    ContactCharacterSuggestions(
                        it.name,
                        it.source,
                        it.gender,
                        it.imageUrl,
                        it.serverId,
                        it.title,
                        it.buttonText,
                    ),
                )
            }
        }
        if (!result.isSuccess) {
            // The cast to Failure holds because this branch only runs when isSuccess is false.
            BLog.d("getContactCharacterSuggestions", (result.value as BobbleResult.Failure).exception.localizedMessage)
        }
        return contactCharacterSuggestions
    }

    override fun getCurrentHead(
        gender: String?,
        headType: Int?,
    ): Single<BobbleHead?> {
        // Example: gender "male" resolves to the male default head id, while null or a value that
        // maps to UNISEX resolves to the last selected head.
        val headId =
            if (gender == null) {
                HeadCreationPrefs.getLastSelectedHead()
            } else {
                val genderObj = Gender.from(gender)

                if (genderObj == Gender.UNISEX) {
                    HeadCreationPrefs.getLastSelectedHead()
                } else {
                    HeadCreationPrefs.getDefaultHeadCharacterId(genderObj)
                }
            }

        return HeadDB
            .getInstance()
            .headDao()
            .getHeadByIdSingle(headId)
            .map {
                HeadCharacterUtils.instance.getBobbleHead(it, headType, true, true)
            }
    }

    override fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead?>?> {
        // Unisex is detected by a case-insensitive string compare before conversion, so "Unisex"
        // and "UNISEX" both pick the last selected head.
        val headId =
            if (gender == null || gender.equals(Gender.UNISEX.value, true)) {
                HeadCreationPrefs.getLastSelectedHead()
            } else {
                HeadCreationPrefs.getDefaultHeadCharacterId(gender.let { Gender.from(it) })
            }

        return HeadDB
            .getInstance()
            .headDao()
            .getHeadByIdSingle(headId)
            .map {
                HeadCharacterUtils.instance.getAllBobbleHeads(it)
            }
    }

    override fun getCurrentHeadChangeListener(gender: String): Observable<Long> = GenderEventHub.observeGender(Gender.from(gender), true)

    override suspend fun getCurrentHeadForType(
        gender: String?,
        headType: Int,
        isGetDefaultIfFailed: Boolean,
        searchRemotely: Boolean,
    ): BobbleHead? =
        withContext(Dispatchers.IO) {
            val headId =
                if (gender == null) {
                    HeadCreationPrefs.getLastSelectedHead()
                } else {
                    val genderObj = Gender.from(gender)

                    if (genderObj == Gender.UNISEX) {
                        HeadCreationPrefs.getLastSelectedHead()
                    } else {
                        HeadCreationPrefs.getDefaultHeadCharacterId(genderObj)
                    }
                }

            val headModels =
                HeadDB
                    .getInstance()
                    .headDao()
                    .getHeadByIdSingle(headId)
                    .blockingGet()
            val bobbleHead =
                HeadCharacterUtils.instance.getBobbleHead(headModels, headType, false, searchRemotely)
            // Trace: a found head is returned as is; a null head with isGetDefaultIfFailed true
            // returns null; a null head with it false tries loading or creating the type.
            if (bobbleHead != null || isGetDefaultIfFailed) {
                bobbleHead
            } else {
                loadHeadOfTypeSuspend(headType, headId)
            }
        }

    override fun getDefaultHeadType(): Int = HeadCreationPrefs.INSTANCE.getDefaultHeadType()

    override fun getHeadById(
        id: Long,
        headType: Int?,
    ): Single<BobbleHead?> =
        HeadDB
            .getInstance()
            .headDao()
            .getHeadByIdSingle(id)
            .map {
                HeadCharacterUtils.instance.getBobbleHead(it, headType, true, true)
            }

    /**
     * fromCallable defers the query until subscription, and with no subscribeOn it runs on the
     * subscribing thread.
     */
    override fun getHeadsByGenderCount(gender: String): Single<Int> =
        Single.fromCallable {
                HeadDB.getInstance().headDao().getAllHeadsByGender(gender)
            }.map {
                it.size
            }

    /**
     * Only the two per-gender default ids are compared; the last selected head is not considered.
     */
    override fun isCurrentHead(headId: Long): Boolean =
        HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE) == headId ||
            HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE) == headId

    override fun resolveRelation(
        relationId: String,
        context: Context,
    ): String? = TextResolver(context).resolve(relationId)

    /**
     * Returns immediately; the preferences are written later on the io scheduler.
     */
    override fun setCurrentHead(id: Long) {
        Completable
            .fromAction { setAsCurrentHead(id) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * An unknown id writes nothing. Otherwise both the head's gender default and the last selected
     * head become this id, so getCurrentHead with that gender or with null gender resolves to it.
     */
    private fun setAsCurrentHead(id: Long) {
        HeadDB
            .getInstance()
            .headDao()
            .getHeadById(id)
            ?.let {
                HeadCreationPrefs.setDefaultHeadCharacterId(Gender.from(it.headCharacter.gender), id)
                HeadCreationPrefs.setLastSelectedHead(id)
            }
    }

    override fun updateName(
        headId: Long,
        name: String,
    ) {
        // Subscribed on io without waiting, so a read made right after this call may still see the
        // old name.
        HeadDB
            .getInstance()
            .headDao()
            .updateName(headId, name)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun updateRelation(
        headId: Long,
        relationId: String,
    ) {
        // Same pattern as updateName: the relation is written asynchronously on the io scheduler.
        HeadDB
            .getInstance()
            .headDao()
            .updateRelation(headId, relationId)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Returns the head of [headType] for the head [headId], downloading its image or
     * creating it on the server from the original photo when it is not available locally.
     */
    private suspend fun loadHeadOfTypeSuspend(
        headType: Int,
        headId: Long,
    ): BobbleHead? =
        withContext(Dispatchers.IO) {
            // Type 0 returns null before any database access.
            if (headType == 0) return@withContext null

            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("youmoji", "headType request init", null))
            }
            // Every return@run null below makes the whole call return null.
            run {
                var headModels: CombinedHeadModel =
                    HeadDB
                        .getInstance()
                        .headDao()
                        .getHeadById(headId) ?: return@run null

                // A head whose only entry has a type of 1000 or less yields null.
                if (headModels.headData.size == 1 && headModels.headData[0].bobbleType <= 1000) return@run null
                // Only requested types above 1000 and character ids of zero or more continue; for
                // example type 1000 stops here while 1001 goes on.
                if (headModels.headCharacter.id < 0 || headType <= 1000) return@run null
                // Without a raw image path and without an entry for the type, there is nothing to
                // download or create from.
                if (headModels.headCharacter.rawImagePath == null && headModels.headData.none { it.bobbleType == headType }) return@run null

                val headData =
                    headModels.headData.firstOrNull {
                        it.bobbleType == headType
                    }

                if (headData != null) {
                    // A path not starting with "http" is used as a local path; otherwise the image
                    // is downloaded first and any throwable during that yields null.
                    if (!headData.headPath.startsWith("http")) {
                        HeadCharacterUtils.instance.getBobbleHead(headModels, headType, true, true)
                    } else {
                        try {
                            HeadSyncUtil.downloadAndUpdateHeadPath(headData)
                        } catch (e: Throwable) {
                            return@run null
                        }
                        HeadCharacterUtils.instance.getBobbleHead(headModels, headType, true, true)
                    }
                } else {
                    // With no entry for the type, the head is created from the original head's
                    // local file; if that path cannot be resolved the result is null.
                    val characterType = HeadSyncUtil.getOriginalHeadLocalPath(headModels.headCharacter) ?: return@run null
                    val fileToCreateHead = File(characterType)
                    val uriToCreateHead = Uri.fromFile(fileToCreateHead)

                    try {
                        // blockingGet waits on the server call inside the IO dispatcher; the
                        // existing entries are passed along with the requested type.
                        ServerHeadCreator
                            .createHead(
                                imageUri = uriToCreateHead,
                                bobbleType = headType,
                                imageSource = "available_head",
                                existingHeadModels = headModels.headData,
                                isUserTriggered = false,
                            ).blockingGet()
                            .let { serverHeadResponse ->
                                try {
                                    (serverHeadResponse as HeadResponse).let { headResponse ->
                                        HeadStore.INSTANCE.saveHead(headResponse, headModels.headCharacter)
                                    }
                                    // The head is reread after saving so the newly stored entry
                                    // for headType is included before conversion.
                                    run {
                                        headModels = HeadDB.getInstance().headDao().getHeadById(headId) ?: return@run null
                                        return@run HeadCharacterUtils.instance.getBobbleHead(
                                            headModels,
                                            headType, true, true,
                                        )
                                    }
                                } catch (e: Exception) {
                                    // If saving or rereading fails, the response is discarded and
                                    // the error rethrown to the outer catch, which returns null.
                                    serverHeadResponse?.discard()
                                    throw e
                                }
                            }
                    } catch (e: Exception) {
                        return@run null
                    }
                }
            }
        }
}
