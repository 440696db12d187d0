/*
 * Forms the abstract base of the keyboard input method service and owns its smart-suggestion
 * controller, a CalsaRenController built in onCreate through runInBootAwareMode. Later calls ask
 * that controller's placement manager whether a quick search view may appear for the current app
 * package, field type and orientation. Other calls forward app-open, keyboard-hidden and
 * service-closed events to it. Until the controller exists, each of these calls does nothing or
 * yields failure or null. Subclasses must implement the many listener callbacks, which are
 * declared as abstract overrides.
 */
package com.lorlemex.keyboard.util

import android.content.ClipboardManager
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.inputmethodservice.InputMethodService
import android.view.View
import app.autofill.AutofillImeManager
import com.android.inputmethod.indic.DictionaryFacilitator
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.indic.suggestions.SuggestionStripView
import com.android.inputmethod.indic.suggestions.SuggestionStripViewAccessor
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionListener
import com.android.inputmethod.latin.permissions.PermissionsManager
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.acid.AcdActionListener
import com.lorlemex.keyboard.acid.AcidListener
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger
import com.quadarix.smart_suggestions.domain.CalsaRenController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import app.keyboard.listeners.ShortcutKeyboardListener
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig

abstract class BobbleKeyboardKotlin: InputMethodService(), KeyboardActionListener,
    SuggestionStripView.Listener, SuggestionStripViewAccessor,
    DictionaryFacilitator.DictionaryInitializationListener, AcidListener,
    ShortcutKeyboardListener, PermissionsManager.PermissionsResultCallback,
    LanguageSwitcherView.LanguageSwitcherListener, ClipboardManager.OnPrimaryClipChangedListener,
    AutofillImeManager.AutofillImeListener, ContentSuggestionListener, AcdActionListener {

    abstract val settings : Settings
    /**
     * Unlike the other two scopes, this one is not passed to the controller.
     */
    val languageScope: CoroutineScope = MainScope()
    /**
     * This scope and lifeCycleScope are handed to the controller when it is constructed.
     */
    val keyboardOpenScope: CoroutineScope = createMainScope()
    val lifeCycleScope: CoroutineScope = createMainScope()
    /**
     * Assigned only inside onCreate's boot-aware runnable; other classes can read it but not set
     * it.
     */
    var adServiceInstance: CalsaRenController? = null
        private set

    /**
     * Fails with ad_service_instance_null when there is no controller. Otherwise it builds its
     * arguments from shared state: the package from BobbleKeyboard.packageName, the field type
     * from the current settings, and the orientation from the KeyboardSwitcher's keyboard, which
     * counts as not portrait when that keyboard is null.
     */
    private fun canShowQuickSearchViewWithError(): BobbleResult<Pair<String, SmartSuggestionConfig>> {
        val adService = adServiceInstance ?: return BobbleResult.failure("ad_service_instance_null")
        val bobbleKeyboard = KeyboardSwitcher.getInstance().bobbleKeyboard
        val placementManager = adService.placementManager
        val packageId = BobbleKeyboard.packageName
        val fieldType = settings.getCurrent().mInputAttributes.fieldTypeWithHint
        val isPortrait = bobbleKeyboard?.resources?.configuration?.orientation == ORIENTATION_PORTRAIT
        return placementManager.canShowQuickSearchViewWithError(packageId, fieldType, false, isPortrait)
    }

    fun canShowQuickSearchView(): Boolean {
        // Reads orientation from this service's own resources, unlike the error-reporting variant
        // above.
        val isPortrait = resources?.configuration?.orientation == ORIENTATION_PORTRAIT
        return adServiceInstance?.placementManager?.canShowQuickSearchView(
            BobbleKeyboard.packageName,
            settings.getCurrent().mInputAttributes.fieldTypeWithHint, isPortrait = isPortrait
        ) != null
    }

    /**
     * Unwraps canShowQuickSearchViewWithError: success gives the package and config pair. Failure
     * logs the exception message, if any, as a debug reason and gives null, so a missing
     * controller logs ad_service_instance_null.
     */
    fun getCalsaRenConfig(): Pair<String, SmartSuggestionConfig>? {
        val autoSuggestionConfig = canShowQuickSearchViewWithError()
        if (autoSuggestionConfig.isSuccess) {
            return autoSuggestionConfig.getOrNull()
        } else {
            val exception = autoSuggestionConfig.exceptionOrNull()
            exception?.message?.also { SmartSuggestionEventLogger.logDebugReason(it) }
        }
        return null
    }
    fun keyboardServiceClosed() {
        adServiceInstance?.destroy()
    }

    fun onAppOpened(packageId: String?) {
        // A null package is ignored; otherwise the controller gets the package together with the
        // current field type and a portrait flag.
        if (packageId == null) return
        adServiceInstance?.onApplicationOpened(
            packageId,
            settings.getCurrent().mInputAttributes.fieldTypeWithHint,
            resources?.configuration?.orientation == ORIENTATION_PORTRAIT
        )
    }

    override fun onCreate() {
        super.onCreate()
        // adServiceInstance stays null until this runnable has run, which is why every use of it
        // is a safe call.
        runInBootAwareMode {
            adServiceInstance = CalsaRenController(
                this,
                lifeCycleScope,
                keyboardOpenScope
            )
            // init is called right after construction, on the instance just assigned.
            adServiceInstance?.init()
        }
    }

    /**
     * Lets subclasses report that the keyboard was hidden; it is a no-op while there is no
     * controller.
     */
    protected fun onKeyboardHidden() {
        adServiceInstance?.onKeyboardClosed()
    }

    fun runInBootAwareMode(runnable: Runnable) {
        BobbleApp.getInstance().runInBootAwareMode(runnable, true)
    }
    /**
     * The remaining listener callbacks are declared abstract again, so each concrete subclass must
     * supply them.
     */
    abstract override fun onClipboardSettingTap()
    abstract override fun onKeyboardTap()
    abstract override fun openLanguageActivity()
    abstract override fun updateAutoImeStripView(view: View, isLandscape: Boolean)
    abstract override fun onAddShortcut()
    abstract override fun onEditShortcut(shortcutId: Long, shortcutText: String?)
    abstract override fun onClickOnShortcut(shortcutText: String?)
    abstract override fun onCommitText(text: String)
    abstract override fun onTextUpdate(text: String)
    abstract override fun onClickAutoImeSuggestionItem(itemTapped: Boolean)
    abstract override fun onSentenceComplete(text: String)
    abstract override fun openKeypadOnLayoutChange()
}
