/*
 * Defines an abstract factory for launching the head-creation screen. newBuilder returns a Builder
 * whose fluent setters record keyboard mode, deep link, initial source, premium flag, screen name
 * and an extra Bundle. Each setter returns the same Builder, so calls chain. Subclasses read the
 * recorded values through protected getters or fields and implement the Intent and activity-start
 * methods.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink

abstract class BobbleHeadCreator {

    abstract fun newBuilder(context: Context): Builder

    enum class InitialSource {
        CAMERA,
        GALLERY
    }

    abstract class Builder(
        protected val context: Context,
    ) {
        private var isKeyboardView = false
        private var keyboardDeepLink: Int? = null
        /**
         * Stays CAMERA unless setInitialSource or updateInitialSource changes it.
         */
        private var initialSource = InitialSource.CAMERA
        /**
         * This field is protected so subclasses read it directly, while the private fields are
         * reached only through the protected getters below.
         */
        protected var isPremiumHead = false
        private var screenName: String? = null
        /**
         * Stays null until withAdditionalBundle is called, and a later call replaces it rather
         * than merging.
         */
        protected var bundle: Bundle? = null

        abstract fun getIntent(): Intent
        abstract fun startActivity()
        abstract fun startActivityForResult(activity: Activity, requestCode: Int)
        abstract fun startActivityForResult(fragment: Fragment, requestCode: Int)

        fun isPremiumHead(isPremiumHead:Boolean): Builder {
            this.isPremiumHead = isPremiumHead
            return this
        }

        fun setInitialSource(initialSource: InitialSource): Builder {
            this.initialSource = initialSource
            return this
        }

        /**
         * A null argument clears any deep link set earlier.
         */
        fun setKeyboardDeepLink(@KeyboardDeepLink keyboardDeepLink: Int?): Builder {
            this.keyboardDeepLink = keyboardDeepLink
            return this
        }

        fun setKeyboardView(isKeyboardView: Boolean): Builder {
            this.isKeyboardView = isKeyboardView
            return this
        }

        /**
         * This setter takes a non-null name, whereas updateScreenName accepts null, so only
         * subclasses can reset the name to null.
         */
        fun setScreenName(screenName: String): Builder {
            this.screenName = screenName
            return this
        }

        fun withAdditionalBundle(bundle: Bundle): Builder {
            this.bundle = bundle
            return this
        }

        /**
         * The update methods change the same state as the public setters but return nothing, so
         * subclasses can adjust values internally without the chaining API.
         */
        protected fun updateInitialSource(source: InitialSource) {
            this.initialSource = source
        }

        protected fun updateKeyboardDeepLink(deepLinkId: Int?) {
            this.keyboardDeepLink = deepLinkId
        }

        protected fun updateKeyboardView(isKeyboardView: Boolean) {
            this.isKeyboardView = isKeyboardView
        }

        protected fun updateScreenName(screenName: String?) {
            this.screenName = screenName
        }

        protected fun isKeyboardView(): Boolean {
            return this.isKeyboardView
        }

        protected fun getInitialSource(): InitialSource {
            return this.initialSource
        }

        protected fun getKeyboardDeepLink(): Int? {
            return this.keyboardDeepLink
        }

        protected fun getScreenName(): String? {
            return this.screenName
        }
    }
}
