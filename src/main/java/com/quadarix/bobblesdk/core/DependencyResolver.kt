/*
 * Creates optional feature implementations by class name through reflection, so callers can get
 * transliteration, head-creation views, a floating icon, promotional offer views and native
 * dictionaries only when the implementing module is on the classpath. Each Dependency pairs a
 * fully qualified class name with the parameter types of the constructor to call. The public new*
 * methods all go through newInstance, which loads the class, picks the no-argument or the typed
 * constructor, and turns any Exception into a null result. exists lets callers check availability
 * first through the interface-to-Dependency map.
 */
package com.quadarix.bobblesdk.core

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import com.quadarix.bobblesdk.core.interfaces.BobbleFSTTransliterator
import com.quadarix.bobblesdk.core.interfaces.ai_predictions.NativeDictionary
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.interfaces.promotional_offers.BobblePromotionalOffersView
import com.quadarix.bobblesdk.core.utils.BLog
import java.util.Locale

@Keep
object DependencyResolver {
    /**
     * The constructor parameter types must match, in order, the arguments later passed to
     * newInstance; an empty array goes with the no-argument path.
     */
    class Dependency(
        var className: String,
        var constructor: Array<Class<*>> = arrayOf()
    )

    private val TRANSLITERATION: Dependency =
        Dependency("com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliteratorImpl")
    private val CHOOSE_HEAD_VIEW: Dependency =
        Dependency("com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl", arrayOf(Context::class.java, ChooseHeadView.ThemeParams::class.java))
    private val BOBBLE_PROMOTIONAL_OFFERS_VIEW: Dependency =
        Dependency("com.quadarix.bobblesdk.promotional_offers.sdk.views.BobblePromotionalOffersViewImpl", arrayOf(Context::class.java, AttributeSet::class.java))
    private val HEAD_FLOATING_ICON: Dependency =
        Dependency("com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl", arrayOf(Context::class.java))
    /**
     * Long::class.java and Boolean::class.java are the primitive long and boolean classes, so the
     * constructor looked up takes primitives; reflection unboxes the boxed values passed in.
     */
    private val NATIVE_DICTIONARY: Dependency =
        Dependency("com.android.inputmethod.latin.NativeDictionaryImpl", arrayOf(String::class.java, Long::class.java, Long::class.java, Boolean::class.java, Locale::class.java, String::class.java))
    /**
     * Lookup table for exists; only the interfaces listed here can be checked, and any other class
     * returns false.
     */
    private val IMPLEMENTATION_CLASS_MAP: Map<Class<*>, Dependency> = mapOf(
        BobbleFSTTransliterator::class.java to TRANSLITERATION,
        ChooseHeadView::class.java to CHOOSE_HEAD_VIEW,
        HeadFloatingIcon::class.java to HEAD_FLOATING_ICON,
        NativeDictionary::class.java to NATIVE_DICTIONARY
    )

    @JvmStatic
    fun exists(classType: Class<*>): Boolean {
        val dependency = IMPLEMENTATION_CLASS_MAP[classType]
        if (dependency != null) {
            val className: String = dependency.className
            // Class.forName loads and initializes the class; when it is not found, the
            // ClassNotFoundException maps to false.
            try {
                Class.forName(className)
                return true
            } catch (e: Exception) {
                return false
            }
        }
        return false
    }

    @JvmStatic
    fun newBobbleFSTTransliterator(): BobbleFSTTransliterator? {
        return newInstance(TRANSLITERATION)
    }

    @JvmStatic
    fun newBobblePromotionalOffersView(context: Context): BobblePromotionalOffersView? {
        return newInstance(BOBBLE_PROMOTIONAL_OFFERS_VIEW, context, null)
    }

    @JvmStatic
    fun newChooseHeadView(context: Context, themeParams: ChooseHeadView.ThemeParams? = null): ChooseHeadView? {
        return newInstance(CHOOSE_HEAD_VIEW, context, themeParams)
    }

    @JvmStatic
    fun newHeadFloatingIcon(context: Context): HeadFloatingIcon? {
        return newInstance(HEAD_FLOATING_ICON, context)
    }

    // Instantiates the implementation reflectively; yields null when it is not on the classpath.
    private fun <T> newInstance(dependency: Dependency, vararg objects: Any?): T? {
        var instance: Any? = null
        try {
            val c = Class.forName(dependency.className)
            // A call with no arguments uses the no-argument constructor;
            // newBobbleFSTTransliterator is the only caller here that passes none.
            instance = if (objects.isEmpty()) {
                c.newInstance()
            } else {
                c.getConstructor(*dependency.constructor).newInstance(*objects)
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
        return instance as T?
    }

    @JvmStatic
    fun newNativeDictionary(filename: String, offset: Long, length: Long, useFullEditDistance: Boolean, locale: Locale?, dictType: String): NativeDictionary? {
        return newInstance(NATIVE_DICTIONARY, filename, offset, length, useFullEditDistance, locale, dictType)
    }

    fun <T> getObjectInstance(className: String): T? {
        return try {
            Class.forName(className).kotlin.objectInstance as T?
        } catch (e: Exception) {
            null
        }
    }
}
