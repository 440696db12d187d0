/*
 * Top-level helpers for showing and opening suggestions: they match and highlight user text
 * against titles, size icons and barriers in dp, map config strings to enums, and open the Play
 * Store, contacts or URLs through intents. The title matchers normalize both sides the same way,
 * with removeSpecialChars first and trimPunctuation second. openUrlWithPreferredApp either hands
 * the URL to openDynamicLoader or resolves a target package through the core utilities. Most
 * launchers read the shared DirectAdsSDK application context or its foreground flag to pick intent
 * flags. resolveRedirectUrl reports back asynchronously through its callback.
 */
package calsaren

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.Barrier

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.utils.getActivityInfoToOpen
import com.quadarix.bobblesdk.core.utils.getDefaultContactApp
import com.quadarix.bobblesdk.core.utils.getSpecificPackageToOpen
import com.quadarix.bobblesdk.core.utils.openIntentActivity
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.data_models.SmartSuggestionIconSize
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.utils.PlayStoreVerticalCtaConfigurations
import com.quadarix.smart_suggestions.presentation.DynamicLoaderActivity

import app.adsettings.DirectAdsApiProvider

import io.reactivex.SingleObserver

import io.reactivex.disposables.Disposable

import retrofit2.Response

import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

/**
 * Highlights each word of [text] that starts with the word at the same position in [currentText]
 */
