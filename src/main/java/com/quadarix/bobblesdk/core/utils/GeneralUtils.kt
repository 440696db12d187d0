/*
 * Shared helpers for the SDK: UI checks and toasts, Moshi serialization through the SDK-wide
 * BobbleCoreSDK.moshi, conversion of Retrofit responses into result types, device RAM
 * classification and click debouncing. The GeneralUtils object holds the only mutable state, the
 * last accepted click time, which is shared by every caller of canProceedWithClick. Top-level
 * functions add JSON parsing that returns null on failure, list merging, logging gated by
 * LogKeeper and coroutine helpers.
 */
package com.quadarix.bobblesdk.core.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Response
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections

internal object GeneralUtils {

    /**
     * Starts at the time the object is first initialised, so a click within 1200 ms of that is
     * rejected.
     */
    private var mLastClickTime = SystemClock.elapsedRealtime()
    private const val CLICK_TIME_INTERVAL = 1200L

    @JvmStatic
    fun getArrayInListFormat(intArray: IntArray?): List<Int> {
        // Always returns a new list; null or empty input gives an empty list.
        val list = ArrayList<Int>()
        intArray?.takeIf { it.isNotEmpty() }?.let {
            for (int in it) {
                list.add(int)
            }
        }
        return list
    }

    @JvmStatic
    fun getRandomDrawableColor(context: Context): Int {
        val randomColors = context.resources.getIntArray(R.array.bobble_core_placeholder_colors)
        // A new Random picks an index from 0 until the array size.
        return randomColors[Random().nextInt(randomColors.size)]
    }

