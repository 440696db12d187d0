/*
 * Builds and sends analytics events about stories, story notifications and story search, each
 * through a fresh EventBuilder chain ending in log(). Every function except logStoryDisplayed
 * switches to Dispatchers.IO and returns what log() returns, so callers must invoke them from a
 * coroutine. The functions share no state, so they can be called in any order. A null screen name
 * is reported as "unknown" wherever a screen name is taken.
 */
package com.quadarix.bobblesdk.stories.events

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.stories.data.model.api.BaseApiStory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * A stateless singleton: each call builds its own EventBuilder, so concurrent calls from different
 * coroutines do not touch shared fields here.
 */
object StoryEventLogger {

    /**
     * Reports a tap on a story notification, tagging it with the notification type "sotd" and the
     * given text and id, which may be null.
     */
    suspend fun logNotificationClicked(storyId: Int?, notificationText:String?) = withContext(Dispatchers.IO) {
        // The screen name is fixed here rather than taken from the caller, and the language code
        // is read from the app controller at the moment the event is built, not when the
        // notification was shown.
        EventBuilder().withScreenName("kb_notification")
            .withEventAction("notification")
            .withEventName("notification_clicked")
            .withSessionId(false).withPackageName(false)
            .addLabelParam(
                "language_code",
                BobbleCoreSDK.appController.getAppElement(AppElements.KB_LANGUAGE_CODE)
            )
            .addLabelParam("notification_type", "sotd")
            .addLabelParam("notification_text", notificationText)
            .addLabelParam("story_id", storyId)
            .log()
    }

    /**
     * Lightweight share event carrying only the target package and an audio flag, with no Story
     * object needed.
     */
    suspend fun logStoryShareToPackage(screenName:String?, sharedPackage: String?, audio: Int) = withContext(Dispatchers.IO) {
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_shared")
            .withEventAction("feature")
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("audio", audio)
            .withSessionId(false).log()
    }

    /**
     * Records a failed search suggestion lookup for story content; a null search text is sent as
     * an empty string, so the label is always present.
     */
    suspend fun logSearchSuggestionFailed(screenName:String?, searchText:String?) = withContext(Dispatchers.IO) {
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("search_suggestion_failed")
            .withEventAction("feature")
            .withSessionId(false)
            .addLabelParam("search_text", searchText ?: "")
            .addLabelParam("content_type", "story").log()
    }

    /**
     * Logs a successful search suggestion response, labelled as trending or recent.
     */
    suspend fun logSearchSuggestionResponse(screenName: String?, searchText: String?, isTrending:Boolean?) = withContext(Dispatchers.IO){
        // is_recent is derived as the negation of isTrending, so true gives is_recent false, false
        // gives true, and null leaves both labels null.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("search_suggestion_response")
            .withEventAction("feature")
            .withSessionId(false)
            .addLabelParam("search_text", searchText ?: "")
            .addLabelParam("is_trending", isTrending)
            .addLabelParam("is_recent", isTrending?.not())
            .addLabelParam("content_type", "story").log()
    }

    /**
     * Logs the landing on the share-now screen for a story, including the background story id and
     * the flow through which the user arrived.
     */
    suspend fun logStoryShareNowLanded(fromIcon: Boolean, isPackage: Boolean, screenName: String?, story: Story, backgroundStoryId: Int, flow: String?) =
        withContext(Dispatchers.IO) {
            // head_id is the string form of whatever getHeadIds() returns, so its format follows
            // that type's toString().
            EventBuilder()
                .withScreenName(screenName ?: "unknown")
                .withEventName("user_stats_story_share_now_landed")
                .withEventAction("feature")
                .withPackageName(isPackage)
                .addLabelParam("card_type", "user_story")
                .addLabelParam("from_icon", fromIcon)
                .addLabelParam("story_id", story.id)
                .addLabelParam("head_id", story.getHeadIds().toString())
                .addLabelParam("background_story_id", backgroundStoryId)
                .addLabelParam("story_format", story.format)
                .addLabelParam("internal_content_type", "story")
                .addLabelParam("story_type", story.type)
                .addLabelParam("flow", flow)
                .withSessionId(false)
                .log()
        }

