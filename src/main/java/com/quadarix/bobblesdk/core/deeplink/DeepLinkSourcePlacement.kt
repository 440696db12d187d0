package com.quadarix.bobblesdk.core.deeplink

enum class DeepLinkSourcePlacement(val placement: String) {
    CRE_CAROUSEL("cre_carousel"),
    CRICKET_BAR("cricket_bar"),
    FOOTBALL_BAR("football_bar"),
    NOTIFICATION("notification"),
    PROMPT("prompt"),
    QUICK_REPLY("quick_reply"),
    SMART_SUGGESTION("smart_suggestion"),
    STORY_OF_THE_DAY("story_of_the_day"),
    SUGGESTION_DRAWER("suggestion_drawer"),
    VERTICAL_STORY("vertical_story")
}
