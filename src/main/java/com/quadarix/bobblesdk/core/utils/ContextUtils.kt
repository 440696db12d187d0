/*
 * Builds reconfigured Contexts and resolves values that depend on theme or locale. The
 * changeTheme, changeLocale and modifyContextLocale extensions all feed a Modifier, which copies
 * the current Configuration, applies the requested night mode or locale, and returns a new context
 * from createConfigurationContext, leaving the receiver untouched. resolveTheme and resolveLocale
 * pick one value from a string-keyed map, using the context's night-mode bits or locale, with
 * fixed fallback keys. The locale maps are rebuilt on every access and share no state.
 */
package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.util.HashMap
import java.util.Locale

object ContextUtils {
    /**
     * Only the night bits change; no theme resource id is set, so no ContextThemeWrapper is added.
     */
    fun Context.changeTheme(isDarkTheme: Boolean): Context = Modifier(this).updateUiMode(isDarkTheme).modify()

    fun Context.changeLocale(locale: Locale): Context = Modifier(this).updateLocale(locale).modify()

    fun Context.changeLocale(locale: String): Context {
        // If toLocale yields null, the result is an English context rather than the unchanged
        // receiver.
        val resolvedLocale = locale.toLocale() ?: Locale.ENGLISH
        return Modifier(this).updateLocale(resolvedLocale).modify()
    }

    @JvmStatic
    fun isDarkMode(context: Context): Boolean {
        // An undefined night mode counts as light.
        val isDarkMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        return isDarkMode
    }

    fun isOrientationPortrait(context: Context): Boolean {
        // Anything other than landscape, including square or undefined orientation, reports true,
        // unlike isLandscape.
        val isPortrait = context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        return isPortrait
    }

    /**
     * Resolves theme value from a map of theme to value
     * */
    fun <T> Map<String, T>.resolveTheme(context: Context): T? {
        val resolvedValue =
            resolveTheme(
                isDarkMode = isDarkMode(context),
            )

        return resolvedValue
    }

    /**
     * Resolves theme value from a map of theme to value
     * */
    fun <T> Map<String, T>.resolveTheme(isDarkMode: Boolean): T? {
        // The lookup order is the mode's own key, then "light", then "default"; in dark mode,
        // {"light" to 1, "default" to 2} gives 1. A key mapped to null also falls through, and
        // null is returned when no key matches.
        val resolvedValue = this[if (isDarkMode) "dark" else "light"] ?: this["light"] ?: this["default"]
        return resolvedValue
    }

    fun Context.modifyContextLocale(): Context =
        BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale().toLocale()?.let {
            Modifier(this).updateLocale(it).modify()
        } ?: this

    fun getLocale(context: Context): Locale {
        val resolvedLocale = context.resources.configuration.locale ?: Locale.getDefault()
        return resolvedLocale
    }

    fun getLanguage(context: Context): String {
        val locale = getLocale(context).language
        return locale
    }

    /**
     * Keys use an underscore and values are tags with a script subtag. Each key is a value of
     * localeToMacaronicMapping, so chaining the two turns "hi_IN" into "en-Hind-IN".
     */
    val regionalToMacaronicLocaleMap: Map<String, String>
        get() {
            val localesMap = HashMap<String, String>()
            localesMap["en_hi"] = "en-Hind-IN"
            localesMap["en_as"] = "en-Assm-IN"
            localesMap["en_bn"] = "en-Bang-IN"
            localesMap["en_gu"] = "en-Guja-IN"
            localesMap["en_kn"] = "en-Kana-IN"
            localesMap["en_ml"] = "en-Mala-IN"
            localesMap["en_mr"] = "en-Mara-IN"
            localesMap["en_or"] = "en-Oria-IN"
            localesMap["en_pa"] = "en-Punj-IN"
            localesMap["en_ta"] = "en-Taml-IN"
            localesMap["en_te"] = "en-Telg-IN"
            return localesMap
        }