    /**
     * Unlike the other functions, this one has no withContext, so the event is built and logged on
     * the caller's dispatcher.
     */
    suspend fun logStoryDisplayed(screenName:String?, story:BaseApiStory?) {
        // story is nullable here: story?.id becomes null, and story?.getHeadIds().toString()
        // yields the string "null" because Kotlin's toString on a null receiver returns that text.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_displayed")
            .withEventAction("feature")
            .withPackageName(true)
            .withSessionId(true)
            .addLabelParam("story_id", story?.id)
            .addLabelParam("story_type", "user_story")
            .addLabelParam("head_id", story?.getHeadIds().toString())
            .log()
    }

    /**
     * Logs a click on a story's action, with the action title and an optional deeplink id.
     */
    suspend fun logStoryActionClicked(
        fromIcon: Boolean,
        isPackage: Boolean,
        screenName: String?,
        story: Story,
        actionTitle: String?,
        deeplinkId: String?
    ) = withContext(Dispatchers.IO) {
        // This chain never calls withSessionId, unlike most other events in this object.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_action_clicked")
            .withEventAction("feature")
            .withPackageName(isPackage)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("from_icon", fromIcon)
            .addLabelParam("story_id", story.id)
            .addLabelParam("story_format", story.format)
            .addLabelParam("story_type", story.type)
            .addLabelParam("action_title", actionTitle)
            .apply {
                // The deeplink_id label is added only when an id exists, so a null id leaves the
                // key out of the event entirely instead of sending it as null.
                if (deeplinkId != null) {
                    // Inside apply the receiver is the builder itself, so the return value of
                    // addLabelParam is ignored and the same builder continues to log().
                    addLabelParam("deeplink_id", deeplinkId)
                }
            }.log()
    }

    /**
     * Logs the closing of a story, recording whether the close was manual and the caller's close
     * counter.
     */
    suspend fun logStoryClosed(
        fromIcon: Boolean,
        isPackage: Boolean,
        isManual:Boolean,
        screenName: String?,
        story: Story,
        backgroundStoryId: Int,
        storyCloseNo: Int
    ) = withContext(Dispatchers.IO){
        // Carries the same story fields as the share-now-landed event, plus is_manual and
        // story_close_no, so the two events can be matched on story_id and background_story_id.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_closed")
            .withEventAction("feature")
            .withPackageName(isPackage)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("from_icon", fromIcon)
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("background_story_id", backgroundStoryId)
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("is_manual", isManual)
            .addLabelParam("story_close_no", storyCloseNo)
            .withSessionId(false)
            .log()
    }

    /**
     * Saving to the gallery is reported as a share event whose shared_package is
     * "saved_to_gallery", so it shares an event name with the other share functions.
     */
    suspend fun logStorySavedToGallery(
        isPackage: Boolean,
        screenName: String?,
        story: Story,
        placement:Int
    ) = withContext(Dispatchers.IO) {
        // Four functions emit user_stats_story_shared; they differ only by their label sets.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_shared")
            .withEventAction("feature")
            .withPackageName(isPackage)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("shared_package", "saved_to_gallery")
            .addLabelParam("stod_placement", placement)
            .withSessionId(false).log()
    }

    /**
     * Main share event; isFromIcon and backgroundStoryId default to null so callers that lack them
     * can omit them.
     */
    suspend fun logStoryShared(
        isFromIcon: Boolean? = null,
        isPackage: Boolean,
        screenName: String?,
        story: Story,
        sharedPackage:String?,
        backgroundStoryId: Int? = null,
        flow: String?,
        audio: Int,
        storyPlacement: Int,
    ) = withContext(Dispatchers.IO){
        // The fixed labels are added first; the optional ones are appended afterwards in apply.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_shared")
            .withEventAction("feature")
            .withPackageName(isPackage)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("flow", flow)
            .addLabelParam("shared_package", sharedPackage)
            .addLabelParam("audio", audio)
            .addLabelParam("stod_placement", storyPlacement)
            .withSessionId(false)
            .apply {
                // When isFromIcon is null, from_icon is omitted rather than sent as null.
                if (isFromIcon != null) {
                    addLabelParam("from_icon", isFromIcon)
                }
                // The same rule applies to background_story_id: a null value means the key is
                // absent.
                if (backgroundStoryId != null) {
                    addLabelParam("background_story_id", backgroundStoryId)
                }
            }.log()
    }

