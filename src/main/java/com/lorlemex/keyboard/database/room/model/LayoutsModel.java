package com.lorlemex.keyboard.database.room.model;

/**
 * A keyboard layout of a language (a row of LayoutsModel): its names and codes, version and place in the list,
 * and for each resource it uses (dictionaries, swipe and emoji mappings, transliteration, models) the server URL,
 * the checksum and the path of the downloaded file.
 */
public class LayoutsModel {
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
    private String transliterationAlgorithmPreferenceOrder;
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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public void setLanguageIdentifier(String languageIdentifier) {
        this.languageIdentifier = languageIdentifier;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public String getDictionaryUri() {
        return dictionaryUri;
    }

    public void setDictionaryUri(String dictionaryUri) {
        this.dictionaryUri = dictionaryUri;
    }

    public String getSwipeDictionaryUri() {
        return swipeDictionaryUri;
    }

    public void setSwipeDictionaryUri(String swipeDictionaryUri) {
        this.swipeDictionaryUri = swipeDictionaryUri;
    }

    public String getSwipeDictionaryV2Uri() {
        return swipeDictionaryV2Uri;
    }

    public void setSwipeDictionaryV2Uri(String swipeDictionaryV2Uri) {
        this.swipeDictionaryV2Uri = swipeDictionaryV2Uri;
    }

    public String getKeywordEmojiMappingUri() {
        return keywordEmojiMappingUri;
    }

    public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) {
        this.keywordEmojiMappingUri = keywordEmojiMappingUri;
    }

    public String getLatinKeywordEmojiMappingUri() {
        return latinKeywordEmojiMappingUri;
    }

