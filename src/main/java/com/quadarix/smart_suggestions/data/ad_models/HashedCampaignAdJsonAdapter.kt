/*
 * Converts HashedCampaignAd objects to and from JSON with Moshi, mapping 43 JSON keys onto
 * constructor parameters, several under other names such as "pCp" for eCpm and "strId" for
 * storyId. fromJson reads the keys in any order into locals and marks in two bit masks which
 * defaulted parameters appeared. It then calls the constructor directly, or, if any defaulted
 * parameter was absent, calls the default-arguments constructor found by reflection and cached in
 * constructorRef. toJson writes every property back under the same keys, so objects round-trip.
 * The property adapters are resolved once from the given Moshi and shared by all properties of the
 * same type.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Each instance holds the per-type adapters resolved from the Moshi passed in, so one instance can
 * serve many reads and writes.
 */
class HashedCampaignAdJsonAdapter(moshi: Moshi) : JsonAdapter<HashedCampaignAd>() {
    /**
     * Filled on the first fromJson that needs the default-arguments constructor; concurrent first
     * calls may each do the lookup and store it, and every lookup finds the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<HashedCampaignAd>? = null

    /**
     * selectName returns the position of the matched key here, and that position drives both the
     * when branch and the mask bit: index n uses bit n of mask1 for n below 32 and bit n-32 of
     * mask2 otherwise, so keys must stay in constructor-parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "hash",
        "pCp",
        "pCi",
        "bannerURL",
        "clickURL",
        "ctaText",
        "description",
        "actionType",
        "iconURL",
        "installedPackageFilters",
        "title",
        "appPackageName",
        "trackers",
        "enableInNonTypingState",
        "enableInTypingState",
        "categories",
        "appPackageCategory",
        "chatbotSettings",
        "providerIconURL",
        "iconAspectRatio",
        "providerIconAspectRatio",
        "intentIds",
        "deeplink",
        "titleLong",
        "subTitle",
        "isDynamic",
        "nonTypingStateImpressionDecayCount",
        "provider",
        "domainName",
        "revenueModel",
        "alternateLongTitles",
        "fPi",
        "fPw",
        "strId",
        "allowDuplication",
        "currentPackageFilters",
        "whitelistExactKeywords",
        "whitelistAutocompleteKeywords",
        "blacklistExactKeywords",
        "blacklistAutocompleteKeywords",
        "packageBasedData",
        "whitelistedDuration",
    )

    /**
     * Used only for the non-null id; unlike the other properties, a null result from it is
     * rejected in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * One nullable String adapter serves every String property, not just hash.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "hash")
    /**
     * The boxed Float type lets JSON null become a Kotlin null; this single adapter also serves
     * impressions, iconAspectRatio and providerIconAspectRatio.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "eCpm")
    private val nullablePackageFiltersAdapter: JsonAdapter<PackageFilters?> =
        moshi.adapter(PackageFilters::class.java, emptySet(), "packageFilters")
    private val nullableAdTrackersAdapter: JsonAdapter<AdTrackers?> =
        moshi.adapter(AdTrackers::class.java, emptySet(), "trackers")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enableInNonTypingState")
    /**
     * Shared by categories, alternateLongTitles and the four keyword lists, all read as nullable
     * List<String>.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "unNormalisedCategories",
        )
    private val nullableChatbotSettingsAdapter: JsonAdapter<ChatbotSettings?> =
        moshi.adapter(ChatbotSettings::class.java, emptySet(), "chatbotSettings")
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "intentIds",
        )
    /**
     * Boxed Int so that null values pass through; used for nonTypingStateImpressionDecayCount,
     * fPi, fPw and strId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "nonTypingStateImpressionDecayCount")
    private val nullableCurrentPackageFiltersAdapter: JsonAdapter<CurrentPackageFilters?> =
        moshi.adapter(CurrentPackageFilters::class.java, emptySet(), "currentPackageFilters")
    /**
     * Reads packageBasedData as a map keyed by JSON object member names, with AppData values.
     */
    private val nullableMapOfStringAppDataAdapter: JsonAdapter<Map<String, AppData>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, AppData::class.java),
            emptySet(),
            "packageBasedData",
        )
    private val nullableListOfWhitelistTimeAdapter: JsonAdapter<List<WhitelistTime>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WhitelistTime::class.java),
            emptySet(),
            "whitelistedDuration",
        )

    /**
     * Only labels the adapter in debug and error output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(HashedCampaignAd)"

    /**
     * Throws if id is absent or null; every other key is optional, and unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): HashedCampaignAd {
        reader.beginObject()
        // Bits are cleared for parameters that were read; set bits take the constructor's defaults.
        var mask1 = -1
        // Starts with all bits set; its bits stand for parameters from index 32 on, so bit 0 is
        // oneBasedFixedPositionIndex and bit 2 is storyId.
        var mask2 = -1
        // Stays null until an "id" key is read; both construction paths reject a null here as a
        // missing property.
        var id: Int? = null
        var hash: String? = null
        var eCpm: Float? = null
        var impressions: Float? = null
        var bannerURL: String? = null
        var clickURL: String? = null
        var ctaText: String? = null
        var description: String? = null
        var actionType: String? = null
        var iconURL: String? = null
        var packageFilters: PackageFilters? = null
        var title: String? = null
        var appPackageName: String? = null
        var trackers: AdTrackers? = null
        var enableInNonTypingState: Boolean? = null
        var enableInTypingState: Boolean? = null
        var unNormalisedCategories: List<String>? = null
        var appPackageCategory: String? = null
        var chatbotSettings: ChatbotSettings? = null
        var providerIconURL: String? = null
        var iconAspectRatio: Float? = null
        var providerIconAspectRatio: Float? = null
        var intentIds: List<Int>? = null
        var deeplink: String? = null
        var titleLong: String? = null
        var subTitle: String? = null
        var isDynamic: Boolean? = null
        var nonTypingStateImpressionDecayCount: Int? = null
        var provider: String? = null
        var domainName: String? = null
        var revenueModel: String? = null
        var alternateLongTitles: List<String>? = null
        var oneBasedFixedPositionIndex: Int? = null
        var fixedPositionWeightage: Int? = null
        var storyId: Int? = null
        var allowDuplication: Boolean? = null
        var currentPackageFilters: CurrentPackageFilters? = null
        var whitelistExactKeywords: List<String>? = null
        var whitelistAutocompleteKeywords: List<String>? = null
        var blacklistExactKeywords: List<String>? = null
        var blacklistAutocompleteKeywords: List<String>? = null
        var packageBasedData: Map<String, AppData>? = null
        var whitelistedDuration: List<WhitelistTime>? = null

        // Consumes each name/value pair in turn; if a key repeats, the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name was not consumed by a failed selectName, so it must be skipped
                    // before its value to keep the reader aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A JSON null for id fails here with unexpectedNull, which is a different
                    // error from the missingProperty raised when the key is absent.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    hash = nullableStringAdapter.fromJson(reader)
                    // Index 1 clears bit 1 (value 2), marking hash as supplied so its constructor
                    // default is not applied.
                    mask1 = mask1 and 2.inv()
                }
                2 -> {
                    eCpm = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }
                3 -> {
                    impressions = nullableFloatAdapter.fromJson(reader)
                    mask1 = mask1 and 8.inv()
                }
                // No mask bit is cleared for keys like this, so the adapter treats the parameter
                // as having no default and passes null when the key is absent.
                4 -> bannerURL = nullableStringAdapter.fromJson(reader)
                5 -> clickURL = nullableStringAdapter.fromJson(reader)
                6 -> ctaText = nullableStringAdapter.fromJson(reader)
                7 -> description = nullableStringAdapter.fromJson(reader)
                8 -> actionType = nullableStringAdapter.fromJson(reader)
                9 -> iconURL = nullableStringAdapter.fromJson(reader)
                10 -> packageFilters = nullablePackageFiltersAdapter.fromJson(reader)
                11 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 2048.inv()
                }
                12 -> appPackageName = nullableStringAdapter.fromJson(reader)
                13 -> trackers = nullableAdTrackersAdapter.fromJson(reader)
                14 -> {
                    enableInNonTypingState = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and 16384.inv()
                }
                15 -> {
                    enableInTypingState = nullableBooleanAdapter.fromJson(reader)
                    // -32769 equals 32768.inv(), clearing bit 15 for index 15; the remaining
                    // negative constants are inversions of the same kind.
                    mask1 = mask1 and -32769
                }
                16 -> {
                    unNormalisedCategories = nullableListOfStringAdapter.fromJson(reader)
                    mask1 = mask1 and -65537
                }
                17 -> appPackageCategory = nullableStringAdapter.fromJson(reader)
                18 -> chatbotSettings = nullableChatbotSettingsAdapter.fromJson(reader)
                19 -> {
                    providerIconURL = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -524289
                }
                20 -> iconAspectRatio = nullableFloatAdapter.fromJson(reader)
                21 -> providerIconAspectRatio = nullableFloatAdapter.fromJson(reader)
                22 -> {
                    intentIds = nullableListOfIntAdapter.fromJson(reader)
                    mask1 = mask1 and -4194305
                }
                23 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -8388609
                }
                24 -> {
                    titleLong = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -16777217
                }
                25 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -33554433
                }
                26 -> {
                    isDynamic = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and -67108865
                }
                27 -> {
                    nonTypingStateImpressionDecayCount = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and -134217729
                }
                28 -> {
                    provider = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -268435457
                }
                29 -> {
                    domainName = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -536870913
                }
                30 -> {
                    revenueModel = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and -1073741825
                }
                31 -> {
                    alternateLongTitles = nullableListOfStringAdapter.fromJson(reader)
                    // Int.MAX_VALUE has every bit set except the sign bit, so this clears bit 31
                    // for index 31, the last bit mask1 can hold.
                    mask1 = mask1 and Int.MAX_VALUE
                }
                32 -> {
                    oneBasedFixedPositionIndex = nullableIntAdapter.fromJson(reader)
                    // Index 32 does not fit in mask1, so the count restarts at bit 0 of mask2.
                    mask2 = mask2 and 1.inv()
                }
                // Like fPw, allowDuplication and the later keys, this one clears no bit and so is
                // treated as having no default.
                33 -> fixedPositionWeightage = nullableIntAdapter.fromJson(reader)
                34 -> {
                    storyId = nullableIntAdapter.fromJson(reader)
                    mask2 = mask2 and 4.inv()
                }
                35 -> allowDuplication = nullableBooleanAdapter.fromJson(reader)
                36 -> currentPackageFilters = nullableCurrentPackageFiltersAdapter.fromJson(reader)
                37 -> whitelistExactKeywords = nullableListOfStringAdapter.fromJson(reader)
                38 -> whitelistAutocompleteKeywords = nullableListOfStringAdapter.fromJson(reader)
                39 -> blacklistExactKeywords = nullableListOfStringAdapter.fromJson(reader)
                40 -> blacklistAutocompleteKeywords = nullableListOfStringAdapter.fromJson(reader)
                41 -> packageBasedData = nullableMapOfStringAppDataAdapter.fromJson(reader)
                42 -> whitelistedDuration = nullableListOfWhitelistTimeAdapter.fromJson(reader)
            }
        }
        // Must follow the loop so the closing brace matching beginObject is consumed before the
        // next value is read.
        reader.endObject()

        // 3553265 is -1 with all 18 defaulted bits of mask1 cleared (bits 1-3, 11, 14-16, 19 and
        // 22-31), and -6 is -1 with bits 0 and 2 cleared, so this path runs only when every
        // defaulted key was present. For example, without "title", bit 11 stays set, mask1 becomes
        // 3555313, and the reflective path applies title's default instead.
        if (mask1 == 3553265 && mask2 == -6) {
            // Catches an absent "id" key; a present-but-null one has already thrown inside the
            // loop.
            if (id == null) throw Util.missingProperty("id", "id", reader)
            return HashedCampaignAd(
                id = id,
                hash = hash,
                eCpm = eCpm,
                impressions = impressions,
                bannerURL = bannerURL,
                clickURL = clickURL,
                ctaText = ctaText,
                description = description,
                actionType = actionType,
                iconURL = iconURL,
                packageFilters = packageFilters,
                title = title,
                appPackageName = appPackageName,
                trackers = trackers,
                enableInNonTypingState = enableInNonTypingState,
                enableInTypingState = enableInTypingState,
                unNormalisedCategories = unNormalisedCategories,
                appPackageCategory = appPackageCategory,
                chatbotSettings = chatbotSettings,
                providerIconURL = providerIconURL,
                iconAspectRatio = iconAspectRatio,
                providerIconAspectRatio = providerIconAspectRatio,
                intentIds = intentIds,
                deeplink = deeplink,
                titleLong = titleLong,
                subTitle = subTitle,
                isDynamic = isDynamic,
                nonTypingStateImpressionDecayCount = nonTypingStateImpressionDecayCount,
                provider = provider,
                domainName = domainName,
                revenueModel = revenueModel,
                alternateLongTitles = alternateLongTitles,
                oneBasedFixedPositionIndex = oneBasedFixedPositionIndex,
                fixedPositionWeightage = fixedPositionWeightage,
                storyId = storyId,
                allowDuplication = allowDuplication,
                currentPackageFilters = currentPackageFilters,
                whitelistExactKeywords = whitelistExactKeywords,
                whitelistAutocompleteKeywords = whitelistAutocompleteKeywords,
                blacklistExactKeywords = blacklistExactKeywords,
                blacklistAutocompleteKeywords = blacklistAutocompleteKeywords,
                packageBasedData = packageBasedData,
                whitelistedDuration = whitelistedDuration,
            )
        }

        // Parameter types must match the default-arguments constructor exactly: primitive int for
        // the non-null id, boxed types for nullable scalars, erased List and Map for generics,
        // then two primitive int masks and the marker class. Adding, removing or reordering
        // constructor parameters means changing this list, options, the when branches and the mask
        // constants together.
        val constructor = constructorRef ?: HashedCampaignAd::class.java
            .getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                PackageFilters::class.java,
                String::class.java,
                String::class.java,
                AdTrackers::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                List::class.java,
                String::class.java,
                ChatbotSettings::class.java,
                String::class.java,
                Float::class.javaObjectType,
                Float::class.javaObjectType,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                CurrentPackageFilters::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Map::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            .also { constructorRef = it }

        // The masks tell the constructor which parameters take their defaults, and the trailing
        // null fills the marker slot. Exceptions thrown by the constructor arrive wrapped in
        // InvocationTargetException here but unwrapped on the direct path.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            hash,
            eCpm,
            impressions,
            bannerURL,
            clickURL,
            ctaText,
            description,
            actionType,
            iconURL,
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
            oneBasedFixedPositionIndex,
            fixedPositionWeightage,
            storyId,
            allowDuplication,
            currentPackageFilters,
            whitelistExactKeywords,
            whitelistAutocompleteKeywords,
            blacklistExactKeywords,
            blacklistAutocompleteKeywords,
            packageBasedData,
            whitelistedDuration,
            mask1,
            mask2,
            null,
        )
    }

    /**
     * Writes one JSON object per call; nested values go through the same shared adapters used for
     * reading.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: HashedCampaignAd?) {
        // Null objects are rejected outright; wrapping this adapter with nullSafe handles them
        // before this method is reached.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every one of the 43 keys is written in options order, even when the value is null;
        // whether null entries appear in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("hash")
        nullableStringAdapter.toJson(writer, value_.hash)
        writer.name("pCp")
        // eCpm goes out under "pCp", the key that fromJson maps back to eCpm at index 2.
        nullableFloatAdapter.toJson(writer, value_.eCpm)
        writer.name("pCi")
        nullableFloatAdapter.toJson(writer, value_.impressions)
        writer.name("bannerURL")
        nullableStringAdapter.toJson(writer, value_.bannerURL)
        writer.name("clickURL")
        nullableStringAdapter.toJson(writer, value_.clickURL)
        writer.name("ctaText")
        nullableStringAdapter.toJson(writer, value_.ctaText)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("actionType")
        nullableStringAdapter.toJson(writer, value_.actionType)
        writer.name("iconURL")
        nullableStringAdapter.toJson(writer, value_.iconURL)
        // packageFilters is written as "installedPackageFilters", the key that fromJson reads back
        // at index 10; renaming only one side would drop the value on a round trip.
        writer.name("installedPackageFilters")
        nullablePackageFiltersAdapter.toJson(writer, value_.packageFilters)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("appPackageName")
        nullableStringAdapter.toJson(writer, value_.appPackageName)
        writer.name("trackers")
        nullableAdTrackersAdapter.toJson(writer, value_.trackers)
        writer.name("enableInNonTypingState")
        nullableBooleanAdapter.toJson(writer, value_.enableInNonTypingState)
        writer.name("enableInTypingState")
        nullableBooleanAdapter.toJson(writer, value_.enableInTypingState)
        writer.name("categories")
        // unNormalisedCategories is written under "categories" so it is read back into the same
        // property.
        nullableListOfStringAdapter.toJson(writer, value_.unNormalisedCategories)
        writer.name("appPackageCategory")
        nullableStringAdapter.toJson(writer, value_.appPackageCategory)
        writer.name("chatbotSettings")
        nullableChatbotSettingsAdapter.toJson(writer, value_.chatbotSettings)
        writer.name("providerIconURL")
        nullableStringAdapter.toJson(writer, value_.providerIconURL)
        writer.name("iconAspectRatio")
        nullableFloatAdapter.toJson(writer, value_.iconAspectRatio)
        writer.name("providerIconAspectRatio")
        nullableFloatAdapter.toJson(writer, value_.providerIconAspectRatio)
        writer.name("intentIds")
        nullableListOfIntAdapter.toJson(writer, value_.intentIds)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value_.deeplink)
        writer.name("titleLong")
        nullableStringAdapter.toJson(writer, value_.titleLong)
        writer.name("subTitle")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.name("isDynamic")
        nullableBooleanAdapter.toJson(writer, value_.isDynamic)
        writer.name("nonTypingStateImpressionDecayCount")
        nullableIntAdapter.toJson(writer, value_.nonTypingStateImpressionDecayCount)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        writer.name("domainName")
        nullableStringAdapter.toJson(writer, value_.domainName)
        writer.name("revenueModel")
        nullableStringAdapter.toJson(writer, value_.revenueModel)
        writer.name("alternateLongTitles")
        nullableListOfStringAdapter.toJson(writer, value_.alternateLongTitles)
        writer.name("fPi")
        // The three short keys fPi, fPw and strId carry oneBasedFixedPositionIndex,
        // fixedPositionWeightage and storyId, matching indices 32 to 34 of options.
        nullableIntAdapter.toJson(writer, value_.oneBasedFixedPositionIndex)
        writer.name("fPw")
        nullableIntAdapter.toJson(writer, value_.fixedPositionWeightage)
        writer.name("strId")
        nullableIntAdapter.toJson(writer, value_.storyId)
        writer.name("allowDuplication")
        nullableBooleanAdapter.toJson(writer, value_.allowDuplication)
        writer.name("currentPackageFilters")
        nullableCurrentPackageFiltersAdapter.toJson(writer, value_.currentPackageFilters)
        writer.name("whitelistExactKeywords")
        nullableListOfStringAdapter.toJson(writer, value_.whitelistExactKeywords)
        writer.name("whitelistAutocompleteKeywords")
        nullableListOfStringAdapter.toJson(writer, value_.whitelistAutocompleteKeywords)
        writer.name("blacklistExactKeywords")
        nullableListOfStringAdapter.toJson(writer, value_.blacklistExactKeywords)
        writer.name("blacklistAutocompleteKeywords")
        nullableListOfStringAdapter.toJson(writer, value_.blacklistAutocompleteKeywords)
        writer.name("packageBasedData")
        nullableMapOfStringAppDataAdapter.toJson(writer, value_.packageBasedData)
        writer.name("whitelistedDuration")
        nullableListOfWhitelistTimeAdapter.toJson(writer, value_.whitelistedDuration)
        // Closes the object opened by beginObject; the writer expects each beginObject to be
        // matched by an endObject.
        writer.endObject()
    }

}
