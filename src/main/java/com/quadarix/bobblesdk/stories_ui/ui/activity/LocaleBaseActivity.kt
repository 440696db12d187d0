/*
 * Rewrites each subclass activity's base context to the locale held in a shared companion tag. A
 * null tag or any exception while changing the locale falls back to the unmodified context.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.utils.ContextUtils
import java.util.Locale

abstract class LocaleBaseActivity: AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        localeTag?.let {
            try {
                super.attachBaseContext(
                    ContextUtils.Modifier(newBase)
                        .updateLocale(constructLocaleFromString(it))
                        .modify()
                )
            } catch (e: Exception) {
                super.attachBaseContext(newBase)
            }
        } ?: kotlin.run {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * Splits on underscores, so "pt_BR" gives Locale("pt", "BR"), and four or more parts use the
     * whole string as the language.
     */
    open fun constructLocaleFromString(localeStr: String): Locale {
        val split = localeStr.split("_").toTypedArray()

        return when(split.size) {
            1 -> Locale(split[0])
            2 -> Locale(split[0], split[1])
            3 -> Locale(split[0], split[1], split[2])
            else -> Locale(localeStr)
        }
    }

    companion object {
        /**
         * Shared by all subclasses and read only in attachBaseContext, so it must be set before an
         * activity is attached.
         */
        private var localeTag: String? = null

        fun setLocaleTag(tag: String?) {
            localeTag = tag
        }
    }
}