    public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) {
        this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getDescription() {
        return description;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public String getTransliterationRegexMappingUri() {
        return transliterationRegexMappingUri;
    }

    public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) {
        this.transliterationRegexMappingUri = transliterationRegexMappingUri;
    }

    public String getTransliterationMappingUri() {
        return transliterationMappingUri;
    }

    public void setTransliterationMappingUri(String transliterationMappingUri) {
        this.transliterationMappingUri = transliterationMappingUri;
    }

    public String getMergedDictionaryUri() {
        return mergedDictionaryUri;
    }

    public void setMergedDictionaryUri(String mergedDictionaryUri) {
        this.mergedDictionaryUri = mergedDictionaryUri;
    }

    public String getSwipeMergedDictionaryUri() {
        return swipeMergedDictionaryUri;
    }

    public void setSwipeMergedDictionaryUri(String swipeMergedDictionaryUri) {
        this.swipeMergedDictionaryUri = swipeMergedDictionaryUri;
    }

    public String getSwipeMergedDictionaryV2Uri() {
        return swipeMergedDictionaryV2Uri;
    }

    public void setSwipeMergedDictionaryV2Uri(String swipeMergedDictionaryV2Uri) {
        this.swipeMergedDictionaryV2Uri = swipeMergedDictionaryV2Uri;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean getAutoSelect() {
        return autoSelect;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public String getTransliterationDictionaryURL() {
        return transliterationDictionaryURL;
    }

    public String getTransliterationDictionaryUri() {
        return transliterationDictionaryUri;
    }

    public void setTransliterationDictionaryUri(String transliterationDictionaryUri) {
        this.transliterationDictionaryUri = transliterationDictionaryUri;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public String getTransliterationCharacterMappingUri() {
        return transliterationCharacterMappingUri;
    }

    public void setTransliterationCharacterMappingUri(String transliterationCharacterMappingUri) {
        this.transliterationCharacterMappingUri = transliterationCharacterMappingUri;
    }

    public String getTransliterationDictionaryV2URL() {
        return transliterationDictionaryV2URL;
    }

    public String getTransliterationDictionaryV2Uri() {
        return transliterationDictionaryV2Uri;
    }

    public void setTransliterationDictionaryV2Uri(String transliterationDictionaryV2Uri) {
        this.transliterationDictionaryV2Uri = transliterationDictionaryV2Uri;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public String getTransliterationModelURI() {
        return transliterationModelURI;
    }

    public void setTransliterationModelURI(String transliterationModelURI) {
        this.transliterationModelURI = transliterationModelURI;
    }

    public String getAppnextPlaystoreCategoryMappingURL() {
        return appnextPlaystoreCategoryMappingURL;
    }

    public String getAppnextPlaystoreCategoryMappingURI() {
        return appnextPlaystoreCategoryMappingURI;
    }

    public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) {
        this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI;
    }

    public String getAppnextBrowserCategoryMappingURL() {
        return appnextBrowserCategoryMappingURL;
    }

    public String getAppnextBrowserCategoryMappingURI() {
        return appnextBrowserCategoryMappingURI;
    }

    public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) {
        this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryURI() {
        return appnextPlaystoreCategoryDictionaryURI;
    }

    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
        this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextBrowserCategoryDictionaryURI() {
        return appnextBrowserCategoryDictionaryURI;
    }

    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
        this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
    }

    public String getCalsaRenBrowserCategoryDictionaryV2URL() {
        return calsaRenBrowserCategoryDictionaryV2URL;
    }

    public String getCalsaRenBrowserCategoryDictionaryV2URI() {
        return calsaRenBrowserCategoryDictionaryV2URI;
    }

    public void setCalsaRenBrowserCategoryDictionaryV2URI(String calsaRenBrowserCategoryDictionaryV2URI) {
        this.calsaRenBrowserCategoryDictionaryV2URI = calsaRenBrowserCategoryDictionaryV2URI;
    }

    public String getCalsaRenPlaystoreCategoryDictionaryV2URL() {
        return calsaRenPlaystoreCategoryDictionaryV2URL;
    }

    public String getCalsaRenAffiliateAdsResourcesFileURL() {
        return calsaRenAffiliateAdsResourcesFileURL;
    }

    public String getCalsaRenAffiliateAdsResourcesFileURI() {
        return calsaRenAffiliateAdsResourcesFileURI;
    }

    public void setCalsaRenAffiliateAdsResourcesFileURI(String calsaRenAffiliateAdsResourcesFileURI) {
        this.calsaRenAffiliateAdsResourcesFileURI = calsaRenAffiliateAdsResourcesFileURI;
    }

    public String getCalsaRenPlaystoreCategoryDictionaryV2URI() {
        return calsaRenPlaystoreCategoryDictionaryV2URI;
    }

    public void setCalsaRenPlaystoreCategoryDictionaryV2URI(String calsaRenPlaystoreCategoryDictionaryV2URI) {
        this.calsaRenPlaystoreCategoryDictionaryV2URI = calsaRenPlaystoreCategoryDictionaryV2URI;
    }

    public String getSmartComposeModelURL() {
        return smartComposeModelURL;
    }

    public String getSmartComposeModelChecksum() {
        return smartComposeModelChecksum;
    }

    public String getSmartComposeModelURI() {
        return smartComposeModelURI;
    }

    public void setSmartComposeModelURI(String smartComposeModelURI) {
        this.smartComposeModelURI = smartComposeModelURI;
    }

    public String getWordPredictionModelResourcesFileURL() {
        return wordPredictionModelResourcesFileURL;
    }

    public String getWordPredictionModelType() {
        return wordPredictionModelType;
    }

    public String getWordPredictionModelResourcesFileUri() {
        return wordPredictionModelResourcesFileUri;
    }

    public void setWordPredictionModelResourcesFileUri(String wordPredictionModelResourcesFileUri) {
        this.wordPredictionModelResourcesFileUri = wordPredictionModelResourcesFileUri;
    }

    public String getInscriptWordPredictionModelURL() {
        return inscriptWordPredictionModelURL;
    }

    public String getInscriptWordPredictionModelUri() {
        return inscriptWordPredictionModelUri;
    }

    public void setInscriptWordPredictionModelUri(String inscriptWordPredictionModelUri) {
        this.inscriptWordPredictionModelUri = inscriptWordPredictionModelUri;
    }

    public String getContentPanelIconMappingDictionaryURL() {
        return contentPanelIconMappingDictionaryURL;
    }

    public String getContentPanelIconMappingDictionaryChecksum() {
        return contentPanelIconMappingDictionaryChecksum;
    }

    public String getContentPanelIconMappingDictionaryUri() {
        return contentPanelIconMappingDictionaryUri;
    }

    public void setContentPanelIconMappingDictionaryUri(String contentPanelIconMappingDictionaryUri) {
        this.contentPanelIconMappingDictionaryUri = contentPanelIconMappingDictionaryUri;
    }

    public String getTransliterationAlgorithmPreferenceOrder() {
        return transliterationAlgorithmPreferenceOrder;
    }

    public void setTransliterationAlgorithmPreferenceOrder(String transliterationAlgorithmPreferenceOrder) {
        this.transliterationAlgorithmPreferenceOrder = transliterationAlgorithmPreferenceOrder;
    }

    public String getContentIntentDetectionDictionaryURL() {
        return contentIntentDetectionDictionaryURL;
    }

    public String getContentIntentDetectionDictionaryURI() {
        return contentIntentDetectionDictionaryURI;
    }

    public void setContentIntentDetectionDictionaryURI(String contentIntentDetectionDictionaryURI) {
        this.contentIntentDetectionDictionaryURI = contentIntentDetectionDictionaryURI;
    }

    public String getMergedContentIntentDetectionDictionaryURI() {
        return mergedContentIntentDetectionDictionaryURI;
    }

    public void setMergedContentIntentDetectionDictionaryURI(String mergedContentIntentDetectionDictionaryURI) {
        this.mergedContentIntentDetectionDictionaryURI = mergedContentIntentDetectionDictionaryURI;
    }

    public String getMergedContentIntentDetectionDictionaryURL() {
        return mergedContentIntentDetectionDictionaryURL;
    }

    public String getAppnextBrowserCategoryDictionaryV2URL() {
        return appnextBrowserCategoryDictionaryV2URL;
    }

    public String getAppnextBrowserCategoryDictionaryV2URI() {
        return appnextBrowserCategoryDictionaryV2URI;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2URL() {
        return appnextPlaystoreCategoryDictionaryV2URL;
    }

    public String getAppnextPlaystoreCategoryDictionaryV2URI() {
        return appnextPlaystoreCategoryDictionaryV2URI;
    }

    public String getLatinKeywordEmojiMappingDictionaryURL() {
        return latinKeywordEmojiMappingDictionaryURL;
    }

    public String getLatinKeywordEmojiMappingDictionaryURI() {
        return latinKeywordEmojiMappingDictionaryURI;
    }

    public void setLatinKeywordEmojiMappingDictionaryURI(String latinKeywordEmojiMappingDictionaryURI) {
        this.latinKeywordEmojiMappingDictionaryURI = latinKeywordEmojiMappingDictionaryURI;
    }

    public String getKeywordEmojiMappingDictionaryURL() {
        return keywordEmojiMappingDictionaryURL;
    }

    public String getKeywordEmojiMappingDictionaryURI() {
        return keywordEmojiMappingDictionaryURI;
    }

    public void setKeywordEmojiMappingDictionaryURI(String keywordEmojiMappingDictionaryURI) {
        this.keywordEmojiMappingDictionaryURI = keywordEmojiMappingDictionaryURI;
    }

    /** A layout typed in Latin letters and turned into the language's script. */
    public boolean isTransliterationMode() {
        return "transliteration".equalsIgnoreCase(type);
    }
}
