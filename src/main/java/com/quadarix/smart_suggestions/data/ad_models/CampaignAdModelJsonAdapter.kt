/*
 * Converts CampaignAdModel to and from JSON objects with Moshi. Each JSON key maps to a
 * constructor parameter through one fixed options table and a set of delegate adapters, which are
 * resolved once from the Moshi instance. fromJson reads keys in any order into local variables and
 * rejects explicit nulls for non-nullable properties. It records in two 32-bit masks which
 * defaulted parameters were present. If every one of them arrived, it calls the constructor by
 * name; otherwise it calls, through cached reflection, the defaulting constructor, which uses the
 * masks to fill declared defaults for absent ones. toJson writes the mapped properties back under
 * the same keys, in the options order.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Besides the constructor cache, the adapter keeps no per-call state, so one instance can serve
 * repeated reads and writes; moshi is used only while the fields below are initialised.
 */
class CampaignAdModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CampaignAdModel>() {
    @Volatile
    private var constructorRef: Constructor<CampaignAdModel>? = null

    /**
     * Order matters: selectName returns the position of the matched key, and fromJson's when
     * branches 0 to 41 rely on exactly this order, so inserting a key shifts every later branch.
     * Several keys differ from the property they fill: installedPackageFilters goes to
     * packageFilters, categories to unNormalisedCategories, and fPi, fPw, pCp, pCi and strId to
     * fixedPositionIndex, fixedPositionWeightage, eCpm, impressions and tileId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerURL",
            "clickURL", "ctaText", "description", "actionType", "iconURL", "id",
            "installedPackageFilters", "title", "appPackageName", "trackers", "enableInNonTypingState",
            "enableInTypingState", "categories", "appPackageCategory", "chatbotSettings",
            "providerIconURL", "iconAspectRatio", "providerIconAspectRatio", "intentIds",
            "deeplink", "titleLong", "subTitle", "isDynamic", "nonTypingStateImpressionDecayCount",
            "provider", "domainName", "revenueModel", "alternateLongTitles", "fPi", "fPw", "pCp",
            "pCi", "strId", "allowDuplication", "currentPackageFilters", "whitelistExactKeywords",
            "whitelistAutocompleteKeywords", "blacklistExactKeywords", "blacklistAutocompleteKeywords",
            "packageBasedData", "whitelistedDuration")

    /**
     * Shared by every String property; it accepts JSON null, so none of these properties raise
     * unexpectedNull. The trailing argument only names the property in errors raised by the
     * lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bannerURL")

    /**
     * Non-null Int adapter, reused for id and fPw; fromJson still checks each result and throws
     * unexpectedNull, naming both the property and its JSON key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Reads the installedPackageFilters key into packageFilters; its branch clears no mask bit, so
     * an absent key simply leaves it null.
     */
    private val nullablePackageFiltersAdapter: JsonAdapter<PackageFilters?> =
            moshi.adapter(PackageFilters::class.java, emptySet(), "packageFilters")

    private val nullableAdTrackersAdapter: JsonAdapter<AdTrackers?> =
            moshi.adapter(AdTrackers::class.java, emptySet(), "trackers")

    /**
     * Serves enableInNonTypingState, enableInTypingState, isDynamic and allowDuplication; each
     * must be non-null when present, but may be absent, in which case its mask bit stays set.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "enableInNonTypingState")

    /**
     * Used for categories and the four keyword lists, all of which must be non-null when present.
     * alternateLongTitles uses the nullable field below; both resolve the same List<String> type,
     * and the difference lies only in which checks fromJson applies.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "unNormalisedCategories")

    private val nullableChatbotSettingsAdapter: JsonAdapter<ChatbotSettings?> =
            moshi.adapter(ChatbotSettings::class.java, emptySet(), "chatbotSettings")

    /**
     * Serves iconAspectRatio, providerIconAspectRatio, pCp and pCi, each of which is rejected if
     * null.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "iconAspectRatio")

    /**
     * Int::class.javaObjectType is required here because a type argument of a parameterized type
     * must be the boxed java.lang.Integer class, not the primitive int.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "intentIds")

    /**
     * Boxed Int adapter, so JSON null is accepted; used for nonTypingStateImpressionDecayCount,
     * fPi and strId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "nonTypingStateImpressionDecayCount")

    /**
     * alternateLongTitles is the only list property that may hold JSON null without an error.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "alternateLongTitles")

    private val nullableCurrentPackageFiltersAdapter: JsonAdapter<CurrentPackageFilters?> =
            moshi.adapter(CurrentPackageFilters::class.java, emptySet(), "currentPackageFilters")

    /**
     * MutableMap and Map both resolve to java.util.Map on the JVM, so this reads a JSON object
     * whose names become String keys and whose values are read as AppData.
     */
    private val mapOfStringAppDataAdapter: JsonAdapter<Map<String, AppData>> = moshi.adapter(
            Types.newParameterizedType(MutableMap::class.java, String::class.java, AppData::class.java),
            emptySet(), "packageBasedData")

