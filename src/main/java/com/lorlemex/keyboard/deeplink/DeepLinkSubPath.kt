package com.lorlemex.keyboard.deeplink

/** The sub-paths a deep link may carry, each under the path it belongs to. */
enum class DeepLinkSubPath(val path: DeepLinkPath, private val rawSubPathName: String) {
    SHARE_CUSTOM_ASSET(DeepLinkPath.SHARE_MESSAGE, "customAsset"),
    SHARE_ASSETS_ASSET(DeepLinkPath.SHARE_MESSAGE, "assetsAsset"),
    CREATE_HEAD_CAMERA(DeepLinkPath.CREATE_HEAD, "camera"),
    CREATE_HEAD_GALLERY(DeepLinkPath.CREATE_HEAD, "gallery"),
    OPEN_WEB_VIEW(DeepLinkPath.REDIRECTION, "openWebView"),
    OPEN_CHROME_TAB_OR_BROWSER(DeepLinkPath.REDIRECTION, "openChromeTabOrBrowser"),
    OPEN_INSTALL_APP(DeepLinkPath.REDIRECTION, "openInstallApp"),
    ONEHOP(DeepLinkPath.REDIRECTION, "onehop"),
    SMART(DeepLinkPath.REDIRECTION, "smart"),
    STORY(DeepLinkPath.STORY, "story"),
    OPEN_VERTICAL_STORY(DeepLinkPath.STORY, "openVerticalStory"),
    OPEN_SOTD_WITH_ID(DeepLinkPath.STORY, "openSotdWithId"),
    STORY_SHARE(DeepLinkPath.STORY, "share"),
    STORY_DOWNLOAD(DeepLinkPath.STORY, "download"),
    STORY_AD_VERTICAL(DeepLinkPath.STORY, "adVertical"),
    STORY_WHATSAPP_SHARE(DeepLinkPath.STORY, "whatsappShare"),
    ASK_LOCATION(DeepLinkPath.LOCATION, "askLocation"),
    HOME_STICKERS(DeepLinkPath.HOME, "stickers"),
    CONTENT_SUGGESTIONS(DeepLinkPath.FEATURE, "contentSuggestions"),
    CONTENT_SUGGESTIONS_V3(DeepLinkPath.FEATURE, "contentSuggestionsV3"),
    CRE_EMOJI(DeepLinkPath.FEATURE, "creEmoji"),
    TEXTUAL_CONTENT(DeepLinkPath.FEATURE, "textualContent"),
    FEATURE_STICKERS(DeepLinkPath.FEATURE, "stickers"),
    FEATURE_GIFS(DeepLinkPath.FEATURE, "gifs"),
    FEATURE_MEME(DeepLinkPath.FEATURE, "meme");

    /** Matched in lowercase, like DeepLinkPath.pathName. */
    val subPathName: String
        get() = rawSubPathName.lowercase()
}
