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

internal object GeneralUtils {

    /**
     * The timer starts when this object is first loaded, so a click within 1200 ms of that is
     * rejected.
     */
    private var mLastClickTime = SystemClock.elapsedRealtime()
    private const val CLICK_TIME_INTERVAL = 1200L

    @JvmStatic
    fun getArrayInListFormat(intArray: IntArray?): List<Int> {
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
        // Assumes the colour array is non-empty; nextInt(0) would throw.
        return randomColors[Random().nextInt(randomColors.size)]
    }

    @JvmStatic
    fun isSystemInDarkMode(context: Context): Boolean {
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
        while (activity is ContextWrapper && activity !is AppCompatActivity && (context as ContextWrapper).baseContext != context) {
            activity = activity.baseContext
        }
        // Only an Activity is checked for finishing or destroyed; any other context counts as
        // valid.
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
        // Toasts must be shown on the main looper. From any other thread the same call is
        // scheduled on BobbleSchedulers.main() and runs again there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            rl.b_2.n {
                showLongToast(context, message)
            }.r(BobbleSchedulers.main()).p()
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
            rl.b_2.n {
                showToast(context, message)
            }.r(BobbleSchedulers.main()).p()
        } else {
            try {
                // No short toast is shown on API 24 or 25 (N, N_MR1), and errors are ignored
                // silently.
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
     * T::class.java drops generic arguments, so for a type like List<Foo> use an overload that
     * takes a Type.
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

    fun <T> Response<T>.toBobbleResult(): BobbleResult<T> {
        return if (isSuccessful) {
            // A successful response with a null body, such as HTTP 204, is still reported as a
            // failure wrapping HttpException.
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
        // 1024^3 = 1073741824 still fits in an Int. Example: 4294967296 bytes is 4.0 GB, which is
        // HIGH_END_DEVICE.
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

        // A rejected click does not reset the timer. With the last accepted click at t, a click at
        // t+1000 is rejected and one at t+1300 is accepted.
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
