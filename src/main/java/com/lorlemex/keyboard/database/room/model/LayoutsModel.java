package com.lorlemex.keyboard.database.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageLayouts;

import java.util.List;

/**
 * One keyboard layout of a language (row of LayoutsModel): the server URLs of its dictionaries and
 * models, the local paths (Uri/URI) of the downloaded files, and its local state (downloaded,
 * position, suggested). Room fills it through the setters.
 */
@Entity
public class LayoutsModel implements Parcelable {
    @PrimaryKey
    private long id;
    private long languageId;
    private String languageName;
    private String nativeName;
    private String languageIdentifier;
    private String languageLocale;
    private String languageCode;
    private String dictionaryURL;
    private String swipeDictionaryURL;
    private String swipeDictionaryV2URL;
    private String keywordEmojiMappingURL;
    private String latinKeywordEmojiMappingURL;
    private String dictionaryUri;
    private String swipeDictionaryUri;
    private String swipeDictionaryV2Uri;
    private String keywordEmojiMappingUri;
    private String latinKeywordEmojiMappingUri;
    private int currentVersion;
    private String type;
    private String identifier;
    private String shortName;
    private String longName;
    private String description;
    private String defaultSuggestions;
    private String transliterationRegexMappingURL;
    private String transliterationMappingURL;
    private String transliterationRegexMappingUri;
    private String transliterationMappingUri;
    private String mergedDictionaryUri;
    private String swipeMergedDictionaryUri;
    private String swipeMergedDictionaryV2Uri;
    private boolean isDownloaded;
    private int currentPosition;
    private String previewImageUrl;
    private boolean autoSelect;
    private String shortcuts;
    private long localTimestamp;
    private boolean isSuggested;
    private String characterIdentifier;
    private String transliterationDictionaryURL;
    private String transliterationDictionaryUri;
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingUri;
    private String transliterationDictionaryV2URL;
    private String transliterationDictionaryV2Uri;
    private String transliterationModelURL;
    private String transliterationModelURI;
    private String appnextPlaystoreCategoryMappingURL;
    private String appnextPlaystoreCategoryMappingURI;
    private String appnextPlaystoreCategoryMappingFileChecksum;
    private String appnextBrowserCategoryMappingURL;
    private String appnextBrowserCategoryMappingURI;
    private String appnextBrowserCategoryMappingFileChecksum;
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryURI;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;
    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryURI;
    private String appnextBrowserCategoryDictionaryFileChecksum;
    private String calsaRenBrowserCategoryDictionaryV2URL;
    private String calsaRenBrowserCategoryDictionaryV2URI;
    private String calsaRenBrowserCategoryDictionaryV2FileChecksum;
    private String calsaRenPlaystoreCategoryDictionaryV2URL;
    private String calsaRenAffiliateAdsResourcesFileURL;
    private String calsaRenAffiliateAdsResourcesFileURI;
    private String calsaRenAffiliateAdsResourcesFileChecksum;
    private String calsaRenPlaystoreCategoryDictionaryV2URI;
    private String calsaRenPlaystoreCategoryDictionaryV2FileChecksum;
    private String smartComposeModelURL;
    private String smartComposeModelChecksum;
    private String smartComposeModelURI;
    private String wordPredictionModelResourcesFileURL;
    private String wordPredictionModelType;
    private String wordPredictionModelResourcesFileUri;
    private String macronianWordPredictionModelChecksum;
    private String inscriptWordPredictionModelURL;
    private String inscriptWordPredictionModelUri;
    private String inscriptWordPredictionModelChecksum;
    private String contentPanelIconMappingDictionaryURL;
    private String contentPanelIconMappingDictionaryChecksum;
    private String contentPanelIconMappingDictionaryUri;
    private List<String> transliterationAlgorithmPreferenceOrder;
    private String contentIntentDetectionDictionaryURL;
    private String contentIntentDetectionDictionaryURI;
    private String contentIntentDetectionDictionaryFileChecksum;
    private String mergedContentIntentDetectionDictionaryURI;
    private String mergedContentIntentDetectionDictionaryURL;
    private String mergedContentIntentDetectionDictionaryChecksum;
    private String appnextBrowserCategoryDictionaryV2URL;
    private String appnextBrowserCategoryDictionaryV2URI;
    private String appnextBrowserCategoryDictionaryV2Checksum;
    private String appnextPlaystoreCategoryDictionaryV2URL;
    private String appnextPlaystoreCategoryDictionaryV2URI;
    private String appnextPlaystoreCategoryDictionaryV2Checksum;
    private String latinKeywordEmojiMappingDictionaryURL;
    private String latinKeywordEmojiMappingDictionaryURI;
    private String latinKeywordEmojiMappingDictionaryChecksum;
    private String keywordEmojiMappingDictionaryURL;
    private String keywordEmojiMappingDictionaryURI;
    private String keywordEmojiMappingDictionaryChecksum;

