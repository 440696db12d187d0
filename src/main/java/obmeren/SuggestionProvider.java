package obmeren;

import bq.i0_2;

import com.quadarix.smart_suggestions.data.enums.AppType;
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant;
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem;
import com.quadarix.smart_suggestions.data.utils.ArraySet;
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings;

import gn.m_2;

import java.util.List;

import calsaren.SuspendLazy;

import tm.s_2;

import um.q_2;

import xm.d_2;

import zp.n_2;

/**
 * Base class for suggestion providers. Holds the provider config and coroutine scope and offers
 * helpers to match input text against item words.
 */
public abstract class SuggestionProvider {

  /**
   * Starts false and changes only through setActive.
   */
  private boolean active;
  private final Config config;
  private final i0_2 scope;

  public SuggestionProvider(Config config, i0_2 scope) {
    m_2.g(config, "config");
    m_2.g(scope, "scope");
    this.config = config;
    this.scope = scope;
  }

  /**
   * Default does nothing and returns s_2.a; providers override the hooks they support.
   */
  public Object getAdditionalSuggestionForItem(SmartSuggestionItem smartSuggestionItem, boolean flag, d_2 continuation) {
    return s_2.a;
  }

  public abstract Object getFallbackData(d_2 continuation);

  public final Config getConfig() {
    return this.config;
  }

  public List getDefaultCategories() {
    return q_2.l();
  }

  public abstract Object getInitialData(d_2 continuation);

  public abstract Object getIntentData(int index, TypingStateInfo typingStateInfo, ArraySet arraySet, d_2 continuation);

  public abstract Object getNonTypingStateData(int index, ArraySet arraySet, boolean flag, d_2 continuation);

  /**
   * Default does nothing and returns s_2.a; override when this provider handles the plain state.
   */
  public Object getPlainStateData(TypingStateInfo typingStateInfo, int index, ArraySet arraySet, d_2 continuation) {
    return s_2.a;
  }

  public final i0_2 getScope() {
    return this.scope;
  }

  public Object getSuggestionForItem(SmartSuggestionItem smartSuggestionItem, boolean flag, d_2 continuation) {
    return s_2.a;
  }

  public abstract Object getTypingData(int index, TypingStateInfo typingStateInfo, ArraySet arraySet, d_2 continuation);

  /**
   * Default does nothing and returns s_2.a, ignoring the given items.
   */
  public Object getTypingStateData(TypingStateInfo typingStateInfo, List items, int index, ArraySet arraySet, d_2 continuation) {
    return s_2.a;
  }

  public boolean isActive() {
    return active;
  }

  /**
   * Whether this provider needs the typing state to fetch data.
   */
  public boolean isTypingRequired() {
    return false;
  }

