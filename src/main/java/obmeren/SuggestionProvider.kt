package obmeren

import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import kotlinx.coroutines.CoroutineScope
import calsaren.SuspendLazy
import com.quadarix.smart_suggestions.data.ad_models.CategoryName
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import com.quadarix.smart_suggestions.domain.CategoryResultData
import com.quadarix.smart_suggestions.domain.ObmeRenDictionaryOutput

/**
 * Base class for suggestion providers. Holds the provider config and coroutine scope and offers
 * helpers to match input text against item words.
 */
abstract class SuggestionProvider(val config: Config, val scope: CoroutineScope) {

  /**
   * Starts false and changes only through setActive.
   */
  private var active: Boolean = false

  /**
   * Default does nothing; providers override the hooks they support.
   */
  open suspend fun getAdditionalSuggestionForItem(smartSuggestionItem: SmartSuggestionItem, flag: Boolean) {
  }

  abstract suspend fun getFallbackData(): Any?

  open fun getDefaultCategories(): List<Class<*>> = emptyList()

  abstract suspend fun getInitialData()

  abstract suspend fun getIntentData(index: Int, typingStateInfo: TypingStateInfo, arraySet: ArraySet<SmartSuggestionItem>)

  abstract suspend fun getNonTypingStateData(index: Int, arraySet: ArraySet<SmartSuggestionItem>, flag: Boolean = false)

  /**
   * Default does nothing; override when this provider handles the plain state.
   */
  open suspend fun getPlainStateData(typingStateInfo: TypingStateInfo, index: Int, arraySet: ArraySet<SmartSuggestionItem>) {
  }

  open suspend fun getSuggestionForItem(smartSuggestionItem: SmartSuggestionItem, flag: Boolean) {
  }

  abstract suspend fun getTypingData(index: Int, typingStateInfo: TypingStateInfo, arraySet: ArraySet<SmartSuggestionItem>)

  /**
   * Default does nothing, ignoring the given items.
   */
  open suspend fun getTypingStateData(typingStateInfo: TypingStateInfo, items: List<String>, index: Int, arraySet: ArraySet<SmartSuggestionItem>) {
  }

  open fun isActive(): Boolean = active

  /**
   * Whether this provider needs the typing state to fetch data.
   */
  open fun isTypingRequired(): Boolean = false

  /**
   * Default is a no-op; providers that cache state override it.
   */
  open fun reset() {
  }

  open fun setActive(active: Boolean) {
    this.active = active
  }

  /** Returns the text up to the first space, ':', ';' or '(', with '-' removed. */
  protected fun String.extractFirstWord(): String {
    // Scanning stops at the first ' ', ':', ';' or '('. A '-' is dropped but does not end the
    // word. For example, "e-mail: x" gives "email", and "(abc" gives "" because the delimiter is
    // at index 0. Empty input gives "".
    val builder = StringBuilder()
    for (charAt in this) {
      if (charAt != ' ' && charAt != ':' && charAt != ';' && charAt != '(') {
        if (charAt != '-') {
          builder.append(charAt)
        }
      } else {
        break
      }
    }
    return builder.toString()
  }

  protected fun matchesFirstWord(firstWordNormalised: String, text2: String): Boolean {
    // Only text2 goes through extractFirstWord and stripPluralSuffix. firstWordNormalised is
    // compared as given, so the caller must prepare it the same way.
    return firstWordNormalised.equals(text2.extractFirstWord().stripPluralSuffix(), ignoreCase = true)
  }

  protected fun String.stripPluralSuffix(): String {
    // The "es" step runs before the "s" step; the order of the two calls matters.
    return removeSuffix("es").removeSuffix("s")
  }

  /**
   * All config required by the provider can be added in this single class as needed.
   *
   * Value class: equals, hashCode and toString cover all eight fields.
   *
   * @param packageName the package name.
   * @param placementName the placement name.
   * @param languageCode the language code.
   * @param loaderTimeout the timeout for loading data.
   * @param appType the app type.
   * @param appTypeRaw the raw app type.
   * @param mediationAlgoSettings the mediation algorithm settings.
   * @param placementId the placement id.
   */
  data class Config(
    val packageName: String?,
    val placementName: String,
    val languageCode: String,
    val loaderTimeout: Long,
    val appType: AppType?,
    val appTypeRaw: String?,
    val mediationAlgoSettings: MediationAlgoSettings,
    val placementId: String?,
  )

  /**
   * Information related to input text.
   *
   * Value class over the typing context. The lists are stored as passed in, so changing them
   * later changes equals and hashCode.
   *
   * @param inputText the input text.
   * @param categories the categories of the input text.
   * @param dictName the dictionary name.
   * @param searchVariant the search variant.
   * @param dynamicSearchMatchType the dynamic search match type.
   * @param intentOutputs the intent outputs for the input text.
   * @param obmeRenCategories the dynamic ads categories for the input text.
   */
  data class TypingStateInfo(
    val inputText: String,
    val categories: SuspendLazy<Map<CategoryName, CategoryResultData>>,
    val dictName: String?,
    val searchVariant: SmartSearchVariant,
    val dynamicSearchMatchType: String?,
    val intentOutputs: List<IntentOutput>,
    val obmeRenCategories: List<ObmeRenDictionaryOutput>,
  )
}
