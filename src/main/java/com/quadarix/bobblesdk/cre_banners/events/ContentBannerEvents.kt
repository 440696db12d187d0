/*
 * Reports content-banner analytics. Each suspend method switches to the IO dispatcher, builds one
 * event with EventBuilder and sends it with log(). The two banner methods first look up the
 * placement id for the content category carousel and pass it, with the banner's tracker list, to
 * Tracker.logMultiple before building the event. The two share methods skip trackers and take
 * their screen name from CarouselUtils using the keyboard-view flag. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.quadarix.bobblesdk.cre_banners.events

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.cre_banners.presentation.CarouselUtils

/**
 * Has no fields, so one instance can serve any number of calls; callers need a coroutine because
 * every method suspends.
 */
internal class ContentBannerEvents {

    /**
     * Logs a content banner click and fires its click trackers
     */
    suspend fun logBannerClicked(contentBannersEventsData: ContentBannersEventsData) {
        // The placement lookup, tracker calls and event building run on Dispatchers.IO, so a
        // main-thread caller suspends until this block returns instead of blocking.
        withContext(Dispatchers.IO) {
            val pid = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL)
            // Click trackers fire before the analytics event and receive the click id, unlike the
            // view path, which passes null; a null tracker list is passed through unchanged.
            Tracker.logMultiple(contentBannersEventsData.clickTrackers, contentBannersEventsData.clickId, pid)
            // bannerId and deepLinkId use the three-argument addLabelParam with an empty-string
            // third argument, while the other labels use the two-argument form; session id and
            // package name are both derived from isKeyboardView.
            EventBuilder()
                .withEventName("custom_banner_clicked")
                    .withEventAction("feature")
                    .withScreenName(contentBannersEventsData.screenName)
                    .withSessionId(contentBannersEventsData.isKeyboardView)
                    .withPackageName(contentBannersEventsData.isKeyboardView)
                    .addLabelParam("banner_nature ", contentBannersEventsData.bannerNature)
                    .addLabelParam("banner_id", contentBannersEventsData.bannerId, "")
                    .addLabelParam("deeplink_id_bg", contentBannersEventsData.deepLinkId, "")
                    .addLabelParam("item_id", contentBannersEventsData.itemId)
                    .addLabelParam("cta_type", contentBannersEventsData.ctaType)
                    .addLabelParam("story_id", contentBannersEventsData.storyId)
                    .addLabelParam("permission_name", contentBannersEventsData.permissionName).log()
        }
    }

    /**
     * Logs a content banner view and fires its impression trackers
     */
    suspend fun logBannerViewed(contentBannersEventsData: ContentBannersEventsData) {
        withContext(Dispatchers.IO) {
            val pid = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_CATEGORY_CAROUSEL)
            // Impression trackers get only the placement id, with no click id.
            Tracker.logMultiple(contentBannersEventsData.impressionTrackers, null, pid)
            // Unlike the click event, this one carries the head-created and contact-sync values in
            // place of the item, CTA, story and permission labels.
            EventBuilder()
                .withEventName("custom_banner_viewed")
                    .withEventAction("feature")
                    .withScreenName(contentBannersEventsData.screenName)
                    .withSessionId(contentBannersEventsData.isKeyboardView)
                    .withPackageName(contentBannersEventsData.isKeyboardView)
                    .addLabelParam("banner_nature ", contentBannersEventsData.bannerNature)
                    .addLabelParam("banner_id", contentBannersEventsData.bannerId, "")
                    .addLabelParam("deeplink_id_bg", contentBannersEventsData.deepLinkId, "")
                    .addLabelParam("is_headcreated", contentBannersEventsData.isHeadcreated)
                    .addLabelParam("is_contactsync", contentBannersEventsData.isContactsync).log()
        }
    }

    /**
     * Logs a text content being shared to the given package
     */
    suspend fun logGenericContentShared(
        contentText: String?, packageName: String?, isKeyboardView: Boolean
    ) {
        withContext(Dispatchers.IO) {
            // No banner data is supplied, so the screen name comes from
            // CarouselUtils.getCarouselTag on the keyboard flag; content_type is fixed to text,
            // and the nullable text and package name are passed unchanged.
            EventBuilder()
                .withEventName("generic_content_shared")
                    .withEventAction("share")
                    .withScreenName(CarouselUtils.getCarouselTag(isKeyboardView))
                    .withSessionId(isKeyboardView)
                    .withPackageName(isKeyboardView)
                    .addLabelParam("content_type ", "text")
                    .addLabelParam("content_text", contentText)
                    .addLabelParam("package_name", packageName).log()
        }
    }

    /**
     * Logs a friend invite shared to the given package
     */
    suspend fun logInviteFriends(sharedText: String?, sharedPackageName: String?, isKeyboardView: Boolean) {
        withContext(Dispatchers.IO) {
            // is_clicked and is_shared are hard-coded to "1" on every call, and language_name is
            // read from crossAppInterface's active locale when the event is built rather than
            // passed in.
            EventBuilder()
                .withEventName("invite_friends")
                    .withEventAction("setting")
                    .withScreenName(CarouselUtils.getCarouselTag(isKeyboardView))
                    .withSessionId(isKeyboardView)
                    .withPackageName(isKeyboardView)
                    .addLabelParam("is_clicked ", "1")
                    .addLabelParam("is_shared", "1")
                    .addLabelParam("shared_package_name", sharedPackageName)
                    .addLabelParam("shared_text", sharedText)
                    .addLabelParam("language_name", BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()).log()
        }
    }
}