  /**
   * Default is a no-op; providers that cache state override it.
   */
  public void reset() {
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /** Returns the text up to the first space, ':', ';' or '(', with '-' removed. */
  protected final String extractFirstWord(String text) {
    // Scanning stops at the first ' ', ':', ';' or '('. A '-' is dropped but does not end the
    // word. For example, "e-mail: x" gives "email", and "(abc" gives "" because the delimiter is
    // at index 0. Empty input gives "".
    m_2.g(text, "<this>");
    StringBuilder builder = new StringBuilder();
    int length = text.length();
    for (int i = 0; i < length; i++) {
      char charAt = text.charAt(i);
      if (charAt != ' ' && charAt != ':' && charAt != ';' && charAt != '(') {
        if (charAt != '-') {
          builder.append(charAt);
        }
      } else {
        break;
      }
    }
    String firstWord = builder.toString();
    m_2.f(firstWord, "toString(...)");
    return firstWord;
  }

  protected final boolean matchesFirstWord(String firstWordNormalised, String text2) {
    m_2.g(firstWordNormalised, "firstWordNormalised");
    m_2.g(text2, "text2");
    // Only text2 goes through extractFirstWord and stripPluralSuffix. firstWordNormalised is
    // compared as given, so the caller must prepare it the same way.
    return n_2.r(firstWordNormalised, stripPluralSuffix(extractFirstWord(text2)), true);
  }

  protected final String stripPluralSuffix(String text) {
    m_2.g(text, "<this>");
    // The "es" step runs before the "s" step; the order of the two calls matters.
    return n_2.v0(n_2.v0(text, "es"), "s");
  }

  public static Object getNonTypingStateData$default(
      SuggestionProvider suggestionProvider,
      int index,
      ArraySet arraySet,
      boolean flag,
      d_2 continuation,
      int mask,
      Object handler) {
    // A non-null handler is rejected outright.
    if (handler != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNonTypingStateData");
    }
    // Bit 4 marks the third argument, flag, as omitted, in which case it becomes false. The other
    // mask bits change nothing because index and arraySet have no defaults.
    if ((mask & 4) != 0) {
      flag = false;
    }
    return suggestionProvider.getNonTypingStateData(index, arraySet, flag, continuation);
  }

  /**
   * All config required by the provider can be added in this single class as needed.
   */
  public static final class Config {
    /**
     * Value class: equals, hashCode and toString cover all eight fields, so adding a field means
     * updating all three.
     */
    private final AppType appType;
    private final String appTypeRaw;
    private final String languageCode;
    private final long loaderTimeout;
    private final MediationAlgoSettings mediationAlgoSettings;
    private final String packageName;
    private final String placementId;
    private final String placementName;

    /**
     * @param packageName the package name.
     * @param placementName the placement name.
     * @param languageCode the language code.
     * @param loaderTimeout the timeout for loading data.
     * @param appType the app type.
     * @param appTypeRaw the raw app type.
     * @param mediationAlgoSettings the mediation algorithm settings.
     * @param placementId the placement id.
     */
    public Config(String packageName, String placementName, String languageCode, long loaderTimeout, AppType appType, String appTypeRaw, MediationAlgoSettings mediationAlgoSettings, String placementId) {
      // packageName, appType, appTypeRaw and placementId are not passed to m_2.g, and hashCode
      // treats them as nullable.
      m_2.g(placementName, "placementName");
      m_2.g(languageCode, "languageCode");
      m_2.g(mediationAlgoSettings, "mediationAlgoSettings");
      this.packageName = packageName;
      this.placementName = placementName;
      this.languageCode = languageCode;
      this.loaderTimeout = loaderTimeout;
      this.appType = appType;
      this.appTypeRaw = appTypeRaw;
      this.mediationAlgoSettings = mediationAlgoSettings;
      this.placementId = placementId;
    }

    public final AppType getAppType() {
      return this.appType;
    }

    public final String getAppTypeRaw() {
      return this.appTypeRaw;
    }

    public final String getLanguageCode() {
      return this.languageCode;
    }

    public final long getLoaderTimeout() {
      return this.loaderTimeout;
    }

    public final MediationAlgoSettings getMediationAlgoSettings() {
      return this.mediationAlgoSettings;
    }

    public final String getPackageName() {
      return this.packageName;
    }

    public final String getPlacementId() {
      return this.placementId;
    }

    public final String getPlacementName() {
      return this.placementName;
    }

    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Config)) {
        return false;
      }
      Config config = (Config) obj;
      // appType is an enum, so it is compared by reference.
      if (!m_2.b(this.packageName, config.packageName) || !m_2.b(this.placementName, config.placementName) || !m_2.b(this.languageCode, config.languageCode) || this.loaderTimeout != config.loaderTimeout || this.appType != config.appType || !m_2.b(this.appTypeRaw, config.appTypeRaw) || !m_2.b(this.mediationAlgoSettings, config.mediationAlgoSettings) || !m_2.b(this.placementId, config.placementId)) {
        return false;
      }
      return true;
    }

    public int hashCode() {
      String packageName = this.packageName;
      int placementIdHash = 0;
      // Fields are combined with multiplier 31 in declaration order, and a null nullable field
      // counts as 0. Long.hashCode folds the high half into the low, so a loaderTimeout of 1000
      // contributes 1000.
      int hash = (((((((packageName == null ? 0 : packageName.hashCode()) * 31) + this.placementName.hashCode()) * 31) + this.languageCode.hashCode()) * 31) + Long.hashCode(this.loaderTimeout)) * 31;
      AppType appType = this.appType;
      int hash2 = (hash + (appType == null ? 0 : appType.hashCode())) * 31;
      String appTypeRaw = this.appTypeRaw;
      int hash3 = (((hash2 + (appTypeRaw == null ? 0 : appTypeRaw.hashCode())) * 31) + this.mediationAlgoSettings.hashCode()) * 31;
      String placementId = this.placementId;
      if (placementId != null) {
        placementIdHash = placementId.hashCode();
      }
      return hash3 + placementIdHash;
    }

    public String toString() {
      return "Config(packageName=" + this.packageName + ", placementName=" + this.placementName + ", languageCode=" + this.languageCode + ", loaderTimeout=" + this.loaderTimeout + ", appType=" + this.appType + ", appTypeRaw=" + this.appTypeRaw + ", mediationAlgoSettings=" + this.mediationAlgoSettings + ", placementId=" + this.placementId + ")";
    }
  }

  /**
   * Information related to input text.
   *
   */
  public static final class TypingStateInfo {
    /**
     * Value class over the typing context. The lists are stored as passed in, so changing them
     * later changes equals and hashCode.
     */
    private final SuspendLazy categories;
    private final List obmeRenCategories;
    private final String dynamicSearchMatchType;
    private final List intentOutputs;
    private final String inputText;
    private final String dictName;
    private final SmartSearchVariant searchVariant;

    /**
     * @param inputText the input text.
     * @param categories the categories of the input text.
     * @param dictName the dictionary name.
     * @param searchVariant the search variant.
     * @param dynamicSearchMatchType the dynamic search match type.
     * @param intentOutputs the intent outputs for the input text.
     * @param obmeRenCategories the dynamic ads categories for the input text.
     */
    public TypingStateInfo(
        String inputText,
        SuspendLazy categories,
        String dictName,
        SmartSearchVariant searchVariant,
        String dynamicSearchMatchType,
        List intentOutputs,
        List obmeRenCategories) {
      m_2.g(inputText, "inputText");
      m_2.g(categories, "categories");
      m_2.g(searchVariant, "searchVariant");
      m_2.g(intentOutputs, "intentOutputs");
      m_2.g(obmeRenCategories, "obmeRenCategories");
      this.inputText = inputText;
      this.categories = categories;
      // dictName and dynamicSearchMatchType are not passed to m_2.g and hash as 0 when null.
      this.dictName = dictName;
      this.searchVariant = searchVariant;
      this.dynamicSearchMatchType = dynamicSearchMatchType;
      this.intentOutputs = intentOutputs;
      this.obmeRenCategories = obmeRenCategories;
    }

    public final SuspendLazy getCategories() {
      return this.categories;
    }

    public final List getObmeRenCategories() {
      return this.obmeRenCategories;
    }

    public final String getDynamicSearchMatchType() {
      return this.dynamicSearchMatchType;
    }

    public final String getInputText() {
      return this.inputText;
    }

    public final List getIntentOutputs() {
      return this.intentOutputs;
    }

    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof TypingStateInfo)) {
        return false;
      }
      TypingStateInfo typingStateInfo = (TypingStateInfo) obj;
      // Equality on categories depends on SuspendLazy's own equals. searchVariant is an enum
      // compared by reference.
      if (!m_2.b(this.inputText, typingStateInfo.inputText) || !m_2.b(this.categories, typingStateInfo.categories) || !m_2.b(this.dictName, typingStateInfo.dictName) || this.searchVariant != typingStateInfo.searchVariant || !m_2.b(this.dynamicSearchMatchType, typingStateInfo.dynamicSearchMatchType) || !m_2.b(this.intentOutputs, typingStateInfo.intentOutputs) || !m_2.b(this.obmeRenCategories, typingStateInfo.obmeRenCategories)) {
        return false;
      }
      return true;
    }

    public int hashCode() {
      int hash = ((this.inputText.hashCode() * 31) + this.categories.hashCode()) * 31;
      String dictName = this.dictName;
      int matchTypeHash = 0;
      int hash2 = (((hash + (dictName == null ? 0 : dictName.hashCode())) * 31) + this.searchVariant.hashCode()) * 31;
      String dynamicSearchMatchType = this.dynamicSearchMatchType;
      if (dynamicSearchMatchType != null) {
        matchTypeHash = dynamicSearchMatchType.hashCode();
      }
      return ((((hash2 + matchTypeHash) * 31) + this.intentOutputs.hashCode()) * 31) + this.obmeRenCategories.hashCode();
    }

    public String toString() {
      String inputText = this.inputText;
      SuspendLazy categories = this.categories;
      String dictName = this.dictName;
      SmartSearchVariant searchVariant = this.searchVariant;
      String dynamicSearchMatchType = this.dynamicSearchMatchType;
      List intentOutputs = this.intentOutputs;
      List obmeRenCategories = this.obmeRenCategories;
      return "TypingStateInfo(inputText=" + inputText + ", categories=" + categories + ", dictName=" + dictName + ", searchVariant=" + searchVariant + ", dynamicSearchMatchType=" + dynamicSearchMatchType + ", intentOutputs=" + intentOutputs + ", obmeRenCategories=" + obmeRenCategories + ")";
    }
  }
}
