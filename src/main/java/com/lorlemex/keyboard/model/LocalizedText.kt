package com.lorlemex.keyboard.model

/**
 * A prompt text per language, as the config sends it.
 */
open class LocalizedText(val en: String? = null, val hi: String? = null, val en_IN: String? = null)

class AdoptionPromptText : LocalizedText()
class DismissText : LocalizedText()
class SettingRedirectText : LocalizedText()
class MintXclusivePricingBannerUrl : LocalizedText()
