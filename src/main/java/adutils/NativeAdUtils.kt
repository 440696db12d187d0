package adutils

import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd

/** A preview of type "video" is played; any other type is shown as an image. */
fun NativeRecommendationAd.isVideoAd(): Boolean = previewResourceType.equals("video", ignoreCase = true)
