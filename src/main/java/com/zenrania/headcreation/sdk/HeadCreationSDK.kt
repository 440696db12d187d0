/*
 * Process-wide entry point of the head creation module, holding the hooks the host supplies and
 * the shared networking and threading objects. initialise must run first: it fills the lateinit
 * fields, points StickerPrefs at the work manager and files directory, and starts seeding the
 * mascot head. The remaining functions read or write HeadCreationPrefs values or query the HeadDB
 * DAO, and getAllHeads and getLastUsedHead defer their queries into Rx sources. canShowMascotHead
 * decides whether getAllHeads filters out the two mascot head ids.
 */
package com.zenrania.headcreation.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.zenrania.headcreation.BuildConfig
import com.zenrania.headcreation.custom.MascotHeadData
import com.zenrania.headcreation.model.HeadDB
import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.prefrences.HeadCreationPrefs
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask
import com.zenrania.headcreation.stickerCreator.StickerPrefs
import com.zenrania.headcreation.utils.SeedUtils
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.util.concurrent.Executors

object HeadCreationSDK {


    /***********************************************************************/
    //region  Variables
    /***********************************************************************/
    @JvmStatic
    var eventLogger: EventLogger? = null
    @JvmStatic
    var keyboardOpenTrigger: TriggerKeyboardOpen? = null
    @JvmStatic
    var apiParamsFiller: ApiParamsFiller? = null
    /**
     * Reading any lateinit field here before initialise throws
     * UninitializedPropertyAccessException. The context getter has the same behaviour because it
     * reads applicationContext.
     */
    @JvmStatic
    lateinit var scheduler: Scheduler
    lateinit var okHttpClient: OkHttpClient
    lateinit var baseUrl: String
    lateinit var applicationContext: Context
    @JvmStatic
    val context: Context
        get() = applicationContext


    interface EventLogger {
        fun setEventListener(source: String?, action: String?, label: String? = null, category: String?, value: Int, extras: String? = null)
    }

    interface TriggerKeyboardOpen {
        fun onKeyboardOpenAction(value: Int)
        fun onKeyboardSetDeepLink(parentPackPos: Int, childPackPos: Int)
    }

    @JvmStatic
    var canShowMascotHead: Boolean = false
    //endregion

    /***********************************************************************/
    //region  Head Creation SDK Function
    /***********************************************************************/
    interface ApiParamsFiller {
        fun add(hashMap: HashMap<String, String>)
    }

    @JvmStatic
    fun log(tag: String, msg: String, e: Throwable? = null) {
        // Output needs both a debug build and ENABLE_LOG. When an exception is passed, the message
        // goes to the error log and the stack trace is printed.
        if (BuildConfig.DEBUG && ENABLE_LOG) {
            if (e != null) {
                Log.e(tag, msg)
                e.printStackTrace()
            } else {
                Log.d(tag, msg)
            }
        }
    }

    @JvmStatic
    fun initialise(context: Context, baseUrl: String) {
        // Only the application context is stored, so holding it in this object does not keep an
        // activity alive.
        this.applicationContext = context.applicationContext
        this.baseUrl = baseUrl
        // This eight-thread pool is shared by callers that use scheduler. Each call to initialise
        // creates a new pool and replaces the field.
        scheduler = Schedulers.from(Executors.newFixedThreadPool(8))

        okHttpClient = OkHttpClient.Builder().build()
        // what the sticker creator's font downloads need: the work queue and the folder they go to
        StickerPrefs.workManager = BobbleCoreSDK.workManager
        StickerPrefs.APP_PRIVATE_DIRECTORY = applicationContext.filesDir.absolutePath

        //mascot head seeding
        SeedUtils.seedMascotHead().subscribeOn(Schedulers.io()).subscribe()
    }

    @JvmStatic
    fun setLocale(locale: String) {
        HeadCreationPrefs.locale = locale
    }

    fun cleanCache(context: Context, packIdList: List<String>) {
        CreateHeadStickerTask.cleanCache(context, packIdList)
    }

    @JvmStatic
    fun getMaleHeadId(): String {
        // The !! throws NullPointerException when the preference is unset. Inside the callable of
        // getLastUsedHead, that exception surfaces as an error of the Maybe.
        return HeadCreationPrefs.defaultHeadMaleHead!!
    }
    @JvmStatic
    fun getFemaleHeadId(): String {
        return HeadCreationPrefs.defaultHeadFemaleHead!!
    }

    @JvmStatic
    fun getNumberOfUserHead(): Int {
        // This query runs synchronously on the calling thread.
        return HeadDB.getInstance().headDao().getNumberOfUserHead(0)
    }

    @JvmStatic
    fun getAllHeads(): Single<List<HeadModel>> {
        // fromCallable defers the query until subscription and runs it on whatever scheduler the
        // subscriber chooses. canShowMascotHead is read at that moment, not when getAllHeads is
        // called.
        return Single.fromCallable {

            if (canShowMascotHead) {
                HeadDB.getInstance().headDao().getAllHeads()
            } else {
                HeadDB.getInstance().headDao().getAllHeadsWithoutMascotHead("${MascotHeadData.MASCOT_HEAD_MALE_ID}",
                        "${MascotHeadData.MASCOT_HEAD_FEMALE_ID}") as List<HeadModel>
            }
        }
    }

    /**
     * With no user heads the Maybe completes empty. Otherwise the last selected head is tried
     * first, then the default male head, then the default female head. Each id is kept only if the
     * DAO finds that head.
     */
    fun getLastUsedHead(): Maybe<HeadModel> {
        return Maybe.fromCallable {
            if (getNumberOfUserHead() > 0) {
                var headID = HeadCreationPrefs.lastSelectedHead

                // Empty or unknown ids fall through to the next default. For example, with
                // lastSelectedHead empty and the male head present, headID becomes the male id and
                // the next check keeps it.
                if (headID.isEmpty() || HeadDB.getInstance().headDao().getHeadById(headID) == null) {
                    headID = getMaleHeadId()
                }

                if (headID.isEmpty() || HeadDB.getInstance().headDao().getHeadById(headID) == null) {
                    headID = getFemaleHeadId()
                }

                // This is still null if the default female head is missing as well; the Maybe is
                // then empty.
                HeadDB.getInstance().headDao().getHeadById(headID)
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun isAnyHeadCreated(): Boolean {
        return HeadCreationPrefs.isAnyHeadCreated
    }

    @JvmStatic
    fun setLoadingScreenTimeout(loadingScreenTimeout: Long) {
        HeadCreationPrefs.loadingScreenTimeout = loadingScreenTimeout
    }

    @SuppressLint("ObsoleteSdkInt")
    @JvmStatic
    fun isEnabled(): Boolean {
        return HeadCreationPrefs.isEnabled
    }

    @JvmStatic
    fun setIsEnabled(isEnabled: Boolean) {
        HeadCreationPrefs.isEnabled = isEnabled
    }

    private const val ENABLE_LOG = false
    //endregion
}
