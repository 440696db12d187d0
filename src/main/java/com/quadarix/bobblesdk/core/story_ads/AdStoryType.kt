/*
 * Closed set of story ad kinds, each fixing its placement key and placement field type.
 */
package com.quadarix.bobblesdk.core.story_ads

sealed class AdStoryType(val placementKey: String,val placementFieldType:String) {
    class SotdAdStory: AdStoryType("com.quadarix.bobbleapp","SOTD_STORY_AD")

    class VerticalAdStory: AdStoryType("com.quadarix.bobbleapp","VERTICAL_STORY_AD")

}
