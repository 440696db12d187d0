/*
 * Wraps each activity's base context so its resources use the locale saved in HeadCreationPrefs,
 * and keeps the unchanged context when no locale is saved or when building the localized context
 * throws.
 */
package com.zenrania.headcreation.activity

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatActivity

import com.zenrania.headcreation.prefrences.HeadCreationPrefs

import java.util.Locale

open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val locale = HeadCreationPrefs.locale
        if (locale != null) {
            try {
                val localeToSwitchTo: Locale = constructLocaleFromString(locale)
                val config: Configuration = Configuration(newBase.resources.configuration)
                config.setLocale(localeToSwitchTo)
                super.attachBaseContext(newBase.createConfigurationContext(config))
            } catch (e: Exception) {
                super.attachBaseContext(newBase)
            }
        } else
            super.attachBaseContext(newBase)
    }

    /**
     * Splits on underscores into language, country and variant, so "pt_BR" gives Locale("pt",
     * "BR"); four or more parts fall through to using the whole string as the language.
     */
    open fun constructLocaleFromString(localeStr: String): Locale {
        val subStrs = localeStr.split("_").toTypedArray()
        when (subStrs.size) {
            1 -> return Locale(subStrs[0])
            2 -> return Locale(subStrs[0], subStrs[1])
            3 -> return Locale(subStrs[0], subStrs[1], subStrs[2])
        }
        return Locale(localeStr)
    }
}
