/*
 * Converts a SmartSuggestionConfig to and from a JSON object with 31 named keys, using Moshi
 * adapters looked up once per value type when the adapter is built. Reading walks the object and
 * matches each key by its index in the options table. It decodes the value with the adapter for
 * that type and records in a 32-bit mask which keys appeared. That mask then decides between
 * calling the primary constructor directly and reflectively invoking the defaults-aware
 * constructor, whose lookup is cached in constructorRef across calls. Writing emits every property
 * in the same fixed key order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import java.lang.reflect.Constructor

/**
 * The Moshi instance must already supply an adapter for every type used below, because each lookup
 * runs in the property initializers here, and a missing adapter fails construction rather than the
 * first read.
 */
internal class SmartSuggestionConfigJsonAdapter(moshi: Moshi) : JsonAdapter<SmartSuggestionConfig>() {

  /**
   * A key's position in this list is the index selectName returns, the case number in fromJson,
   * the bit cleared in mask0 and the constructor parameter slot, so inserting or reordering a name
   * shifts all four and they must be edited together. The key "enableDynamicAdsV2" feeds the
   * property enableObmeRenV2.
   */
  private val options:
      JsonReader.Options = JsonReader.Options.of("enableInternalAds",
      "enableMIAds",
      "enableDynamicAdsV2",
      "enableInstalledCheckAds",
      "enablePopularApps",
      "enableInstalledApps",
      "enableWebSearch",
      "enableContacts",
      "enableRecentWebSearch",
      "enableClipBoardText",
      "enableEmojiNumberRow",
      "enableBrowserCtrEnhancements",
      "searchSuggestionDisplayMode",
      "ordering",
      "maxCount",
      "contactsPlaceholderSettings",
      "uiType",
      "preferredSuggestionsMatchLogic",
      "loaderTimeout",
      "internalAdsFetchingStrategy",
      "mintAdFetchStrategy",
      "webSearchCharacterLimit",
      "webSearchAPIRequestTimeout",
      "typingStateDebounceInterval",
      "appType",
      "maxScreenHeightPercentage",
      "itemWidthPercentage",
      "reverseListForDetailsCardUi",
      "mediationAlgoSettings",
      "relevantSuggestionsCharLimit",
      "shouldReplaceAlternateTitle")

  /**
   * The name argument refers to the first property that uses this adapter, but every non-null
   * Boolean property shares it; turning a JSON null into an error is left to the callers in
   * fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "enableInternalAds")

  /**
   * Only enableBrowserCtrEnhancements uses it; the boxed object type lets a JSON null through as a
   * Kotlin null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(),
      "enableBrowserCtrEnhancements")

  /**
   * Shared by searchSuggestionDisplayMode, uiType and preferredSuggestionsMatchLogic; fromJson
   * rejects a null result for all three.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "searchSuggestionDisplayMode")

  /**
   * A decoded null is stored as is, since ordering is a nullable property.
   */
  private val nullableOrderingAdapter: JsonAdapter<SmartSuggestionConfig.Ordering?> =
      moshi.adapter<SmartSuggestionConfig.Ordering?>(SmartSuggestionConfig.Ordering::class.java,
      emptySet(), "ordering")

  /**
   * Shared by maxCount, webSearchCharacterLimit, maxScreenHeightPercentage, itemWidthPercentage
   * and relevantSuggestionsCharLimit.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.java, emptySet(), "maxCount")

  private val nullableContactsPlaceHolderSettingsAdapter:
      JsonAdapter<SmartSuggestionConfig.ContactsPlaceHolderSettings?> =
      moshi.adapter<SmartSuggestionConfig.ContactsPlaceHolderSettings?>(SmartSuggestionConfig.ContactsPlaceHolderSettings::class.java,
      emptySet(), "contactsPlaceholderSettings")

  /**
   * Shared by loaderTimeout and webSearchAPIRequestTimeout, both non-null.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.java, emptySet(), "loaderTimeout")

  /**
   * Unlike ordering, both fetch-strategy adapters feed non-null properties, so a JSON null under
   * either key fails the read.
   */
  private val adFetchStrategyAdapter: JsonAdapter<AdFetchStrategy> =
      moshi.adapter<AdFetchStrategy>(AdFetchStrategy::class.java, emptySet(),
      "internalAdsFetchingStrategy")