    /**
     * Inverse of regionalToMacaronicLocaleMap, but its values use a hyphen, matching the keys that
     * resolveLocale compares against.
     */
    private val macaronicToRegionalLocaleMap: Map<String, String>
        get() {
            val macaronicLocalesMap = HashMap<String, String>()
            macaronicLocalesMap["en-Hind-IN"] = "en-hi"
            macaronicLocalesMap["en-Assm-IN"] = "en-as"
            macaronicLocalesMap["en-Bang-IN"] = "en-bn"
            macaronicLocalesMap["en-Guja-IN"] = "en-gu"
            macaronicLocalesMap["en-Kana-IN"] = "en-kn"
            macaronicLocalesMap["en-Mala-IN"] = "en-ml"
            macaronicLocalesMap["en-Mara-IN"] = "en-mr"
            macaronicLocalesMap["en-Oria-IN"] = "en-or"
            macaronicLocalesMap["en-Punj-IN"] = "en-pa"
            macaronicLocalesMap["en-Taml-IN"] = "en-ta"
            macaronicLocalesMap["en-Telg-IN"] = "en-te"
            return macaronicLocalesMap
        }
    val localeToMacaronicMapping: Map<String, String>
        get() {
            val localeToMacaronicMapping: MutableMap<String, String> = HashMap()
            localeToMacaronicMapping["hi_IN"] = "en_hi"
            localeToMacaronicMapping["as_IN"] = "en_as"
            localeToMacaronicMapping["bn_IN"] = "en_bn"
            localeToMacaronicMapping["gu_IN"] = "en_gu"
            localeToMacaronicMapping["kn_IN"] = "en_kn"
            localeToMacaronicMapping["ml_IN"] = "en_ml"
            localeToMacaronicMapping["mr_IN"] = "en_mr"
            localeToMacaronicMapping["or_IN"] = "en_or"
            localeToMacaronicMapping["pa_IN"] = "en_pa"
            localeToMacaronicMapping["ta_IN"] = "en_ta"
            localeToMacaronicMapping["te_IN"] = "en_te"
            return localeToMacaronicMapping
        }

    /**
     * Resolves the locale value from the map
     * */
    fun <T> Map<String, T?>.resolveLocale(context: Context): T? {
        val locale = getLocale(context)
        // Non-null only when the locale's tag is one of the script forms; for example,
        // "en-Hind-IN" becomes "en-hi".
        val resolvedMacaronicLocale = macaronicToRegionalLocaleMap[locale.toLanguageTag()]

        // Each entry is tested against all three forms before the loop moves on, so the first
        // entry in iteration order that matches any form wins, not the most specific one. With
        // locale "en-Hind-IN", an earlier "en" key is returned before a later "en-hi".
        for (entry in this) {
            if (resolvedMacaronicLocale != null && resolvedMacaronicLocale.isNotEmpty() && entry.key.equals(resolvedMacaronicLocale, true)) {
                return entry.value
            }
            if (entry.key.equals(locale.toString(), true)) {
                return entry.value
            }
            if (entry.key.equals(locale.language, true)) {
                return entry.value
            }
        }

        return this["default"] ?: this["en"]
    }

    /**
     * Returns a fresh map on each call; its values are the same hyphenated forms produced by
     * macaronicToRegionalLocaleMap.
     */
    fun getLanguageCodeToMacaronicLocaleMap(): Map<String, String> {
        val localesMap = HashMap<String, String>()
        localesMap["hi"] = "en-hi"
        localesMap["as"] = "en-as"
        localesMap["bn"] = "en-bn"
        localesMap["gu"] = "en-gu"
        localesMap["kn"] = "en-kn"
        localesMap["ml"] = "en-ml"
        localesMap["mr"] = "en-mr"
        localesMap["or"] = "en-or"
        localesMap["pa"] = "en-pa"
        localesMap["ta"] = "en-ta"
        localesMap["te"] = "en-te"
        return localesMap
    }

    class Modifier(private val context: Context) {
        /**
         * A null field means that part of the configuration stays as the context already has it.
         */
        private var theme: Int? = null
        private var locale: Locale? = null
        private var nightMode: Boolean? = null

        fun updateTheme(theme: Int) = apply { this.theme = theme }

        fun updateUiMode(nightMode: Boolean) = apply { this.nightMode = nightMode }

        fun updateLocale(locale: Locale) = apply { this.locale = locale }

        fun modify(): Context {
            val configuration = Configuration(context.resources.configuration)
            nightMode?.let {
                // Clearing the night bits first keeps the UI mode type bits and replaces only the
                // night setting.
                configuration.uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
                configuration.uiMode = configuration.uiMode or (if (it) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO)
            }

            // Without a requested locale, the current configuration locale is set again
            // explicitly.
            locale?.let {
                configuration.setLocale(it)
            } ?: configuration.setLocale(context.resources.configuration.locale)

            val newContext = context.createConfigurationContext(configuration)
            // A theme from updateTheme wraps the new context; otherwise the configuration context
            // is returned directly.
            return theme?.let { ContextThemeWrapper(newContext, it) } ?: newContext
        }
    }
}
