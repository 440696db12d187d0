/*
 * Lets subclass activities run under one locale string set through the companion setter.
 * attachBaseContext reads that string when the activity attaches, and constructLocaleFromString
 * turns it into a Locale by splitting on underscores.
 */
package com.quadarix.bobblesdk.headcreation.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.utils.ContextUtils
import java.util.Locale

abstract class BaseLocaleActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared by all subclasses; only activities attached after setLocale pick up a new value.
         */
        private var locale: String? = null

        fun setLocale(newLocale: String?) {
            locale = newLocale
        }
    }

    /*
    Wraps the base context with the locale set through setLocale, if any.
    Falls back to the plain base context when no locale is set or wrapping fails.
     */
    override fun attachBaseContext(newBase: Context) {
        // Copied to a local so the null check and the later use see the same value.
        val tempLocale = locale
        if (tempLocale != null)
            try {
                super.attachBaseContext(
                    ContextUtils.Modifier(newBase)
                        .updateLocale(
                            constructLocaleFromString(
                                tempLocale
                            )
                        )
                        .modify()
                )
            } catch (ex:Exception){
                super.attachBaseContext(newBase)
            }
        else
            super.attachBaseContext(newBase)
    }

    open fun constructLocaleFromString(localeStr: String): Locale {
        // Example: "en_US" gives two parts and Locale("en", "US"). Four or more parts fall back to
        // Locale built from the whole string.
        val locachLocale = localeStr.split("_").toTypedArray()
        val constrainedLocale = when (locachLocale.size) {
            1 -> Locale(locachLocale[0])
            2 -> Locale(locachLocale[0], locachLocale[1])
            3 -> Locale(locachLocale[0], locachLocale[1], locachLocale[2])
            else -> Locale(localeStr)
        }
        return constrainedLocale
    }
}