    /**
     * Share event for a BaseApiStory, carrying whether the story came from prediction.
     */
    suspend fun logPredictedStoryShared(isPackage:Boolean, screenName: String?, story:BaseApiStory, sharedPackage: String?) = withContext(Dispatchers.IO){
        // Unlike the other share events, this one passes true to withSessionId and hardcodes
        // story_type as "user_story" instead of reading it from the story.
        EventBuilder()
        .withScreenName(screenName ?: "unknown")
        .withEventName("user_stats_story_shared")
        .withEventAction("feature")
        .withPackageName(isPackage)
        .addLabelParam("story_id", story.id)
        .addLabelParam("head_id", story.getHeadIds().toString())
        .addLabelParam("story_type", "user_story")
        .addLabelParam("shared_package", sharedPackage)
        .addLabelParam("is_predicted", story.isFromPrediction)
        .withSessionId(true).log()
    }

    /**
     * Display event that also records the neighbouring stories and how the user switched to this
     * one.
     */
    suspend fun logStoryDisplayedWithNeighbours(
        fromIcon: Boolean,
        isPackage: Boolean,
        isManual: Boolean,
        switchType: String?,
        screenName: String?,
        story: Story,
        previousStory: Story?,
        nextStory: Story?,
        backgroundStoryId: Int,
        audio: Int?,
        verticalScrollCounter: Int?,
        stodPlacement: Int?,
        myStory: Int?
    ) = withContext(Dispatchers.IO) {
        // A missing previous or next story sends null for that story's type and id labels. The
        // counters vertical_scroll_counter, stod_placement and my_story fall back to 0 when null,
        // while audio is passed through as is. For example, a null verticalScrollCounter is sent
        // as 0, but a null audio is sent as null.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("user_stats_story_displayed")
            .withEventAction("feature")
            .withPackageName(isPackage)
            .addLabelParam("card_type", "user_story")
            .addLabelParam("from_icon", fromIcon)
            .addLabelParam("story_id", story.id)
            .addLabelParam("head_id", story.getHeadIds().toString())
            .addLabelParam("background_story_id", backgroundStoryId)
            .addLabelParam("story_format", story.format)
            .addLabelParam("internal_content_type", "story")
            .addLabelParam("story_type", story.type)
            .addLabelParam("previous_story_type", previousStory?.type)
            .addLabelParam("previous_story_id", previousStory?.id)
            .addLabelParam("next_story_type", nextStory?.type)
            .addLabelParam("next_story_id", nextStory?.id)
            .addLabelParam("switch_type", switchType)
            .addLabelParam("is_manual", isManual)
            .addLabelParam("audio", audio)
            .addLabelParam("vertical_scroll_counter", verticalScrollCounter ?: 0)
            .addLabelParam("stod_placement", stodPlacement ?: 0)
            .addLabelParam("my_story", myStory ?: 0)
            .withSessionId(false).log()
    }

    /**
     * Logs that stories were viewed; stories defaults to null, so callers may send the bare event.
     */
    suspend fun logStoryViewed(screenName: String?, stories: JSONArray? = null) =
        withContext(Dispatchers.IO) {
            // The event carries no story-specific fields of its own; any per-story detail travels
            // only in the optional JSONArray.
            EventBuilder()
                .withScreenName(screenName ?: "unknown")
                .withEventName("story_viewed")
                .withEventAction("feature")
                .withSessionId(false)
                .apply {
                    // The stories label is attached only when an array is given, so the default
                    // call logs an event without that key.
                    if (stories != null) addLabelParam("stories", stories)
                }.log()
        }

    /**
     * Minimal event with only a screen name, action and event name.
     */
    suspend fun logSavedStoriesViewed(screenName: String?) = withContext(Dispatchers.IO) {
        // No label parameters are added, so the event holds only the builder's base fields.
        EventBuilder()
            .withScreenName(screenName ?: "unknown")
            .withEventName("saved_stories_viewed")
            .withEventAction("feature")
            .withSessionId(false).log()
    }
}