fun highlightCommonWords(text: CharSequence, currentText: String, @ColorInt color: Int): CharSequence {
    // A blank currentText returns the original text object itself, not a SpannableString.
    if (currentText.isBlank()) return text

    val queryStr = text.toString()
    // Both sides split on single spaces and drop blank pieces, so words pair up by position even
    // with runs of spaces: "foo  bar" gives ["foo", "bar"].
    val queryWords = queryStr.split(" ").filter { it.isNotBlank() }
    val currentWords = currentText.split(" ").filter { it.isNotBlank() }

    val spannable = SpannableString(queryStr)
    var queryStartIndex = 0

    for ((index, queryWord) in queryWords.withIndex()) {
        // Searching from the end of the previous match makes repeated words map to successive
        // occurrences: in "go go" the second "go" is found at 3, not 0.
        val queryWordStartIndex = queryStr.indexOf(queryWord, queryStartIndex)
        if (queryWordStartIndex == -1) break
        queryStartIndex = queryWordStartIndex + queryWord.length

        // Query words past the last typed word get no span, but queryStartIndex has already
        // advanced for them.
        val currentWord = currentWords.getOrNull(index) ?: continue
        if (currentWord.isEmpty()) continue

        // Only the typed prefix length is coloured: text "Pizza Hut" with currentText "piz h" gets
        // spans [0,3) and [6,7).
        if (queryWord.startsWith(currentWord, ignoreCase = true)) {
            spannable.setSpan(
                ForegroundColorSpan(color),
                queryWordStartIndex,
                queryWordStartIndex + currentWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    return spannable
}

fun String.replaceClickId(clickId: String?): String {
    // Without a clickId, each call makes a fresh random UUID, and every placeholder in that one
    // string gets the same value.
    return this.replace("__CLICK_ID__", clickId ?: UUID.randomUUID().toString())
}

/**
 * Each word is lowercased and then gets its first character titlecased, so "hELLO wORLD" becomes
 * "Hello World"; runs of spaces survive as empty words.
 */
fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { word ->
        word.lowercase().replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
    }

fun setImageSizeDp(
    dp: Int,
    imageView: ImageView,
    context: Context?,
) {
    // Width and height both get the same pixel value, and requestLayout applies the change; the
    // view must already have layout params.
    val imageSizePx = ViewUtil.dpToPx(dp, context)
    imageView.layoutParams.width = imageSizePx
    imageView.layoutParams.height = imageSizePx
    imageView.requestLayout()
}

fun applyIconSize(
    context: Context?,
    iconSizeSmartSuggestion: SmartSuggestionIconSize,
    subType: ImageView,
    textView: TextView?,
    barrier: Barrier?,
    barrier2: Barrier?,
) {
    val subTypePxSize =
        ViewUtil.dpToPx(iconSizeSmartSuggestion.subTypeIconImageSize, context)
    // This value is the barrier margin in pixels, not an image size.
    val imageSizePx = ViewUtil.dpToPx(iconSizeSmartSuggestion.subTypeBarrierMargin, context)

    subType.layoutParams.height = subTypePxSize
    subType.layoutParams.width = subTypePxSize

    // Text size is applied in sp directly from the config value, with no dp conversion.
    textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, iconSizeSmartSuggestion.tvIconSize.toFloat())
    barrier?.setMargin(imageSizePx)
    barrier2?.setMargin(imageSizePx)
}

fun resolveAppType(type: String?, packageName: String): AppType? {
    // Matching works on lowercased strings, so "APPSTORE" and "appStore" both hit the first
    // branch; a null or unknown type yields null.
    return when (type?.lowercase()) {
        "appStore".lowercase() -> {
            // An appStore entry whose package is the Play Store package becomes PLAY_STORE; any
            // other package stays APP_STORE.
            if (packageName.lowercase() == "com.android.vending".lowercase()) {
                AppType.PLAY_STORE
            } else {
                AppType.APP_STORE
            }
        }

        "playStore".lowercase() -> {
            AppType.PLAY_STORE
        }

        "launcher".lowercase() -> {
            AppType.LAUNCHER
        }

        "contacts".lowercase() -> {
            AppType.CONTACT
        }

        "browser".lowercase() -> {
            AppType.BROWSER
        }

        else -> {
            null
        }
    }
}

fun String.stripHtmlTags(): String {
    // The non-greedy pattern removes each tag on its own, so "<b>Hi</b>" becomes "Hi" and the text
    // between tags is kept.
    return this.replace("<.*?>".toRegex(), "")
}

fun getNameBeforeSeparator(name: String): String {
    // The class matches hyphen, backslash, pipe and colon; "Maps - Navigation" returns "Maps "
    // with its trailing space, and a name with no separator comes back whole.
    val separatorPattern = Pattern.compile("[-\\\\|:]")
    val matcher = separatorPattern.matcher(name)
    return if (matcher.find()) {
        name.subSequence(0, matcher.start()).toString()
    } else {
        name
    }
}

fun getDimensionOrZero(dimen: Int): Float {
    // Any failure, such as an unknown resource id, yields 0f instead of throwing.
    return runCatching {
        BobbleCoreSDK.applicationContext.resources.getDimension(dimen)
    }.getOrNull() ?: 0f
}

fun parseCtaConfiguration(value: String): PlayStoreVerticalCtaConfigurations {
    // Matching is case-sensitive; unknown values fall back to the same
    // HIGH_CONFIDENCE_WITH_GENERIC as its explicit key.
    return when (value) {
        "all_generic" -> PlayStoreVerticalCtaConfigurations.ALL_GENERIC
        "only_high_confidence" -> PlayStoreVerticalCtaConfigurations.ONLY_HIGH_CONFIDENCE
        "disable_cta" -> PlayStoreVerticalCtaConfigurations.DISABLE_CTA
        "high_confidence_with_generic" -> PlayStoreVerticalCtaConfigurations.HIGH_CONFIDENCE_WITH_GENERIC
        "all_high" -> PlayStoreVerticalCtaConfigurations.ALL_HIGH
        else -> PlayStoreVerticalCtaConfigurations.HIGH_CONFIDENCE_WITH_GENERIC
    }
}

fun trimPunctuation(inputText: String): String {
    var text = inputText
    if (text.isNotEmpty()) {
        // Zero-width spaces are removed everywhere only when the text starts with one; otherwise
        // interior ones stay.
        if (text[0].toString() == "\u200B") {
            text = text.replace("\u200B", "")
        }
    }

    // Trim whitespace and control characters from both ends
    var startIndex = 0
    var endIndex = text.length - 1
    var startChar = false

    // Works like String.trim on characters <= ' ': the start advances first, then the end moves
    // back. "  hi \n" ends with startIndex 2 and endIndex 3, giving "hi"; all-whitespace or empty
    // text gives "".
    while (startIndex <= endIndex) {
        val index = if (!startChar) startIndex else endIndex
        val match = text[index] <= ' '
        if (!startChar) {
            if (!match) {
                startChar = true
            } else {
                startIndex++
            }
        } else {
            if (!match) {
                break
            }
            endIndex--
        }
    }

    // Remove leading punctuation
    var processedText = text.substring(startIndex, endIndex + 1)
    // Only one leading run and one trailing run of the listed symbols go, and whitespace is not
    // trimmed again: "!!hi, there??" becomes "hi, there", while "! hi" becomes " hi".
    processedText = TextUtil.toSafeRegex("^[!@#\$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+").replace(processedText, "")

    // Remove trailing punctuation
    processedText = TextUtil.toSafeRegex("[!@#\$%^&*()\\-_=+\\[\\]{}|;:'\",<.>/?`~]+\$").replace(processedText, "")

    return processedText
}

/**
 * Metrics are read from the default display on every call; nothing is cached.
 */
fun getScreenHeight(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.heightPixels
}

fun getScreenWidth(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}

fun isPackageInstalled(packageName: String?): Boolean {
    val packageManager = DirectAdsSDK.applicationContext.getPackageManager()
    return try {
        // packageName must be non-null, because the NullPointerException from !! is not caught;
        // only NameNotFoundException maps to false.
        packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun isNotBrowserApp(type: String?, packageName: String?): Boolean {
    // A null package gives a null type, so the function returns true for it.
    val appType = if (packageName != null) {
        resolveAppType(type, packageName)
    } else {
        null
    }

    return appType != AppType.BROWSER
}

fun matchesSearchSuffix(adTitle: String, search: String): Boolean {
    val cleanedTitle = trimPunctuation(adTitle.removeSpecialChars())
    val words = cleanedTitle.split(" ")
    val subStrings = mutableListOf<String>()

    // Builds every word suffix of the title: "Best Pizza Place" yields "Best Pizza Place", "Pizza
    // Place" and "Place", so the search "piz" matches the second.
    for (i in words.indices) {
        val subString = words.subList(i, words.size).joinToString(" ") { it }
        subStrings.add(subString)
    }

    // A search that normalizes to "" matches any title, since every string starts with "".
    return subStrings.any { it.startsWith(trimPunctuation(search.removeSpecialChars()), ignoreCase = true) }
}

fun matchesSearchTerm(adTitle: String, search: String): Boolean {
    // Exact case-insensitive equality after normalizing: "Pizza-Hut!" and "pizzahut" both reduce
    // to the same letters and match.
    return trimPunctuation(adTitle.removeSpecialChars())
        .equals(trimPunctuation(search.removeSpecialChars()), ignoreCase = true)
}

fun openPlayStore(appPackageName: String, context: Context) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
        // In the foreground the task is cleared as well; the dynamic loader below uses the
        // opposite condition for CLEAR_TASK.
        if (DirectAdsSDK.adsAppInterface.isAppInForeground) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        intent.setPackage("com.android.vending")
        context.startActivity(intent)
    } catch (e: Exception) {
        // Reached when the market intent cannot start, for example with no Play Store; the web URL
        // is then opened with NEW_TASK only.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }
}

fun openContact(contactID: String, mContext: Context) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // contactID is appended as a path segment of the Contacts content URI.
        val contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactID)
        intent.setData(contactUri)

        val defaultApp = getDefaultContactApp(mContext, contactUri)
        // The first default contact app pins the intent; a null or empty list leaves the system to
        // resolve it.
        intent.setPackage(if (defaultApp.isNullOrEmpty()) null else defaultApp[0])

        // The start goes through the application context, which is why NEW_TASK is set above.
        DirectAdsSDK.applicationContext.startActivity(intent)
    } catch (e: Exception) {
        e.fillInStackTrace()
    }
}