    @JvmStatic
    fun isSystemInDarkMode(context: Context): Boolean {
        // Masking uiMode keeps only the night bits; only UI_MODE_NIGHT_YES counts as dark, so an
        // undefined night mode gives false.
        val currentNightMode = context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

    @JvmStatic
    fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var activity = context
        // Unwrap the context until an activity (or a non-wrapper) is reached
        while (activity is ContextWrapper && activity !is Activity && (context as ContextWrapper).baseContext != context) {
            activity = activity.baseContext
        }
        // Contexts that do not unwrap to an Activity, such as the application context, count as
        // valid; only a finishing or destroyed activity is rejected.
        if (activity is Activity) {
            val isDestroyed = activity.isDestroyed
            if (activity.isFinishing || isDestroyed) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun showLongToast(context: Context?, message: String?) {
        // Off the main thread, the same call is re-posted on BobbleSchedulers.main(), so the
        // recursive call takes the else branch and the Toast is always created on the main looper.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            io.reactivex.Completable.fromAction {
                showLongToast(context, message)
            }.subscribeOn(BobbleSchedulers.main()).subscribe()
        } else {
            try {
                if (isValidContextForGlide(context)) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            io.reactivex.Completable.fromAction {
                showToast(context, message)
            }.subscribeOn(BobbleSchedulers.main()).subscribe()
        } else {
            try {
                // On API 24 and 25 no toast is shown, and any exception here is silently dropped,
                // unlike in showLongToast.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                    if (isValidContextForGlide(context)) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }

                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * The reified overloads look up the adapter by T::class.java, so generic type arguments are
     * erased; the overloads taking a Type let callers pass a full parameterized type.
     */
    inline fun <reified T> stringify(value: T): String {
        return BobbleCoreSDK.moshi.adapter(T::class.java).toJson(value)
    }

    inline fun <reified T> stringify(value: T, moshi: Moshi): String {
        return moshi.adapter(T::class.java).toJson(value)
    }

    inline fun <reified T> stringify(value: T, moshi: Moshi, type: Type): String {
        return moshi.adapter<T>(type).toJson(value)
    }

    fun <T> stringify(value: T, type: Type): String {
        return BobbleCoreSDK.moshi.adapter<T>(type).toJson(value)
    }

    /**
     * A successful response with a null body is also turned into a failure wrapping HttpException,
     * so a success result always carries a non-null body.
     */
    fun <T> Response<T>.toBobbleResult(): BobbleResult<T> {
        return if (isSuccessful) {
            body()?.let {
                BobbleResult.success(it)
            } ?: BobbleResult.failure(HttpException(this))
        } else {
            BobbleResult.failure(HttpException(this))
        }
    }

    fun <T> Response<T>.toResult(): Result<T> {
        return if (isSuccessful) {
            body()?.let {
                Result.success(it)
            } ?: Result.failure(HttpException(this))
        } else {
            Result.failure(HttpException(this))
        }
    }

    /**
     * Serializes with the shared Moshi instance, then re-parses the JSON text with org.json.
     */
    inline fun <reified T> T.toJsonObject(): JSONObject {
        val jsonData = stringify(this)
        return JSONObject(jsonData)
    }

    inline fun <reified T : List<*>> T.toJsonArray(): JSONArray {
        val jsonData = stringify(this)
        return JSONArray(jsonData)
    }

    fun totalRamMemorySize(context: Context): DeviceType {
        val info = ActivityManager.MemoryInfo()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(info)
        // totalMem is in bytes and is divided by 1024^3. For example, 3221225472 bytes gives 3.0,
        // which fails the < 3 check and matches <= 3, so MID_END_DEVICE is returned only for
        // exactly 3.0.
        val totalMemoryGB: Double = info.totalMem.toDouble() / (1024 * 1024 * 1024)
        return when {
            totalMemoryGB < 3 -> DeviceType.LOW_END_DEVICE
            totalMemoryGB <= 3 -> DeviceType.MID_END_DEVICE
            else -> DeviceType.HIGH_END_DEVICE
        }
    }

    @JvmStatic
    fun canProceedWithClick(): Boolean {
        val currentClickTime = SystemClock.elapsedRealtime()
        val elapsedTime = currentClickTime - mLastClickTime

        // Example: last accepted at 10000 ms, click at 10800 ms gives an elapsed time of 800 <
        // 1200, so it returns false; the timestamp is only updated on acceptance, so rejected
        // clicks do not extend the window.
        if (elapsedTime < CLICK_TIME_INTERVAL) {
            return false
        }
        mLastClickTime = currentClickTime
        return true
    }

    enum class DeviceType {
        LOW_END_DEVICE,
        MID_END_DEVICE,
        HIGH_END_DEVICE
    }
}

/**
 * LinkedHashSet keeps the first-seen order and drops duplicates within and across lists; for
 * example, [[1,2],[2,3]] gives [1,2,3].
 */
fun <T> concatenateUnique(lists: List<List<T>>): List<T> {
    val set = LinkedHashSet<T>()
    for (list in lists) {
        set.addAll(list)
    }
    return set.toList()
}

/**
 * A parse failure is logged through logDebug and yields null; JSON null also yields null.
 */
inline fun <reified T> String.convert(): T? =
    try {
        BobbleCoreSDK.moshi.adapter(T::class.java).fromJson(this)
    } catch (e: Exception) {
        logDebug("convert", { e.message ?: "" })
        null
    }

@Suppress("UNCHECKED_CAST")
fun <T> convertFromJson(stringValue: String, type: Type): T? = (try {
    BobbleCoreSDK.moshi.adapter<Any>(type).fromJson(stringValue)
} catch (e: Exception) {
    null
}) as T?


fun <T> createError(throwable: Throwable, logFirebase: Boolean = false): Result<T> {
    // The throwable is passed to appController.logException only when logFirebase is set; the
    // returned failure is the same either way.
    if (logFirebase) {
        BobbleCoreSDK.appController.logException("createError", throwable)
    }
    return Result.failure(throwable)
}

fun <T> Iterable<T>.forEachRunCatching(action: (T) -> Unit) {
    for (item in this) {
        // A failure in one action is discarded and iteration continues with the next item.
        runCatching { action(item) }
    }
}

/**
 * Awaits the deferred only if it has already completed, otherwise returns null.
 * Failures are swallowed and also yield null.
 */
suspend fun <T> Deferred<T>.getCompletedOrNull(): T? = runCatching {
    if (isCompleted) await() else null
}.getOrNull()

@Suppress("UNCHECKED_CAST") fun getCurrentFont() =
    BobbleCoreSDK.appController.getCurrentFont()

fun getJsonStringFromFile(filePath: String?): String? = runCatchingAndLogException {
    // Returns null for a null or empty path, or when FileUtil.isFilePresent reports no file;
    // readText decodes as UTF-8.
    if (filePath.isNullOrEmpty() || !FileUtil.isFilePresent(
            BobbleCoreSDK.applicationContext, filePath
        )
    ) return@runCatchingAndLogException null

    File(filePath).readText()
}.getOrNull()

fun getJsonStringFromResource(resId: Int): String? = runCatchingAndLogException {
    // use closes the reader even when reading throws; any failure is printed and becomes null.
    BobbleCoreSDK.applicationContext.resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use {
        it.readText()
    }
}.getOrNull()


@JvmOverloads
fun <T, K> T?.ifNotNullAndEmpty(
    ifNotEmpty: (T) -> K, ifEmpty: (() -> K)? = null,
): K? {
    // Only Strings and Collections can reach ifNotEmpty; any other non-null value returns null
    // without calling either callback.
    return when (this) {
        is String -> when {
            isNotNullOrEmpty() -> ifNotEmpty(this)
            ifEmpty == null -> null
            else -> ifEmpty()
        }

        is Collection<*> -> when {
            isNotEmpty() -> ifNotEmpty(this)
            ifEmpty == null -> null
            else -> ifEmpty()
        }

        else -> {
            // only a null value counts as empty here
            if (this == null && ifEmpty != null) ifEmpty()
            else null
        }
    }
}




/**
 * Mutates and returns this list. listB is inserted starting at startPosition and then every gap +
 * 1 positions. Example: [a,b,c,d] with listB [X,Y], start 1 and gap 1 inserts X at 1, which gives
 * [a,X,b,c,d]; the index becomes 3, and Y goes at 3, which gives [a,X,b,Y,c,d]. A negative
 * startPosition makes add throw.
 */
fun <T> MutableList<T>.insertLists(listB: List<T>, startPosition: Int, gap: Int): List<T> {
    var index = startPosition

    // when list A is empty but list B contains some elements
    if (this.isEmpty() && listB.isNotEmpty()) {
        addAll(listB)
        return this
    }

    // when list B is empty
    if (listB.isEmpty() && this.isNotEmpty()) {
        return this
    }

    for (i in listB.indices) {
        if (index < this.size) {
            this.add(index, listB[i])
            index += (gap + 1)
        } else {
            // Once the index reaches the end, the rest of listB is appended in order; a
            // startPosition at or beyond the size appends all of listB.
            this.addAll(listB.subList(i, listB.size))
            break
        }
    }
    return this
}

fun isNumberFormat(input: String?): Boolean {
    if (input == null) return false
    // Matches one or more digits only: "123" is true, while "12a" and "" are false.
    return Regex("^\\d+$").matches(input)
}

fun isNumericUnderscoreId(input: String?): Boolean {
    if (input == null) return false
    // Requires digits, one underscore, then digits: "12_34" is true, while "12_" and "_34" are
    // false.
    return Regex("^\\d+_\\d+$").matches(input)
}

inline fun logDebug(tag: String, msgCallback: () -> String, errCallback: () -> Throwable? = { null }) {
    // When logging is disabled, neither callback is invoked, so building the message costs
    // nothing.
    if (!LogKeeper.enabled) return
    val message = msgCallback()
    val error = errCallback()
    LogKeeper.addLog(LogKeeper.Log(tag, message, error))
}

// Does nothing in this build.
fun logError(tag: String, msgCallback: () -> String, errCallback: () -> Throwable? = { null }) {
}

/**
 * finally records the elapsed time even if block throws; uptimeMillis does not advance during deep
 * sleep.
 */
inline fun <T> logTime(tag: String, block: () -> T): T {
    val start = SystemClock.uptimeMillis()
    try {
        return block()
    } finally {
        logDebug(tag, { "Time taken: " + (SystemClock.uptimeMillis() - start) + "ms" })
    }
}

// Does nothing in this build.
fun logWarning(tag: String, msgCallback: () -> String, errCallback: () -> Throwable? = { null }) {
}

/**
 * Runs [block] and returns its result paired with the elapsed time in milliseconds.
 */
suspend inline fun <T> measureTimeWithResult(block: suspend () -> T): Pair<T, Long> {
    // Uses wall-clock time, so a system clock change during block skews the result.
    val start = System.currentTimeMillis()
    val result = block()
    return result to (System.currentTimeMillis() - start)
}

// Does nothing in this build.
fun onlyOnDebug(callback: () -> Any?) {
}

/**
 * Always runs the callback.
 */
fun onlyOnRelease(callback: () -> Any?) {
    callback()
}

/**
 * Any exception is printed and kept in the returned Result rather than rethrown.
 */
fun <T> runCatchingAndLogException(callback: () -> T): Result<T> = runCatching {
    callback()
}.onFailure {
    it.printStackTrace()
}


fun String?.isNotNullOrEmpty() : Boolean = !this.isNullOrEmpty()
fun String.toBasicFont(
) = BobbleCoreSDK.appController.getBasicFont(
    this
)


/**
 * Insertion-ordered map behind a synchronized wrapper; iterating it still needs manual
 * synchronization on the map.
 */
fun <K,V> synchronizedMap() : MutableMap<K,V> = Collections.synchronizedMap(LinkedHashMap<K,V>())
/**
 * Gives null for a non-HttpException or when there is no error body; string() consumes the body,
 * so it can be read only once.
 */
fun Throwable.parseApiHttpErrorBody(): String? = runCatching {
    (this as? HttpException)?.response()
}.getOrNull()?.errorBody()?.string()

/**
 * Drops entries with null values and keeps the original key order.
 */
fun <K, V> Map<K, V?>.toNonNullMap(): Map<K, V> {
    val map = LinkedHashMap<K, V>()
    this.forEach { (key, value) ->
        if (value != null) map.put(key, value)
    }
    return map
}
fun JSONArray.toStringList(): List<String> {
    val list = mutableListOf<String>()
    0.until(this.length()).forEach {
        list += this.getString(it)
    }
    return list
}
suspend fun <T> withVariableContext(
    isCancellable : Boolean = false,
    callback: suspend () -> T
): T{
    // By default, the callback runs under NonCancellable, so it completes even if the caller is
    // cancelled meanwhile.
    return if(isCancellable)
        callback()
    else
        withContext(NonCancellable){
            callback()
        }
}



inline fun <reified T> String.convert(moshi: Moshi): T? =
    try {
        moshi.adapter(T::class.java).fromJson(this)
    } catch (e: Exception) {
        null
    }

/**
 * Unlike the reified convert, a parse failure here is not logged.
 */
fun <T> String.convert(type: Type): T? {
    return try {
        BobbleCoreSDK.moshi.adapter<T>(type).fromJson(this)
    } catch (e: Exception) {
        null
    }
}

fun Boolean.toInt(): Int = if (this) 1 else 0
