/*
 * Kinds of Cta action; Cta chooses CLICK only when type is "click".
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

enum class CtaType {
  SHARE,
  CLICK,
}