fun openUrlWithPreferredApp(
    preferredPackageName: String?,
    redirectType: String?,
    url: String?,
    currentPackage: String,
    context: Context,
    clickId: String?
) {
    // A null url does nothing.
    if (url == null) return

    val finalUrl = url.replaceClickId(clickId)
    // redirectType counts if it contains "one_hop" anywhere; null counts as false.
    val isOneHopAppLink = redirectType?.contains("one_hop") == true

    // An empty URL after substitution skips the loader and goes through package resolution.
    if (finalUrl.isNotEmpty() && isOneHopAppLink) {
        openDynamicLoader(context, finalUrl, preferredPackageName, currentPackage)
    } else {
        val specificPkg = getSpecificPackageToOpen(
            finalUrl, preferredPackageName, currentPackage, context
        )
        val activityInfo = getActivityInfoToOpen(finalUrl, context, specificPkg)
        openIntentActivity(context, finalUrl, activityInfo)
    }
}

/**
 * Runs on the IO dispatcher; it looks up Data rows whose mimetype is built from packageName and
 * whose display name equals contactName exactly.
 */
suspend fun openContactByName(contactName: String?, packageName: String?) = withContext(Dispatchers.IO) {
    var contactId: Long? = null

    try {
        val contentResolver = DirectAdsSDK.applicationContext.getContentResolver()
        val uri = ContactsContract.Data.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.Data._ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE
        )
        val selection = "${ContactsContract.Data.MIMETYPE} = ? AND ${ContactsContract.Data.DISPLAY_NAME} = ?"
        val selectionArgs = arrayOf("vnd.android.cursor.item/vnd.$packageName.profile", contactName)

        val cursor = contentResolver.query(uri, projection, selection, selectionArgs, null)

        cursor?.use {
            // The last matching row wins; column 0 is Data._ID, so the URI built below points to a
            // Data row, not a contact.
            while (it.moveToNext()) {
                contactId = it.getLong(0)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // With no match, no activity is started.
    contactId?.let { id ->
        val intent = Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id)
        }

        // The first try is pinned to packageName; if that throws, the same intent is retried
        // unpinned.
        try {
            intent.setPackage(packageName)
            DirectAdsSDK.applicationContext.startActivity(intent)
        } catch (e: Exception) {
            intent.setPackage(null)
            try {
                DirectAdsSDK.applicationContext.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}


fun String.removeSpecialChars(): String {
    // Keeps only ASCII letters, digits and spaces, so "Café!" becomes "Caf".
    return TextUtil.toSafeRegex("[^A-Za-z0-9 ]").replace(this, "")
}

fun String.removeZeroWidthSpaces(): String {
    return this.replace("\u200B", "")
}

fun resolveRedirectUrl(url: String, success: (String) -> Unit) {
    // The call runs on the io scheduler and calls back on main, and success is called once either
    // way. It gets the Location header for 300-303, 307 and 308, or the original url if that
    // header is missing, for any other code, or on error.
    DirectAdsApiProvider.INSTANCE.getDynamicLink2(url)
        .subscribeOn(BobbleSchedulers.io())
        .observeOn(BobbleSchedulers.main())
        .subscribe(object : SingleObserver<Response<*>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(response: Response<*>) {
                val responseCode = response.code()

                if (responseCode in 300..303 || responseCode == 307 || responseCode == 308) {
                    val redirectedUrl = response.headers()["location"]
                        ?: response.headers()["Location"]
                        ?: url
                    success(redirectedUrl)
                } else {
                    success(url)
                }
            }

            override fun onError(e: Throwable) {
                BobbleCoreSDK.appController.logException("Network call failed: message", e)
                success(url)
            }
        })
}

private fun openDynamicLoader(
    context: Context,
    urlWithMacros: String,
    preferredPackageName: String?,
    currentPackageName: String
) {
    try {
        // The extras are nested in one bundle under "dynamic_loader" with three string keys, which
        // the receiving activity must read by those same names.
        val intent = Intent(context, DynamicLoaderActivity::class.java)

        if (!DirectAdsSDK.adsAppInterface.isAppInForeground) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        val bundle = Bundle().apply {
            putString("url_with_macros", urlWithMacros)
            putString("preferred_package_name", preferredPackageName)
            putString("current_package_name", currentPackageName)
        }

        intent.putExtra("dynamic_loader", bundle)
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun String.toSnakeCase(): String {
    // A lower-to-upper boundary gets an underscore and each whitespace run becomes "_", then the
    // string is lowercased and edge underscores trimmed: "helloWorld Foo" becomes
    // "hello_world_foo", and "HTTPServer", which has no lower-to-upper boundary, becomes
    // "httpserver".
    return this
        .replace(Regex("([a-z])([A-Z])|\\s+"), "$1_$2")
        .lowercase(Locale.ROOT)
        .trim('_')
}