    /** Onboarding choices, kept only in memory. */
    @Ignore
    private boolean onBoardingDefault;
    @Ignore
    private boolean onBoardingAutoSelect;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getLanguageId() { return languageId; }
    public void setLanguageId(long languageId) { this.languageId = languageId; }
    public String getLanguageName() { return languageName; }
    public void setLanguageName(String languageName) { this.languageName = languageName; }
    public String getNativeName() { return nativeName; }
    public void setNativeName(String nativeName) { this.nativeName = nativeName; }
    public String getLanguageIdentifier() { return languageIdentifier; }
    public void setLanguageIdentifier(String languageIdentifier) { this.languageIdentifier = languageIdentifier; }
    public String getLanguageLocale() { return languageLocale; }
    public void setLanguageLocale(String languageLocale) { this.languageLocale = languageLocale; }
    public String getLanguageCode() { return languageCode; }
    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
    public String getDictionaryURL() { return dictionaryURL; }
    public void setDictionaryURL(String dictionaryURL) { this.dictionaryURL = dictionaryURL; }
    public String getSwipeDictionaryURL() { return swipeDictionaryURL; }
    public void setSwipeDictionaryURL(String swipeDictionaryURL) { this.swipeDictionaryURL = swipeDictionaryURL; }
    public String getSwipeDictionaryV2URL() { return swipeDictionaryV2URL; }
    public void setSwipeDictionaryV2URL(String swipeDictionaryV2URL) { this.swipeDictionaryV2URL = swipeDictionaryV2URL; }
    public String getKeywordEmojiMappingURL() { return keywordEmojiMappingURL; }
    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) { this.keywordEmojiMappingURL = keywordEmojiMappingURL; }
    public String getLatinKeywordEmojiMappingURL() { return latinKeywordEmojiMappingURL; }
    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) { this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL; }
    public String getDictionaryUri() { return dictionaryUri; }
    public void setDictionaryUri(String dictionaryUri) { this.dictionaryUri = dictionaryUri; }
    public String getSwipeDictionaryUri() { return swipeDictionaryUri; }
    public void setSwipeDictionaryUri(String swipeDictionaryUri) { this.swipeDictionaryUri = swipeDictionaryUri; }
    public String getSwipeDictionaryV2Uri() { return swipeDictionaryV2Uri; }
    public void setSwipeDictionaryV2Uri(String swipeDictionaryV2Uri) { this.swipeDictionaryV2Uri = swipeDictionaryV2Uri; }
    public String getKeywordEmojiMappingUri() { return keywordEmojiMappingUri; }
    public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) { this.keywordEmojiMappingUri = keywordEmojiMappingUri; }
    public String getLatinKeywordEmojiMappingUri() { return latinKeywordEmojiMappingUri; }
    public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) { this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri; }
    public int getCurrentVersion() { return currentVersion; }
    public void setCurrentVersion(int currentVersion) { this.currentVersion = currentVersion; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getShortName() { return shortName; }
    public void setShortName(String shortName) { this.shortName = shortName; }
    public String getLongName() { return longName; }
    public void setLongName(String longName) { this.longName = longName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDefaultSuggestions() { return defaultSuggestions; }
    public void setDefaultSuggestions(String defaultSuggestions) { this.defaultSuggestions = defaultSuggestions; }
    public String getTransliterationRegexMappingURL() { return transliterationRegexMappingURL; }
    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) { this.transliterationRegexMappingURL = transliterationRegexMappingURL; }
    public String getTransliterationMappingURL() { return transliterationMappingURL; }
    public void setTransliterationMappingURL(String transliterationMappingURL) { this.transliterationMappingURL = transliterationMappingURL; }
    public String getTransliterationRegexMappingUri() { return transliterationRegexMappingUri; }
    public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) { this.transliterationRegexMappingUri = transliterationRegexMappingUri; }
    public String getTransliterationMappingUri() { return transliterationMappingUri; }
    public void setTransliterationMappingUri(String transliterationMappingUri) { this.transliterationMappingUri = transliterationMappingUri; }
    public String getMergedDictionaryUri() { return mergedDictionaryUri; }
    public void setMergedDictionaryUri(String mergedDictionaryUri) { this.mergedDictionaryUri = mergedDictionaryUri; }
    public String getSwipeMergedDictionaryUri() { return swipeMergedDictionaryUri; }
    public void setSwipeMergedDictionaryUri(String swipeMergedDictionaryUri) { this.swipeMergedDictionaryUri = swipeMergedDictionaryUri; }
    public String getSwipeMergedDictionaryV2Uri() { return swipeMergedDictionaryV2Uri; }
    public void setSwipeMergedDictionaryV2Uri(String swipeMergedDictionaryV2Uri) { this.swipeMergedDictionaryV2Uri = swipeMergedDictionaryV2Uri; }
    public boolean isDownloaded() { return isDownloaded; }
    public void setDownloaded(boolean isDownloaded) { this.isDownloaded = isDownloaded; }
    public int getCurrentPosition() { return currentPosition; }
    public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
    public String getPreviewImageUrl() { return previewImageUrl; }
    public void setPreviewImageUrl(String previewImageUrl) { this.previewImageUrl = previewImageUrl; }
    public boolean isAutoSelect() { return autoSelect; }
    public void setAutoSelect(boolean autoSelect) { this.autoSelect = autoSelect; }
    public String getShortcuts() { return shortcuts; }
    public void setShortcuts(String shortcuts) { this.shortcuts = shortcuts; }
    public long getLocalTimestamp() { return localTimestamp; }
    public void setLocalTimestamp(long localTimestamp) { this.localTimestamp = localTimestamp; }
    public boolean isSuggested() { return isSuggested; }
    public void setSuggested(boolean isSuggested) { this.isSuggested = isSuggested; }
    public String getCharacterIdentifier() { return characterIdentifier; }
    public void setCharacterIdentifier(String characterIdentifier) { this.characterIdentifier = characterIdentifier; }
    public String getTransliterationDictionaryURL() { return transliterationDictionaryURL; }
    public void setTransliterationDictionaryURL(String transliterationDictionaryURL) { this.transliterationDictionaryURL = transliterationDictionaryURL; }
    public String getTransliterationDictionaryUri() { return transliterationDictionaryUri; }
    public void setTransliterationDictionaryUri(String transliterationDictionaryUri) { this.transliterationDictionaryUri = transliterationDictionaryUri; }
    public String getTransliterationCharacterMappingURL() { return transliterationCharacterMappingURL; }
    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) { this.transliterationCharacterMappingURL = transliterationCharacterMappingURL; }
    public String getTransliterationCharacterMappingUri() { return transliterationCharacterMappingUri; }
    public void setTransliterationCharacterMappingUri(String transliterationCharacterMappingUri) { this.transliterationCharacterMappingUri = transliterationCharacterMappingUri; }
    public String getTransliterationDictionaryV2URL() { return transliterationDictionaryV2URL; }
    public void setTransliterationDictionaryV2URL(String transliterationDictionaryV2URL) { this.transliterationDictionaryV2URL = transliterationDictionaryV2URL; }
    public String getTransliterationDictionaryV2Uri() { return transliterationDictionaryV2Uri; }
    public void setTransliterationDictionaryV2Uri(String transliterationDictionaryV2Uri) { this.transliterationDictionaryV2Uri = transliterationDictionaryV2Uri; }
    public String getTransliterationModelURL() { return transliterationModelURL; }
    public void setTransliterationModelURL(String transliterationModelURL) { this.transliterationModelURL = transliterationModelURL; }
    public String getTransliterationModelURI() { return transliterationModelURI; }
    public void setTransliterationModelURI(String transliterationModelURI) { this.transliterationModelURI = transliterationModelURI; }
    public String getAppnextPlaystoreCategoryMappingURL() { return appnextPlaystoreCategoryMappingURL; }
    public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) { this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL; }
    public String getAppnextPlaystoreCategoryMappingURI() { return appnextPlaystoreCategoryMappingURI; }
    public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) { this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI; }
    public String getAppnextPlaystoreCategoryMappingFileChecksum() { return appnextPlaystoreCategoryMappingFileChecksum; }
    public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) { this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum; }
    public String getAppnextBrowserCategoryMappingURL() { return appnextBrowserCategoryMappingURL; }
    public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) { this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL; }
    public String getAppnextBrowserCategoryMappingURI() { return appnextBrowserCategoryMappingURI; }
    public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) { this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI; }
    public String getAppnextBrowserCategoryMappingFileChecksum() { return appnextBrowserCategoryMappingFileChecksum; }
    public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) { this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum; }
    public String getAppnextPlaystoreCategoryDictionaryURL() { return appnextPlaystoreCategoryDictionaryURL; }
    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) { this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL; }
    public String getAppnextPlaystoreCategoryDictionaryURI() { return appnextPlaystoreCategoryDictionaryURI; }
    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) { this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI; }
    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() { return appnextPlaystoreCategoryDictionaryFileChecksum; }
    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) { this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum; }
    public String getAppnextBrowserCategoryDictionaryURL() { return appnextBrowserCategoryDictionaryURL; }
    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) { this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL; }
    public String getAppnextBrowserCategoryDictionaryURI() { return appnextBrowserCategoryDictionaryURI; }
    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) { this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI; }
    public String getAppnextBrowserCategoryDictionaryFileChecksum() { return appnextBrowserCategoryDictionaryFileChecksum; }
    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) { this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum; }
    public String getCalsaRenBrowserCategoryDictionaryV2URL() { return calsaRenBrowserCategoryDictionaryV2URL; }
    public void setCalsaRenBrowserCategoryDictionaryV2URL(String calsaRenBrowserCategoryDictionaryV2URL) { this.calsaRenBrowserCategoryDictionaryV2URL = calsaRenBrowserCategoryDictionaryV2URL; }
    public String getCalsaRenBrowserCategoryDictionaryV2URI() { return calsaRenBrowserCategoryDictionaryV2URI; }
    public void setCalsaRenBrowserCategoryDictionaryV2URI(String calsaRenBrowserCategoryDictionaryV2URI) { this.calsaRenBrowserCategoryDictionaryV2URI = calsaRenBrowserCategoryDictionaryV2URI; }
    public String getCalsaRenBrowserCategoryDictionaryV2FileChecksum() { return calsaRenBrowserCategoryDictionaryV2FileChecksum; }
    public void setCalsaRenBrowserCategoryDictionaryV2FileChecksum(String calsaRenBrowserCategoryDictionaryV2FileChecksum) { this.calsaRenBrowserCategoryDictionaryV2FileChecksum = calsaRenBrowserCategoryDictionaryV2FileChecksum; }
    public String getCalsaRenPlaystoreCategoryDictionaryV2URL() { return calsaRenPlaystoreCategoryDictionaryV2URL; }
    public void setCalsaRenPlaystoreCategoryDictionaryV2URL(String calsaRenPlaystoreCategoryDictionaryV2URL) { this.calsaRenPlaystoreCategoryDictionaryV2URL = calsaRenPlaystoreCategoryDictionaryV2URL; }
    public String getCalsaRenAffiliateAdsResourcesFileURL() { return calsaRenAffiliateAdsResourcesFileURL; }
    public void setCalsaRenAffiliateAdsResourcesFileURL(String calsaRenAffiliateAdsResourcesFileURL) { this.calsaRenAffiliateAdsResourcesFileURL = calsaRenAffiliateAdsResourcesFileURL; }
    public String getCalsaRenAffiliateAdsResourcesFileURI() { return calsaRenAffiliateAdsResourcesFileURI; }
    public void setCalsaRenAffiliateAdsResourcesFileURI(String calsaRenAffiliateAdsResourcesFileURI) { this.calsaRenAffiliateAdsResourcesFileURI = calsaRenAffiliateAdsResourcesFileURI; }
    public String getCalsaRenAffiliateAdsResourcesFileChecksum() { return calsaRenAffiliateAdsResourcesFileChecksum; }
    public void setCalsaRenAffiliateAdsResourcesFileChecksum(String calsaRenAffiliateAdsResourcesFileChecksum) { this.calsaRenAffiliateAdsResourcesFileChecksum = calsaRenAffiliateAdsResourcesFileChecksum; }
    public String getCalsaRenPlaystoreCategoryDictionaryV2URI() { return calsaRenPlaystoreCategoryDictionaryV2URI; }
    public void setCalsaRenPlaystoreCategoryDictionaryV2URI(String calsaRenPlaystoreCategoryDictionaryV2URI) { this.calsaRenPlaystoreCategoryDictionaryV2URI = calsaRenPlaystoreCategoryDictionaryV2URI; }
    public String getCalsaRenPlaystoreCategoryDictionaryV2FileChecksum() { return calsaRenPlaystoreCategoryDictionaryV2FileChecksum; }
    public void setCalsaRenPlaystoreCategoryDictionaryV2FileChecksum(String calsaRenPlaystoreCategoryDictionaryV2FileChecksum) { this.calsaRenPlaystoreCategoryDictionaryV2FileChecksum = calsaRenPlaystoreCategoryDictionaryV2FileChecksum; }
    public String getSmartComposeModelURL() { return smartComposeModelURL; }
    public void setSmartComposeModelURL(String smartComposeModelURL) { this.smartComposeModelURL = smartComposeModelURL; }
    public String getSmartComposeModelChecksum() { return smartComposeModelChecksum; }
    public void setSmartComposeModelChecksum(String smartComposeModelChecksum) { this.smartComposeModelChecksum = smartComposeModelChecksum; }
    public String getSmartComposeModelURI() { return smartComposeModelURI; }
    public void setSmartComposeModelURI(String smartComposeModelURI) { this.smartComposeModelURI = smartComposeModelURI; }
    public String getWordPredictionModelResourcesFileURL() { return wordPredictionModelResourcesFileURL; }
    public void setWordPredictionModelResourcesFileURL(String wordPredictionModelResourcesFileURL) { this.wordPredictionModelResourcesFileURL = wordPredictionModelResourcesFileURL; }
    public String getWordPredictionModelType() { return wordPredictionModelType; }
    public void setWordPredictionModelType(String wordPredictionModelType) { this.wordPredictionModelType = wordPredictionModelType; }
    public String getWordPredictionModelResourcesFileUri() { return wordPredictionModelResourcesFileUri; }
    public void setWordPredictionModelResourcesFileUri(String wordPredictionModelResourcesFileUri) { this.wordPredictionModelResourcesFileUri = wordPredictionModelResourcesFileUri; }
    public String getMacronianWordPredictionModelChecksum() { return macronianWordPredictionModelChecksum; }
    public void setMacronianWordPredictionModelChecksum(String macronianWordPredictionModelChecksum) { this.macronianWordPredictionModelChecksum = macronianWordPredictionModelChecksum; }
    public String getInscriptWordPredictionModelURL() { return inscriptWordPredictionModelURL; }
    public void setInscriptWordPredictionModelURL(String inscriptWordPredictionModelURL) { this.inscriptWordPredictionModelURL = inscriptWordPredictionModelURL; }
    public String getInscriptWordPredictionModelUri() { return inscriptWordPredictionModelUri; }
    public void setInscriptWordPredictionModelUri(String inscriptWordPredictionModelUri) { this.inscriptWordPredictionModelUri = inscriptWordPredictionModelUri; }
    public String getInscriptWordPredictionModelChecksum() { return inscriptWordPredictionModelChecksum; }
    public void setInscriptWordPredictionModelChecksum(String inscriptWordPredictionModelChecksum) { this.inscriptWordPredictionModelChecksum = inscriptWordPredictionModelChecksum; }
    public String getContentPanelIconMappingDictionaryURL() { return contentPanelIconMappingDictionaryURL; }
    public void setContentPanelIconMappingDictionaryURL(String contentPanelIconMappingDictionaryURL) { this.contentPanelIconMappingDictionaryURL = contentPanelIconMappingDictionaryURL; }
    public String getContentPanelIconMappingDictionaryChecksum() { return contentPanelIconMappingDictionaryChecksum; }
    public void setContentPanelIconMappingDictionaryChecksum(String contentPanelIconMappingDictionaryChecksum) { this.contentPanelIconMappingDictionaryChecksum = contentPanelIconMappingDictionaryChecksum; }
    public String getContentPanelIconMappingDictionaryUri() { return contentPanelIconMappingDictionaryUri; }
    public void setContentPanelIconMappingDictionaryUri(String contentPanelIconMappingDictionaryUri) { this.contentPanelIconMappingDictionaryUri = contentPanelIconMappingDictionaryUri; }
    public List<String> getTransliterationAlgorithmPreferenceOrder() { return transliterationAlgorithmPreferenceOrder; }
    public void setTransliterationAlgorithmPreferenceOrder(List<String> transliterationAlgorithmPreferenceOrder) { this.transliterationAlgorithmPreferenceOrder = transliterationAlgorithmPreferenceOrder; }
    public String getContentIntentDetectionDictionaryURL() { return contentIntentDetectionDictionaryURL; }
    public void setContentIntentDetectionDictionaryURL(String contentIntentDetectionDictionaryURL) { this.contentIntentDetectionDictionaryURL = contentIntentDetectionDictionaryURL; }
    public String getContentIntentDetectionDictionaryURI() { return contentIntentDetectionDictionaryURI; }
    public void setContentIntentDetectionDictionaryURI(String contentIntentDetectionDictionaryURI) { this.contentIntentDetectionDictionaryURI = contentIntentDetectionDictionaryURI; }
    public String getContentIntentDetectionDictionaryFileChecksum() { return contentIntentDetectionDictionaryFileChecksum; }
    public void setContentIntentDetectionDictionaryFileChecksum(String contentIntentDetectionDictionaryFileChecksum) { this.contentIntentDetectionDictionaryFileChecksum = contentIntentDetectionDictionaryFileChecksum; }
    public String getMergedContentIntentDetectionDictionaryURI() { return mergedContentIntentDetectionDictionaryURI; }
    public void setMergedContentIntentDetectionDictionaryURI(String mergedContentIntentDetectionDictionaryURI) { this.mergedContentIntentDetectionDictionaryURI = mergedContentIntentDetectionDictionaryURI; }
    public String getMergedContentIntentDetectionDictionaryURL() { return mergedContentIntentDetectionDictionaryURL; }
    public void setMergedContentIntentDetectionDictionaryURL(String mergedContentIntentDetectionDictionaryURL) { this.mergedContentIntentDetectionDictionaryURL = mergedContentIntentDetectionDictionaryURL; }
    public String getMergedContentIntentDetectionDictionaryChecksum() { return mergedContentIntentDetectionDictionaryChecksum; }
    public void setMergedContentIntentDetectionDictionaryChecksum(String mergedContentIntentDetectionDictionaryChecksum) { this.mergedContentIntentDetectionDictionaryChecksum = mergedContentIntentDetectionDictionaryChecksum; }
    public String getAppnextBrowserCategoryDictionaryV2URL() { return appnextBrowserCategoryDictionaryV2URL; }
    public void setAppnextBrowserCategoryDictionaryV2URL(String appnextBrowserCategoryDictionaryV2URL) { this.appnextBrowserCategoryDictionaryV2URL = appnextBrowserCategoryDictionaryV2URL; }
    public String getAppnextBrowserCategoryDictionaryV2URI() { return appnextBrowserCategoryDictionaryV2URI; }
    public void setAppnextBrowserCategoryDictionaryV2URI(String appnextBrowserCategoryDictionaryV2URI) { this.appnextBrowserCategoryDictionaryV2URI = appnextBrowserCategoryDictionaryV2URI; }
    public String getAppnextBrowserCategoryDictionaryV2Checksum() { return appnextBrowserCategoryDictionaryV2Checksum; }
    public void setAppnextBrowserCategoryDictionaryV2Checksum(String appnextBrowserCategoryDictionaryV2Checksum) { this.appnextBrowserCategoryDictionaryV2Checksum = appnextBrowserCategoryDictionaryV2Checksum; }
    public String getAppnextPlaystoreCategoryDictionaryV2URL() { return appnextPlaystoreCategoryDictionaryV2URL; }
    public void setAppnextPlaystoreCategoryDictionaryV2URL(String appnextPlaystoreCategoryDictionaryV2URL) { this.appnextPlaystoreCategoryDictionaryV2URL = appnextPlaystoreCategoryDictionaryV2URL; }
    public String getAppnextPlaystoreCategoryDictionaryV2URI() { return appnextPlaystoreCategoryDictionaryV2URI; }
    public void setAppnextPlaystoreCategoryDictionaryV2URI(String appnextPlaystoreCategoryDictionaryV2URI) { this.appnextPlaystoreCategoryDictionaryV2URI = appnextPlaystoreCategoryDictionaryV2URI; }
    public String getAppnextPlaystoreCategoryDictionaryV2Checksum() { return appnextPlaystoreCategoryDictionaryV2Checksum; }
    public void setAppnextPlaystoreCategoryDictionaryV2Checksum(String appnextPlaystoreCategoryDictionaryV2Checksum) { this.appnextPlaystoreCategoryDictionaryV2Checksum = appnextPlaystoreCategoryDictionaryV2Checksum; }
    public String getLatinKeywordEmojiMappingDictionaryURL() { return latinKeywordEmojiMappingDictionaryURL; }
    public void setLatinKeywordEmojiMappingDictionaryURL(String latinKeywordEmojiMappingDictionaryURL) { this.latinKeywordEmojiMappingDictionaryURL = latinKeywordEmojiMappingDictionaryURL; }
    public String getLatinKeywordEmojiMappingDictionaryURI() { return latinKeywordEmojiMappingDictionaryURI; }
    public void setLatinKeywordEmojiMappingDictionaryURI(String latinKeywordEmojiMappingDictionaryURI) { this.latinKeywordEmojiMappingDictionaryURI = latinKeywordEmojiMappingDictionaryURI; }
    public String getLatinKeywordEmojiMappingDictionaryChecksum() { return latinKeywordEmojiMappingDictionaryChecksum; }
    public void setLatinKeywordEmojiMappingDictionaryChecksum(String latinKeywordEmojiMappingDictionaryChecksum) { this.latinKeywordEmojiMappingDictionaryChecksum = latinKeywordEmojiMappingDictionaryChecksum; }
    public String getKeywordEmojiMappingDictionaryURL() { return keywordEmojiMappingDictionaryURL; }
    public void setKeywordEmojiMappingDictionaryURL(String keywordEmojiMappingDictionaryURL) { this.keywordEmojiMappingDictionaryURL = keywordEmojiMappingDictionaryURL; }
    public String getKeywordEmojiMappingDictionaryURI() { return keywordEmojiMappingDictionaryURI; }
    public void setKeywordEmojiMappingDictionaryURI(String keywordEmojiMappingDictionaryURI) { this.keywordEmojiMappingDictionaryURI = keywordEmojiMappingDictionaryURI; }
    public String getKeywordEmojiMappingDictionaryChecksum() { return keywordEmojiMappingDictionaryChecksum; }
    public void setKeywordEmojiMappingDictionaryChecksum(String keywordEmojiMappingDictionaryChecksum) { this.keywordEmojiMappingDictionaryChecksum = keywordEmojiMappingDictionaryChecksum; }

    public boolean getAutoSelect() {
        return autoSelect;
    }

    public String getWordPredictionModelChecksum() {
        return macronianWordPredictionModelChecksum;
    }

    public boolean isOnBoardingDefault() {
        return onBoardingDefault;
    }

    public void setOnBoardingDefault(boolean onBoardingDefault) {
        this.onBoardingDefault = onBoardingDefault;
    }

    public boolean isOnBoardingAutoSelect() {
        return onBoardingAutoSelect;
    }

    public void setOnBoardingAutoSelect(boolean onBoardingAutoSelect) {
        this.onBoardingAutoSelect = onBoardingAutoSelect;
    }

    public boolean isQwerty() {
        return "qwerty".equalsIgnoreCase(identifier);
    }

    public boolean isTransliterationMode() {
        return "transliteration".equalsIgnoreCase(type);
    }

    public boolean isVarnmalaMode() {
        return "varnmala".equalsIgnoreCase(type);
    }

    public boolean isIndicMode() {
        return "indic".equalsIgnoreCase(type);
    }

    public boolean isMergedIntentDetectionDictionaryPresent() {
        return mergedContentIntentDetectionDictionaryURI != null && !mergedContentIntentDetectionDictionaryURI.isEmpty();
    }

    /** The merged intent dictionary once it is built, else the language's own. */
    public String getContentIntentDetectionDictionaryURIOrMerged() {
        return isMergedIntentDetectionDictionaryPresent() ? mergedContentIntentDetectionDictionaryURI : contentIntentDetectionDictionaryURI;
    }

    /**
     * A new row for one layout of a language from the language API: the layout's own fields, the
     * language's fields, the given position; not downloaded yet.
     */
    public static LayoutsModel fromLanguageLayout(ApiLanguageLayouts layout, KeyboardLanguageModel language, int position) {
        LayoutsModel model = new LayoutsModel();
        model.setLanguageId(language.id);
        model.setLanguageName(language.name);
        model.setNativeName(language.nativeName);
        model.setLanguageIdentifier(language.identifier);
        model.setLanguageLocale(language.locale);
        model.setLanguageCode(language.code);
        model.setCharacterIdentifier(language.characterIdentifier);
        model.setId(layout.getId() != null ? layout.getId() : 0L);
        model.setDictionaryURL(layout.getDictionaryURL());
        model.setSwipeDictionaryURL(layout.getSwipeDictionaryURL());
        model.setSwipeDictionaryV2URL(layout.getSwipeDictionaryV2URL());
        model.setKeywordEmojiMappingURL(layout.getKeywordEmojiMappingURL());
        model.setLatinKeywordEmojiMappingURL(layout.getLatinKeywordEmojiMappingURL());
        model.setCurrentVersion(layout.getCurrentVersion() != null ? layout.getCurrentVersion() : 0);
        model.setType(layout.getType());
        model.setIdentifier(layout.getIdentifier());
        model.setShortName(layout.getShortName());
        model.setLongName(layout.getLongName());
        model.setDescription(layout.getDescription());
        model.setDefaultSuggestions(layout.getDefaultSuggestions());
        model.setTransliterationRegexMappingURL(layout.getTransliterationRegexMappingURL());
        model.setTransliterationMappingURL(layout.getTransliterationMappingURL());
        model.setPreviewImageUrl(layout.getPreviewImageUrl());
        model.setAutoSelect(layout.getAutoSelect() != null ? layout.getAutoSelect() : false);
        model.setShortcuts(layout.getShortcuts());
        model.setSuggested(layout.isSuggested() != null ? layout.isSuggested() : false);
        model.setTransliterationDictionaryURL(layout.getTransliterationDictionaryURL());
        model.setTransliterationCharacterMappingURL(layout.getTransliterationCharacterMappingURL());
        model.setTransliterationDictionaryV2URL(layout.getTransliterationDictionaryV2URL());
        model.setTransliterationModelURL(layout.getTransliterationModelURL());
        model.setAppnextPlaystoreCategoryMappingURL(layout.getAppnextPlaystoreCategoryMappingURL());
        model.setAppnextPlaystoreCategoryMappingFileChecksum(layout.getAppnextPlaystoreCategoryMappingFileChecksum());
        model.setAppnextBrowserCategoryMappingURL(layout.getAppnextBrowserCategoryMappingURL());
        model.setAppnextBrowserCategoryMappingFileChecksum(layout.getAppnextBrowserCategoryMappingFileChecksum());
        model.setAppnextPlaystoreCategoryDictionaryURL(layout.getAppnextPlaystoreCategoryDictionaryURL());
        model.setAppnextPlaystoreCategoryDictionaryFileChecksum(layout.getAppnextPlaystoreCategoryDictionaryFileChecksum());
        model.setAppnextBrowserCategoryDictionaryURL(layout.getAppnextBrowserCategoryDictionaryURL());
        model.setAppnextBrowserCategoryDictionaryFileChecksum(layout.getAppnextBrowserCategoryDictionaryFileChecksum());
        model.setCalsaRenBrowserCategoryDictionaryV2URL(layout.getCalsaRenBrowserCategoryDictionaryV2URL());
        model.setCalsaRenBrowserCategoryDictionaryV2FileChecksum(layout.getCalsaRenBrowserCategoryDictionaryV2FileChecksum());
        model.setCalsaRenPlaystoreCategoryDictionaryV2URL(layout.getCalsaRenPlaystoreCategoryDictionaryV2URL());
        model.setCalsaRenAffiliateAdsResourcesFileURL(layout.getCalsaRenAffiliateAdsResourcesFileURL());
        model.setCalsaRenAffiliateAdsResourcesFileChecksum(layout.getCalsaRenAffiliateAdsResourcesFileChecksum());
        model.setCalsaRenPlaystoreCategoryDictionaryV2FileChecksum(layout.getCalsaRenPlaystoreCategoryDictionaryV2FileChecksum());
        model.setSmartComposeModelURL(layout.getSmartComposeModelURL());
        model.setSmartComposeModelChecksum(layout.getSmartComposeModelChecksum());
        model.setWordPredictionModelResourcesFileURL(layout.getWordPredictionModelResourcesFileURL());
        model.setWordPredictionModelType(layout.getWordPredictionModelType());
        model.setMacronianWordPredictionModelChecksum(layout.getMacronianWordPredictionModelChecksum());
        model.setInscriptWordPredictionModelURL(layout.getInscriptWordPredictionModelURL());
        model.setInscriptWordPredictionModelChecksum(layout.getInscriptWordPredictionModelChecksum());
        model.setContentPanelIconMappingDictionaryURL(layout.getContentPanelIconMappingDictionaryURL());
        model.setContentPanelIconMappingDictionaryChecksum(layout.getContentPanelIconMappingDictionaryChecksum());
        model.setTransliterationAlgorithmPreferenceOrder(layout.getTransliterationAlgorithmPreferenceOrder());
        model.setContentIntentDetectionDictionaryURL(layout.getContentIntentDetectionDictionaryURL());
        model.setContentIntentDetectionDictionaryFileChecksum(layout.getContentIntentDetectionDictionaryFileChecksum());
        model.setMergedContentIntentDetectionDictionaryURL(layout.getMergedContentIntentDetectionDictionaryURL());
        model.setMergedContentIntentDetectionDictionaryChecksum(layout.getMergedContentIntentDetectionDictionaryChecksum());
        model.setAppnextBrowserCategoryDictionaryV2URL(layout.getAppnextBrowserCategoryDictionaryV2URL());
        model.setAppnextBrowserCategoryDictionaryV2Checksum(layout.getAppnextBrowserCategoryDictionaryV2Checksum());
        model.setAppnextPlaystoreCategoryDictionaryV2URL(layout.getAppnextPlaystoreCategoryDictionaryV2URL());
        model.setAppnextPlaystoreCategoryDictionaryV2Checksum(layout.getAppnextPlaystoreCategoryDictionaryV2Checksum());
        model.setLatinKeywordEmojiMappingDictionaryURL(layout.getLatinKeywordEmojiMappingDictionaryURL());
        model.setLatinKeywordEmojiMappingDictionaryChecksum(layout.getLatinKeywordEmojiMappingDictionaryChecksum());
        model.setKeywordEmojiMappingDictionaryURL(layout.getKeywordEmojiMappingDictionaryURL());
        model.setKeywordEmojiMappingDictionaryChecksum(layout.getKeywordEmojiMappingDictionaryChecksum());
        model.setCurrentPosition(position);
        model.setLocalTimestamp(System.currentTimeMillis());
        return model;
    }

    /** Parcelled as its JSON (the language pager hands the picked layouts back in an extra). */
    public static final Creator<LayoutsModel> CREATOR = new Creator<LayoutsModel>() {
        @Override
        public LayoutsModel createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), LayoutsModel.class);
        }

        @Override
        public LayoutsModel[] newArray(int size) {
            return new LayoutsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