  private val mintAdFetchStrategyAdapter: JsonAdapter<MintAdFetchStrategy> =
      moshi.adapter<MintAdFetchStrategy>(MintAdFetchStrategy::class.java, emptySet(),
      "mintAdFetchStrategy")

  /**
   * Only typingStateDebounceInterval uses it, the one property whose case clears no mask bit.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "typingStateDebounceInterval")

  /**
   * appType is the only nullable String property; a JSON null is stored rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "appType")

  private val mediationAlgoSettingsAdapter: JsonAdapter<MediationAlgoSettings> =
      moshi.adapter<MediationAlgoSettings>(MediationAlgoSettings::class.java, emptySet(),
      "mediationAlgoSettings")

  @Volatile
  private var constructorRef: Constructor<SmartSuggestionConfig>? = null

  /**
   * Capacity 43 equals the result's length: 21 characters for the prefix with its opening
   * parenthesis, 21 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SmartSuggestionConfig").append(')') }

  /**
   * Reads one JSON object into a SmartSuggestionConfig. A non-null property whose key holds JSON
   * null throws through Util.unexpectedNull, which names the property and the reader's path. An
   * absent key is not an error here: its local keeps its starting value and its mask bit stays
   * set.
   */
  override fun fromJson(reader: JsonReader): SmartSuggestionConfig {
    // The false, 0 and 0L starting values fill primitive slots. When a key is missing they reach
    // the defaults constructor unchanged, and it ignores any argument whose mask bit is set, using
    // the declared default instead; reference-typed locals start as null for the same reason.
    var enableInternalAds: Boolean? = false
    var enableMIAds: Boolean? = false
    var enableObmeRenV2: Boolean? = false
    var enableInstalledCheckAds: Boolean? = false
    var enablePopularApps: Boolean? = false
    var enableInstalledApps: Boolean? = false
    var enableWebSearch: Boolean? = false
    var enableContacts: Boolean? = false
    var enableRecentWebSearch: Boolean? = false
    var enableClipBoardText: Boolean? = false
    var enableEmojiNumberRow: Boolean? = false
    var enableBrowserCtrEnhancements: Boolean? = null
    var searchSuggestionDisplayMode: String? = null
    var ordering: SmartSuggestionConfig.Ordering? = null
    var maxCount: Int? = 0
    var contactsPlaceholderSettings: SmartSuggestionConfig.ContactsPlaceHolderSettings? = null
    var uiType: String? = null
    var preferredSuggestionsMatchLogic: String? = null
    var loaderTimeout: Long? = 0L
    var internalAdsFetchingStrategy: AdFetchStrategy? = null
    var mintAdFetchStrategy: MintAdFetchStrategy? = null
    var webSearchCharacterLimit: Int? = 0
    var webSearchAPIRequestTimeout: Long? = 0L
    var typingStateDebounceInterval: Int? = null
    var appType: String? = null
    var maxScreenHeightPercentage: Int? = 0
    var itemWidthPercentage: Int? = 0
    var reverseListForDetailsCardUi: Boolean? = false
    var mediationAlgoSettings: MediationAlgoSettings? = null
    var relevantSuggestionsCharLimit: Int? = 0
    var shouldReplaceAlternateTitle: Boolean? = false
    // Each property read clears its bit; bits still set mark parameters left to their defaults.
    var mask0 = -1
    // mask0 starts at -1, all 32 bits set, and case i clears bit i; reading "maxCount" (case 14)
    // ANDs with 0xffffbfff, removing bit 14, value 0x4000.
    reader.beginObject()
    // Key order in the JSON does not matter. A repeated key is decoded again and its later value
    // overwrites the earlier one, with its bit already clear.
    while (reader.hasNext()) {
      // selectName matches the next name against the prepared options and returns its index, or -1
      // for a name not in the list.
      when (reader.selectName(options)) {
        // For non-null properties, a null result throws before the mask line runs, so a bit is
        // cleared only once a usable value is stored; nullable properties store null and still
        // clear their bit.
        0 -> {
          enableInternalAds = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableInternalAds", "enableInternalAds", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          enableMIAds = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableMIAds",
              "enableMIAds", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          enableObmeRenV2 = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableDynamicAdsV2", "enableDynamicAdsV2", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          enableInstalledCheckAds = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableInstalledCheckAds", "enableInstalledCheckAds", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          enablePopularApps = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enablePopularApps", "enablePopularApps", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          enableInstalledApps = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableInstalledApps", "enableInstalledApps", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          enableWebSearch = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableWebSearch", "enableWebSearch", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          enableContacts = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableContacts", "enableContacts", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          enableRecentWebSearch = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableRecentWebSearch", "enableRecentWebSearch", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          enableClipBoardText = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableClipBoardText", "enableClipBoardText", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          enableEmojiNumberRow = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableEmojiNumberRow", "enableEmojiNumberRow", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // An explicit JSON null clears bit 11, so the constructor receives null instead of the
          // declared default; an absent key keeps the default.
          enableBrowserCtrEnhancements = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          searchSuggestionDisplayMode = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("searchSuggestionDisplayMode", "searchSuggestionDisplayMode",
                  reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          ordering = nullableOrderingAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          maxCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCount",
              "maxCount", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          contactsPlaceholderSettings =
              nullableContactsPlaceHolderSettingsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          uiType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uiType", "uiType",
              reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          preferredSuggestionsMatchLogic = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("preferredSuggestionsMatchLogic",
                  "preferredSuggestionsMatchLogic", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          loaderTimeout = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("loaderTimeout", "loaderTimeout", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          internalAdsFetchingStrategy = adFetchStrategyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("internalAdsFetchingStrategy", "internalAdsFetchingStrategy",
                  reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          mintAdFetchStrategy = mintAdFetchStrategyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mintAdFetchStrategy", "mintAdFetchStrategy", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          webSearchCharacterLimit = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("webSearchCharacterLimit", "webSearchCharacterLimit", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          webSearchAPIRequestTimeout = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("webSearchAPIRequestTimeout", "webSearchAPIRequestTimeout",
                  reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        // No bit is cleared for this key, so bit 23 stays set in every outcome, which the
        // completion check below relies on. When the key is absent, the null starting value is
        // what reaches the constructor.
        23 -> typingStateDebounceInterval = nullableIntAdapter.fromJson(reader)
        24 -> {
          appType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          maxScreenHeightPercentage = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("maxScreenHeightPercentage", "maxScreenHeightPercentage",
                  reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          itemWidthPercentage = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("itemWidthPercentage", "itemWidthPercentage", reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          reverseListForDetailsCardUi = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("reverseListForDetailsCardUi", "reverseListForDetailsCardUi",
                  reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          mediationAlgoSettings = mediationAlgoSettingsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mediationAlgoSettings", "mediationAlgoSettings", reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          relevantSuggestionsCharLimit = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("relevantSuggestionsCharLimit", "relevantSuggestionsCharLimit",
                  reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          shouldReplaceAlternateTitle = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("shouldReplaceAlternateTitle", "shouldReplaceAlternateTitle",
                  reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName must come first because selectName does not consume an unmatched name;
          // skipValue then discards the whole value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    // endObject expects the reader at the object's closing brace, which the loop reaches only
    // after consuming every entry.
    reader.endObject()
    // 0x80800000 has exactly bits 31 and 23 set. Bit 31 belongs to no property, since indices run
    // from 0 to 30, and bit 23 is never cleared, so equality means all 30 keys that carry a bit
    // were present. Example: omitting only "maxCount" leaves 0x80804000, which takes the
    // reflective branch.
    if (mask0 == 0x80800000.toInt()) {
      // All defaulted properties were present, so the primary constructor can be used.
      return SmartSuggestionConfig(
          enableInternalAds = enableInternalAds as Boolean,
          enableMIAds = enableMIAds as Boolean,
          enableObmeRenV2 = enableObmeRenV2 as Boolean,
          enableInstalledCheckAds = enableInstalledCheckAds as Boolean,
          enablePopularApps = enablePopularApps as Boolean,
          enableInstalledApps = enableInstalledApps as Boolean,
          enableWebSearch = enableWebSearch as Boolean,
          enableContacts = enableContacts as Boolean,
          enableRecentWebSearch = enableRecentWebSearch as Boolean,
          enableClipBoardText = enableClipBoardText as Boolean,
          enableEmojiNumberRow = enableEmojiNumberRow as Boolean,
          enableBrowserCtrEnhancements = enableBrowserCtrEnhancements,
          searchSuggestionDisplayMode = searchSuggestionDisplayMode as String,
          ordering = ordering,
          maxCount = maxCount as Int,
          contactsPlaceholderSettings = contactsPlaceholderSettings,
          uiType = uiType as String,
          preferredSuggestionsMatchLogic = preferredSuggestionsMatchLogic as String,
          loaderTimeout = loaderTimeout as Long,
          internalAdsFetchingStrategy = internalAdsFetchingStrategy as AdFetchStrategy,
          mintAdFetchStrategy = mintAdFetchStrategy as MintAdFetchStrategy,
          webSearchCharacterLimit = webSearchCharacterLimit as Int,
          webSearchAPIRequestTimeout = webSearchAPIRequestTimeout as Long,
          typingStateDebounceInterval = typingStateDebounceInterval,
          appType = appType,
          maxScreenHeightPercentage = maxScreenHeightPercentage as Int,
          itemWidthPercentage = itemWidthPercentage as Int,
          reverseListForDetailsCardUi = reverseListForDetailsCardUi as Boolean,
          mediationAlgoSettings = mediationAlgoSettings as MediationAlgoSettings,
          relevantSuggestionsCharLimit = relevantSuggestionsCharLimit as Int,
          shouldReplaceAlternateTitle = shouldReplaceAlternateTitle as Boolean
      )
    } else {
      // Some properties were missing; the synthetic defaults constructor fills them in.
      val localConstructor: Constructor<SmartSuggestionConfig> = this.constructorRef ?:
          SmartSuggestionConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaObjectType, String::class.java,
          SmartSuggestionConfig.Ordering::class.java, Int::class.javaPrimitiveType,
          SmartSuggestionConfig.ContactsPlaceHolderSettings::class.java, String::class.java,
          String::class.java, Long::class.javaPrimitiveType, AdFetchStrategy::class.java,
          MintAdFetchStrategy::class.java, Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Int::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, MediationAlgoSettings::class.java,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the 31 parameters in options order, then mask0 for the extra Int and null
      // for the DefaultConstructorMarker slot. The lookup above lists the same types in the same
      // order, and a mismatch there fails with NoSuchMethodException on first use. An exception
      // thrown inside the constructor arrives wrapped in InvocationTargetException.
      return localConstructor.newInstance(
          enableInternalAds,
          enableMIAds,
          enableObmeRenV2,
          enableInstalledCheckAds,
          enablePopularApps,
          enableInstalledApps,
          enableWebSearch,
          enableContacts,
          enableRecentWebSearch,
          enableClipBoardText,
          enableEmojiNumberRow,
          enableBrowserCtrEnhancements,
          searchSuggestionDisplayMode,
          ordering,
          maxCount,
          contactsPlaceholderSettings,
          uiType,
          preferredSuggestionsMatchLogic,
          loaderTimeout,
          internalAdsFetchingStrategy,
          mintAdFetchStrategy,
          webSearchCharacterLimit,
          webSearchAPIRequestTimeout,
          typingStateDebounceInterval,
          appType,
          maxScreenHeightPercentage,
          itemWidthPercentage,
          reverseListForDetailsCardUi,
          mediationAlgoSettings,
          relevantSuggestionsCharLimit,
          shouldReplaceAlternateTitle,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all 31 keys in the same order as options, each with the adapter its property type uses,
   * so fromJson reads the output back under the same indices.
   */
  override fun toJson(writer: JsonWriter, value_: SmartSuggestionConfig?) {
    // The parameter is nullable only because JsonAdapter declares it so; null is rejected before
    // anything is written, leaving the writer untouched.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enableInternalAds")
    booleanAdapter.toJson(writer, value_.enableInternalAds)
    writer.name("enableMIAds")
    booleanAdapter.toJson(writer, value_.enableMIAds)
    writer.name("enableDynamicAdsV2")
    booleanAdapter.toJson(writer, value_.enableObmeRenV2)
    writer.name("enableInstalledCheckAds")
    booleanAdapter.toJson(writer, value_.enableInstalledCheckAds)
    writer.name("enablePopularApps")
    booleanAdapter.toJson(writer, value_.enablePopularApps)
    writer.name("enableInstalledApps")
    booleanAdapter.toJson(writer, value_.enableInstalledApps)
    writer.name("enableWebSearch")
    booleanAdapter.toJson(writer, value_.enableWebSearch)
    writer.name("enableContacts")
    booleanAdapter.toJson(writer, value_.enableContacts)
    writer.name("enableRecentWebSearch")
    booleanAdapter.toJson(writer, value_.enableRecentWebSearch)
    writer.name("enableClipBoardText")
    booleanAdapter.toJson(writer, value_.enableClipBoardText)
    writer.name("enableEmojiNumberRow")
    booleanAdapter.toJson(writer, value_.enableEmojiNumberRow)
    writer.name("enableBrowserCtrEnhancements")
    // For enableBrowserCtrEnhancements, ordering, contactsPlaceholderSettings,
    // typingStateDebounceInterval and appType, a null value is handed to the writer. Whether the
    // name is kept or dropped depends on the writer's serializeNulls setting. A dropped name
    // leaves its bit set on the next fromJson, which then applies the declared default instead of
    // null, except typingStateDebounceInterval, which has no bit and reads back as null either
    // way.
    nullableBooleanAdapter.toJson(writer, value_.enableBrowserCtrEnhancements)
    writer.name("searchSuggestionDisplayMode")
    stringAdapter.toJson(writer, value_.searchSuggestionDisplayMode)
    writer.name("ordering")
    nullableOrderingAdapter.toJson(writer, value_.ordering)
    writer.name("maxCount")
    intAdapter.toJson(writer, value_.maxCount)
    writer.name("contactsPlaceholderSettings")
    nullableContactsPlaceHolderSettingsAdapter.toJson(writer, value_.contactsPlaceholderSettings)
    writer.name("uiType")
    stringAdapter.toJson(writer, value_.uiType)
    writer.name("preferredSuggestionsMatchLogic")
    stringAdapter.toJson(writer, value_.preferredSuggestionsMatchLogic)
    writer.name("loaderTimeout")
    longAdapter.toJson(writer, value_.loaderTimeout)
    writer.name("internalAdsFetchingStrategy")
    adFetchStrategyAdapter.toJson(writer, value_.internalAdsFetchingStrategy)
    writer.name("mintAdFetchStrategy")
    mintAdFetchStrategyAdapter.toJson(writer, value_.mintAdFetchStrategy)
    writer.name("webSearchCharacterLimit")
    intAdapter.toJson(writer, value_.webSearchCharacterLimit)
    writer.name("webSearchAPIRequestTimeout")
    longAdapter.toJson(writer, value_.webSearchAPIRequestTimeout)
    writer.name("typingStateDebounceInterval")
    nullableIntAdapter.toJson(writer, value_.typingStateDebounceInterval)
    writer.name("appType")
    nullableStringAdapter.toJson(writer, value_.appType)
    writer.name("maxScreenHeightPercentage")
    intAdapter.toJson(writer, value_.maxScreenHeightPercentage)
    writer.name("itemWidthPercentage")
    intAdapter.toJson(writer, value_.itemWidthPercentage)
    writer.name("reverseListForDetailsCardUi")
    booleanAdapter.toJson(writer, value_.reverseListForDetailsCardUi)
    writer.name("mediationAlgoSettings")
    mediationAlgoSettingsAdapter.toJson(writer, value_.mediationAlgoSettings)
    writer.name("relevantSuggestionsCharLimit")
    intAdapter.toJson(writer, value_.relevantSuggestionsCharLimit)
    writer.name("shouldReplaceAlternateTitle")
    booleanAdapter.toJson(writer, value_.shouldReplaceAlternateTitle)
    // Closes the object opened by beginObject above; each delegate adapter has written one
    // complete value by this point.
    writer.endObject()
  }
}