    /**
     * The result must be non-null; an empty JSON array is accepted and yields an empty list.
     */
    private val listOfWhitelistTimeAdapter: JsonAdapter<List<WhitelistTime>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WhitelistTime::class.java),
            emptySet(), "whitelistedDuration")

    /**
     * Returns a fixed label naming CampaignAdModel; the 37 only sets the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("CampaignAdModel").append(')')
        }

    /**
     * Reads one JSON object in a single pass. Each recognised key overwrites its local, so a key
     * repeated in the input keeps its last value. A JSON null for a non-nullable property throws
     * unexpectedNull at once, while a missing id throws missingProperty only after the object
     * ends. The reader must be positioned at the start of an object, or beginObject throws.
     */
    override fun fromJson(reader: JsonReader): CampaignAdModel {
        var bannerURL: String? = null
        var clickURL: String? = null
        var ctaText: String? = null
        var description: String? = null
        var actionType: String? = null
        var iconURL: String? = null
        var id: Int? = null
        var packageFilters: PackageFilters? = null
        var title: String? = null
        var appPackageName: String? = null
        var trackers: AdTrackers? = null
        // Primitive-typed parameters start at false or 0f rather than null because the reflective
        // call unboxes them into primitive slots, where null would throw. If the key is absent,
        // the bit left set makes the constructor replace this value with its declared default.
        var enableInNonTypingState: Boolean? = false
        var enableInTypingState: Boolean? = false
        var unNormalisedCategories: List<String>? = null
        var appPackageCategory: String? = null
        var chatbotSettings: ChatbotSettings? = null
        var providerIconURL: String? = null
        var iconAspectRatio: Float? = 0f
        var providerIconAspectRatio: Float? = 0f
        var intentIds: List<Int>? = null
        var deeplink: String? = null
        var titleLong: String? = null
        var subTitle: String? = null
        var isDynamic: Boolean? = false
        var nonTypingStateImpressionDecayCount: Int? = null
        var provider: String? = null
        var domainName: String? = null
        var revenueModel: String? = null
        var alternateLongTitles: List<String>? = null
        var fixedPositionIndex: Int? = null
        // Starts at 0 for the same unboxing reason, whereas fixedPositionIndex above fills an Int?
        // slot and may stay null.
        var fixedPositionWeightage: Int? = 0
        var eCpm: Float? = 0f
        var impressions: Float? = 0f
        var tileId: Int? = null
        var allowDuplication: Boolean? = false
        var currentPackageFilters: CurrentPackageFilters? = null
        var whitelistExactKeywords: List<String>? = null
        var whitelistAutocompleteKeywords: List<String>? = null
        var blacklistExactKeywords: List<String>? = null
        var blacklistAutocompleteKeywords: List<String>? = null
        var packageBasedData: Map<String, AppData>? = null
        var whitelistedDuration: List<WhitelistTime>? = null
        // Bit i of mask0 stands for constructor parameter i, and bit i of mask1 for parameter 32 +
        // i. All bits start set. A branch clears a bit only after its value is read and has passed
        // any null check, so a cleared bit means the value was supplied. Parameters whose branch
        // clears nothing, such as bannerURL or id, keep their bit set throughout.
        var mask0 = -1
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching entry in options, or -1 when the name
            // is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a whole nested object or array, so the reader stays
                    // aligned on the next key.
                    reader.skipValue()
                }
                0 -> bannerURL = nullableStringAdapter.fromJson(reader)
                1 -> clickURL = nullableStringAdapter.fromJson(reader)
                2 -> ctaText = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> actionType = nullableStringAdapter.fromJson(reader)
                5 -> iconURL = nullableStringAdapter.fromJson(reader)
                // id has no mask bit; if it never appears it stays null, and the missingProperty
                // checks catch it when the object is built.
                6 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id",
                                "id", reader)
                    }
                }
                7 -> packageFilters = nullablePackageFiltersAdapter.fromJson(reader)
                8 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // Clears bit 8 (0x100), since title is parameter 8. The value may be null, but
                    // presence alone clears the bit, so an explicit null replaces the default
                    // while an absent key keeps it.
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> appPackageName = nullableStringAdapter.fromJson(reader)
                10 -> trackers = nullableAdTrackersAdapter.fromJson(reader)
                11 -> {
                    enableInNonTypingState = booleanAdapter.fromJson(reader)
                    if (enableInNonTypingState == null) {
                        throw Util.unexpectedNull("enableInNonTypingState",
                                "enableInNonTypingState", reader)
                    }
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    enableInTypingState = booleanAdapter.fromJson(reader)
                    if (enableInTypingState == null) {
                        throw Util.unexpectedNull("enableInTypingState",
                                "enableInTypingState", reader)
                    }
                    mask0 = mask0 and 0x1000.inv()
                }
                // The JSON key categories fills unNormalisedCategories, so the error names both
                // the property and the key that held null.
                13 -> {
                    unNormalisedCategories = listOfStringAdapter.fromJson(reader)
                    if (unNormalisedCategories == null) {
                        throw Util.unexpectedNull("unNormalisedCategories",
                                "categories", reader)
                    }
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> appPackageCategory = nullableStringAdapter.fromJson(reader)
                15 -> chatbotSettings = nullableChatbotSettingsAdapter.fromJson(reader)
                16 -> {
                    providerIconURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    iconAspectRatio = floatAdapter.fromJson(reader)
                    if (iconAspectRatio == null) {
                        throw Util.unexpectedNull("iconAspectRatio",
                                "iconAspectRatio", reader)
                    }
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    providerIconAspectRatio = floatAdapter.fromJson(reader)
                    if (providerIconAspectRatio == null) {
                        throw Util.unexpectedNull("providerIconAspectRatio",
                                "providerIconAspectRatio", reader)
                    }
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> {
                    intentIds = listOfIntAdapter.fromJson(reader)
                    if (intentIds == null) {
                        throw Util.unexpectedNull("intentIds",
                                "intentIds", reader)
                    }
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100000.inv()
                }
                21 -> {
                    titleLong = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200000.inv()
                }
                22 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400000.inv()
                }
                23 -> {
                    isDynamic = booleanAdapter.fromJson(reader)
                    if (isDynamic == null) {
                        throw Util.unexpectedNull("isDynamic",
                                "isDynamic", reader)
                    }
                    mask0 = mask0 and 0x800000.inv()
                }
                24 -> {
                    nonTypingStateImpressionDecayCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000000.inv()
                }
                25 -> {
                    provider = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000000.inv()
                }
                26 -> {
                    domainName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000000.inv()
                }
                27 -> {
                    revenueModel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000000.inv()
                }
                28 -> {
                    alternateLongTitles = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000000.inv()
                }
                // fPi fills fixedPositionIndex, which is passed on as oneBasedFixedPositionIndex;
                // the number read is not adjusted here.
                29 -> {
                    fixedPositionIndex = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000000.inv()
                }
                30 -> {
                    fixedPositionWeightage = intAdapter.fromJson(reader)
                    if (fixedPositionWeightage == null) {
                        throw Util.unexpectedNull("fixedPositionWeightage",
                                "fPw", reader)
                    }
                    mask0 = mask0 and 0x40000000.inv()
                }
                31 -> {
                    eCpm = floatAdapter.fromJson(reader)
                    if (eCpm == null) {
                        throw Util.unexpectedNull("eCpm", "pCp",
                                reader)
                    }
                    // Parameter 31 is the sign bit of mask0. 0x7fffffff equals 0x80000000.inv(),
                    // and writing it this way keeps the literal an Int.
                    mask0 = mask0 and 0x7fffffff
                }
                // From parameter 32 on, bits live in mask1 at the parameter index minus 32; pCi is
                // bit 0, so 0xfffffffe clears it. Hex literals above Int.MAX_VALUE are Long in
                // Kotlin, hence toInt().
                32 -> {
                    impressions = floatAdapter.fromJson(reader)
                    if (impressions == null) {
                        throw Util.unexpectedNull("impressions",
                                "pCi", reader)
                    }
                    mask1 = mask1 and 0xfffffffe.toInt()
                }
                // strId fills tileId, which is passed on as storyId; a JSON null is accepted.
                33 -> {
                    tileId = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffffd.toInt()
                }
                34 -> {
                    allowDuplication = booleanAdapter.fromJson(reader)
                    if (allowDuplication == null) {
                        throw Util.unexpectedNull("allowDuplication",
                                "allowDuplication", reader)
                    }
                    mask1 = mask1 and 0xfffffffb.toInt()
                }
                35 -> {
                    currentPackageFilters = nullableCurrentPackageFiltersAdapter.fromJson(reader)
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                36 -> {
                    whitelistExactKeywords = listOfStringAdapter.fromJson(reader)
                    if (whitelistExactKeywords == null) {
                        throw Util.unexpectedNull("whitelistExactKeywords",
                                "whitelistExactKeywords", reader)
                    }
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                37 -> {
                    whitelistAutocompleteKeywords = listOfStringAdapter.fromJson(reader)
                    if (whitelistAutocompleteKeywords == null) {
                        throw Util.unexpectedNull("whitelistAutocompleteKeywords",
                                "whitelistAutocompleteKeywords", reader)
                    }
                    mask1 = mask1 and 0xffffffdf.toInt()
                }
                38 -> {
                    blacklistExactKeywords = listOfStringAdapter.fromJson(reader)
                    if (blacklistExactKeywords == null) {
                        throw Util.unexpectedNull("blacklistExactKeywords",
                                "blacklistExactKeywords", reader)
                    }
                    mask1 = mask1 and 0xffffffbf.toInt()
                }
                39 -> {
                    blacklistAutocompleteKeywords = listOfStringAdapter.fromJson(reader)
                    if (blacklistAutocompleteKeywords == null) {
                        throw Util.unexpectedNull("blacklistAutocompleteKeywords",
                                "blacklistAutocompleteKeywords", reader)
                    }
                    mask1 = mask1 and 0xffffff7f.toInt()
                }
                // This clears mask1 bit 9 (0x200), not bit 8. Constructor parameter 40 is an
                // HtmlConvertedTitles slot that has no JSON key, so packageBasedData is parameter
                // 41 and whitelistedDuration is parameter 42 (bit 10, 0x400).
                40 -> {
                    packageBasedData = mapOfStringAppDataAdapter.fromJson(reader)
                    if (packageBasedData == null) {
                        throw Util.unexpectedNull("packageBasedData",
                                "packageBasedData", reader)
                    }
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                41 -> {
                    whitelistedDuration = listOfWhitelistTimeAdapter.fromJson(reader)
                    if (whitelistedDuration == null) {
                        throw Util.unexpectedNull("whitelistedDuration",
                                "whitelistedDuration", reader)
                    }
                    mask1 = mask1 and 0xfffffbff.toInt()
                }
            }
        }
        // endObject consumes the closing brace. The masks are tested only after the whole object
        // is read, so a key that appears late still counts.
        reader.endObject()
        // 0x0000c6ff has exactly the mask0 bits cleared that the branches clear: 8, 11 to 13 and
        // 16 to 31. 0xfffff900 has mask1 bits 0 to 7, 9 and 10 cleared, and bit 8 still set
        // because the HtmlConvertedTitles slot is never read. Example: omit only title and mask0
        // ends as 0x0000c7ff, which fails this test and takes the reflective path. Inside this
        // branch the !! and casts cannot fail, since each bit was cleared only after its null
        // check passed.
        if (mask0 == 0x0000c6ff && mask1 == 0xfffff900.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CampaignAdModel(
                    bannerURL = bannerURL,
                    clickURL = clickURL,
                    ctaText = ctaText,
                    description = description,
                    actionType = actionType,
                    iconURL = iconURL,
                    id = id ?: throw Util.missingProperty("id", "id",
                            reader),
                    packageFilters = packageFilters,
                    title = title,
                    appPackageName = appPackageName,
                    trackers = trackers,
                    enableInNonTypingState = enableInNonTypingState!!,
                    enableInTypingState = enableInTypingState!!,
                    unNormalisedCategories = unNormalisedCategories as List<String>,
                    appPackageCategory = appPackageCategory,
                    chatbotSettings = chatbotSettings,
                    providerIconURL = providerIconURL,
                    iconAspectRatio = iconAspectRatio!!,
                    providerIconAspectRatio = providerIconAspectRatio!!,
                    intentIds = intentIds as List<Int>,
                    deeplink = deeplink,
                    titleLong = titleLong,
                    subTitle = subTitle,
                    isDynamic = isDynamic!!,
                    nonTypingStateImpressionDecayCount =
                            nonTypingStateImpressionDecayCount,
                    provider = provider,
                    domainName = domainName,
                    revenueModel = revenueModel,
                    alternateLongTitles = alternateLongTitles,
                    oneBasedFixedPositionIndex = fixedPositionIndex,
                    fixedPositionWeightage = fixedPositionWeightage!!,
                    eCpm = eCpm!!,
                    impressions = impressions!!,
                    storyId = tileId,
                    allowDuplication = allowDuplication!!,
                    currentPackageFilters = currentPackageFilters,
                    whitelistExactKeywords = whitelistExactKeywords as List<String>,
                    whitelistAutocompleteKeywords = whitelistAutocompleteKeywords as List<String>,
                    blacklistExactKeywords = blacklistExactKeywords as List<String>,
                    blacklistAutocompleteKeywords = blacklistAutocompleteKeywords as List<String>,
                    packageBasedData = packageBasedData as Map<String, AppData>,
                    whitelistedDuration = whitelistedDuration as List<WhitelistTime>
            )
        } else {
            // Looks up the defaulting constructor: the 43 declared parameter types, then two Int
            // mask slots, then the DefaultConstructorMarker. Primitive slots use javaPrimitiveType
            // and nullable Int slots use javaObjectType. The list must match each parameter's
            // declared type exactly, or the lookup throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<CampaignAdModel> =
                this.constructorRef ?: CampaignAdModel::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, PackageFilters::class.java, String::class.java,
                        String::class.java, AdTrackers::class.java, Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, List::class.java, String::class.java,
                        ChatbotSettings::class.java, String::class.java, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, List::class.java, String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        Int::class.javaObjectType, String::class.java, String::class.java,
                        String::class.java, List::class.java, Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Int::class.javaObjectType,
                        Boolean::class.javaPrimitiveType, CurrentPackageFilters::class.java,
                        List::class.java, List::class.java, List::class.java, List::class.java,
                        HtmlConvertedTitles::class.java, Map::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stores the constructor so later reads on this path skip the reflective
                    // lookup.
                    this.constructorRef = it
                }
            // Arguments follow the declared order. The null at position 40 fills the
            // HtmlConvertedTitles slot, which mask1 bit 8 tells the constructor to default. id is
            // still checked here because it has no mask bit. An exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                    bannerURL,
                    clickURL,
                    ctaText,
                    description,
                    actionType,
                    iconURL,
                    id ?: throw Util.missingProperty("id", "id", reader),
                    packageFilters,
                    title,
                    appPackageName,
                    trackers,
                    enableInNonTypingState,
                    enableInTypingState,
                    unNormalisedCategories,
                    appPackageCategory,
                    chatbotSettings,
                    providerIconURL,
                    iconAspectRatio,
                    providerIconAspectRatio,
                    intentIds,
                    deeplink,
                    titleLong,
                    subTitle,
                    isDynamic,
                    nonTypingStateImpressionDecayCount,
                    provider,
                    domainName,
                    revenueModel,
                    alternateLongTitles,
                    fixedPositionIndex,
                    fixedPositionWeightage,
                    eCpm,
                    impressions,
                    tileId,
                    allowDuplication,
                    currentPackageFilters,
                    whitelistExactKeywords,
                    whitelistAutocompleteKeywords,
                    blacklistExactKeywords,
                    blacklistAutocompleteKeywords,
                    null,
                    packageBasedData,
                    whitelistedDuration,
                    mask0,
                    mask1,
                    /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Writes one JSON object using the same keys fromJson reads, in the options order. Whether
     * keys whose value is null appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        model: CampaignAdModel?
    ) {
        // Null is rejected instead of written as JSON null, which matches fromJson never returning
        // null.
        model ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("bannerURL")
        nullableStringAdapter.toJson(writer, model.bannerURL)
        writer.name("clickURL")
        nullableStringAdapter.toJson(writer, model.clickURL)
        writer.name("ctaText")
        nullableStringAdapter.toJson(writer, model.ctaText)
        writer.name("description")
        nullableStringAdapter.toJson(writer, model.description)
        writer.name("actionType")
        nullableStringAdapter.toJson(writer, model.actionType)
        writer.name("iconURL")
        nullableStringAdapter.toJson(writer, model.iconURL)
        writer.name("id")
        intAdapter.toJson(writer, model.id)
        // packageFilters is written under installedPackageFilters, the key that fromJson maps back
        // to it.
        writer.name("installedPackageFilters")
        nullablePackageFiltersAdapter.toJson(writer, model.packageFilters)
        writer.name("title")
        nullableStringAdapter.toJson(writer, model.title)
        writer.name("appPackageName")
        nullableStringAdapter.toJson(writer, model.appPackageName)
        writer.name("trackers")
        nullableAdTrackersAdapter.toJson(writer, model.trackers)
        writer.name("enableInNonTypingState")
        booleanAdapter.toJson(writer, model.enableInNonTypingState)
        writer.name("enableInTypingState")
        booleanAdapter.toJson(writer, model.enableInTypingState)
        // unNormalisedCategories is written under categories, the key fromJson reads it from.
        writer.name("categories")
        listOfStringAdapter.toJson(writer, model.unNormalisedCategories)
        writer.name("appPackageCategory")
        nullableStringAdapter.toJson(writer, model.appPackageCategory)
        writer.name("chatbotSettings")
        nullableChatbotSettingsAdapter.toJson(writer, model.chatbotSettings)
        writer.name("providerIconURL")
        nullableStringAdapter.toJson(writer, model.providerIconURL)
        writer.name("iconAspectRatio")
        floatAdapter.toJson(writer, model.iconAspectRatio)
        writer.name("providerIconAspectRatio")
        floatAdapter.toJson(writer, model.providerIconAspectRatio)
        writer.name("intentIds")
        listOfIntAdapter.toJson(writer, model.intentIds)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, model.deeplink)
        writer.name("titleLong")
        nullableStringAdapter.toJson(writer, model.titleLong)
        writer.name("subTitle")
        nullableStringAdapter.toJson(writer, model.subTitle)
        writer.name("isDynamic")
        booleanAdapter.toJson(writer, model.isDynamic)
        writer.name("nonTypingStateImpressionDecayCount")
        nullableIntAdapter.toJson(writer, model.nonTypingStateImpressionDecayCount)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, model.provider)
        writer.name("domainName")
        nullableStringAdapter.toJson(writer, model.domainName)
        writer.name("revenueModel")
        nullableStringAdapter.toJson(writer, model.revenueModel)
        writer.name("alternateLongTitles")
        nullableListOfStringAdapter.toJson(writer, model.alternateLongTitles)
        // oneBasedFixedPositionIndex is written under fPi, the key fromJson passes into that same
        // constructor parameter. Likewise eCpm, impressions and storyId below are written under
        // pCp, pCi and strId.
        writer.name("fPi")
        nullableIntAdapter.toJson(writer, model.oneBasedFixedPositionIndex)
        writer.name("fPw")
        intAdapter.toJson(writer, model.fixedPositionWeightage)
        writer.name("pCp")
        floatAdapter.toJson(writer, model.eCpm)
        writer.name("pCi")
        floatAdapter.toJson(writer, model.impressions)
        writer.name("strId")
        nullableIntAdapter.toJson(writer, model.storyId)
        writer.name("allowDuplication")
        booleanAdapter.toJson(writer, model.allowDuplication)
        writer.name("currentPackageFilters")
        nullableCurrentPackageFiltersAdapter.toJson(writer, model.currentPackageFilters)
        writer.name("whitelistExactKeywords")
        listOfStringAdapter.toJson(writer, model.whitelistExactKeywords)
        writer.name("whitelistAutocompleteKeywords")
        listOfStringAdapter.toJson(writer, model.whitelistAutocompleteKeywords)
        writer.name("blacklistExactKeywords")
        listOfStringAdapter.toJson(writer, model.blacklistExactKeywords)
        writer.name("blacklistAutocompleteKeywords")
        listOfStringAdapter.toJson(writer, model.blacklistAutocompleteKeywords)
        writer.name("packageBasedData")
        mapOfStringAppDataAdapter.toJson(writer, model.packageBasedData)
        writer.name("whitelistedDuration")
        // No key is written for the HtmlConvertedTitles constructor slot, matching fromJson, which
        // never reads one.
        listOfWhitelistTimeAdapter.toJson(writer, model.whitelistedDuration)
        writer.endObject()
    }
}
