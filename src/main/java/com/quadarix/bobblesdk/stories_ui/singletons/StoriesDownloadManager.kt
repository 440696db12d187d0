/*
 * Saves a story's exported media to the device gallery or shares it to WhatsApp, looking stories
 * up by id through StoriesRepositoryImpl and exporting them with a fresh content rendering
 * instance. downloadStoryFromId fetches the story, exports its bobbleStory into a
 * BobbleContentOutput and hands that to download, which runs on the application-wide coroutine
 * scope and so returns before the save finishes. download gates on storage permission up to
 * Android 9, skips stories already stored, copies output.localPath to the gallery on the IO
 * dispatcher and reports through toasts and a saved event. shareStoryWhatsapp exports, falls back
 * to a deep link when WhatsApp is missing, logs a share event and starts the share intent.
 */
package com.quadarix.bobblesdk.stories_ui.singletons

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.isFromKeyboard
import com.quadarix.bobblesdk.core.deeplink.placement
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.data.pojo.ImageAdStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoAdStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories.events.StoryEventLogger
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import com.quadarix.bobblesdk.stories_ui.StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.domain.data.StoriesRepositoryImpl
import com.quadarix.bobblesdk.stories_ui.domain.data.StoryShareIntents
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtils
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoryMediaHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields, so calls share no state; each call builds its own StoryMediaHelper, repository
 * or rendering instance.
 */
internal object StoriesDownloadManager {

    /**
     * Fire-and-forget: the work is launched and this returns at once, so callers cannot await the
     * result; all outcomes reach the user only as toasts or a deep link.
     */
    fun download(
        output: BobbleContentOutput?,
        story: Story,
        fromKeyboard: Boolean,
        screenName: String?,
        deepLinkHandleSource: DeepLinkHandleSource
    ) {
        val context = BobbleStorySDK.appContext
        val coroutineScope = BobbleCoreSDK.applicationScope
        // The application scope is used instead of a caller scope, so the save keeps running even
        // if the screen that asked for it goes away.
        coroutineScope.launch {
            // Up to Android 9 writing to the gallery needs the storage permission
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Opens the ask-permission deep link through the prefetch interface; if that
                // interface is null nothing happens at all, and the story is not saved either way.
                BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.openDeepLink(
                    context,
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getBobbleDeepLinks()?.askStoragePermissionDeeplink
                        ?: "",
                    "",
                    deepLinkHandleSource
                )
                // Stops without saving, so after granting permission the user has to start the
                // download again.
                return@launch
            } else {
                // A picture or video already stored under this story id stops the download. A null
                // output shows the error toast.
                if (StoryMediaHelper().hasPicture(story.id)) {
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext,
                        context.getString(StoriesStringRes.alreadyDownloaded)
                    )
                } else if (StoryMediaHelper().hasVideo(story.id)) {
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext,
                        context.getString(StoriesStringRes.alreadyDownloaded)
                    )
                } else if (output == null) {
                    GeneralUtils.showToast(
                        BobbleCoreSDK.applicationContext,
                        context.getString(StoriesStringRes.somethingWentWrong)
                    )
                } else {
                    // 1 for content stories, 0 for vertical stories and ads
                    var storyType = 1
                    // The gallery copy runs on the IO dispatcher; withContext suspends until it
                    // ends, so storyType is already set when the logger reads it below.
                    val isSuccess = withContext(Dispatchers.IO) {
                        val story2 =
                            when (story) {
                                is Story.ContentStory -> {
                                    storyType = 1
                                    story.bobbleStory
                                }
                                is Story.VerticalStory -> {
                                    storyType = 0
                                    story.bobbleStory
                                }
                                is Story.StoryAd -> {
                                    storyType = 0
                                    story.bobbleStory
                                }
                                else -> return@withContext false
                            }
                        // Prediction, video and video ad stories go through saveVideoToGallery and
                        // image and image ad stories through saveImageToGallery, all with
                        // "Stories" and the story id; any other bobbleStory type yields false.
                        when (story2) {
                            is PredictionStory -> FileUtil.saveVideoToGallery(
                                output.localPath,
                                "Stories", story.id
                            )
                            is VideoStory2 -> FileUtil.saveVideoToGallery(
                                output.localPath,
                                "Stories", story.id
                            )
                            is ImageStory -> FileUtil.saveImageToGallery(
                                output.localPath,
                                "Stories", story.id
                            )
                            is ImageAdStory -> FileUtil.saveImageToGallery(
                                output.localPath,
                                "Stories", story.id
                            )
                            is VideoAdStory -> FileUtil.saveVideoToGallery(
                                output.localPath,
                                "Stories", story.id
                            )
                            else -> false
                        }
                    }
                    // A false result from the save call or from the type checks above shows the
                    // same error toast.
                    if (!isSuccess) {
                        GeneralUtils.showToast(
                            BobbleCoreSDK.applicationContext,
                            context.getString(StoriesStringRes.somethingWentWrong)
                        )
                    } else {
                        // Logged only after a successful save, with the storyType chosen above,
                        // for example 0 for a StoryAd.
                        StoryEventLogger.logStorySavedToGallery(
                            fromKeyboard,
                            screenName,
                            story,
                            storyType
                        )
                        GeneralUtils.showToast(
                            BobbleCoreSDK.applicationContext,
                            context.getString(StoriesStringRes.storySaved)
                        )
                    }
                }
            }
        }
    }

    /**
     * Suspends only for the repository lookup; the save itself is then launched by download and
     * finishes later.
     */
    suspend fun downloadStoryFromId(id: Int, deepLinkHandleSource: DeepLinkHandleSource, screenName: String?, context: Context) {
        // A new rendering instance per call; export returns a Result, and getOrNull turns a failed
        // export into a null output, which download reports with the error toast.
        val contentContext = BobbleStorySDK.newContentRenderingInstance()
        val repository = StoriesRepositoryImpl()
        repository.getStoryById(id).onSuccess { story ->
            when (story) {
                is Story.VerticalStory -> download(
                    contentContext.export(story.bobbleStory).getOrNull(),
                    story,
                    deepLinkHandleSource.isFromKeyboard(),
                    screenName,
                    deepLinkHandleSource = deepLinkHandleSource
                )

                is Story.ContentStory -> download(
                    contentContext.export(story.bobbleStory).getOrNull(),
                    story,
                    deepLinkHandleSource.isFromKeyboard(),
                    screenName,
                    deepLinkHandleSource = deepLinkHandleSource
                )

                is Story.StoryAd -> download(
                    contentContext.export(story.bobbleStory).getOrNull(),
                    story,
                    deepLinkHandleSource.isFromKeyboard(),
                    screenName,
                    deepLinkHandleSource = deepLinkHandleSource
                )

                else -> Unit
            }
        }.onFailure {
            // Repository failure shows the error toast with the passed context, while toasts from
            // download use the application context.
            GeneralUtils.showToast(context, context.getString(StoriesStringRes.somethingWentWrong))
        }
    }

    /**
     * Only vertical and content stories can be shared; other types, a failed lookup or a failed
     * export end the call silently.
     */
    suspend fun shareStoryWhatsapp(
        storyId: Int,
        context: Context,
        deepLinkHandleSource: DeepLinkHandleSource,
        screenName: String?
    ) {
        val contentContext = BobbleStorySDK.newContentRenderingInstance()
        var output: BobbleContentOutput? = null
        var isVideo = false
        val repository = StoriesRepositoryImpl()
        val storyRet = repository.getStoryById(storyId)
        if (storyRet.isSuccess) {
            // Reached only after isSuccess was checked, so getOrThrow returns the story here.
            val story = storyRet.getOrThrow()
            when (story) {
                is Story.VerticalStory -> contentContext.export(story.bobbleStory).onSuccess {
                    output = it
                }.onFailure {
                    // Result.onFailure is inline, so this return leaves shareStoryWhatsapp itself,
                    // not just the lambda.
                    return
                }
                is Story.ContentStory -> contentContext.export(story.bobbleStory).onSuccess {
                    output = it
                }.onFailure {
                    return
                }
                else -> Unit
            }
            // Story ads and other types never set output, so they stop here without sharing.
            if (output == null) return
            // Without WhatsApp installed, the story share deep link for this id is opened instead
            // and nothing is logged.
            if (!StoriesUtils.isPackageInstalled(context, "com.whatsapp")) {
                BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.openDeepLink(
                    context,
                    BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()?.getBobbleDeepLinks()?.getStoryShareDeeplink(
                        storyId
                    )
                        ?: "",
                    "",
                    deepLinkHandleSource
                )
                return
            }
            var shareText: String? = ""
            when (story) {
                is Story.VerticalStory -> {
                    shareText = story.bobbleStory.shareText
                    // For a vertical story isVideo ends true whenever its bobbleStory is not an
                    // ImageStory; content stories keep false.
                    isVideo = story.bobbleStory !is ImageStory || story.bobbleStory is VideoStory2
                }

                is Story.ContentStory -> shareText = story.bobbleStory.shareText
                else -> Unit
            }
            val packageName = "com.whatsapp"
            // output is a var written inside lambdas, so Kotlin cannot smart-cast it to non-null
            // despite the check above, hence the safe calls.
            val intent: Intent = StoryShareIntents.INSTANCE.createShareIntent(packageName, output?.shareUri, shareText, output?.mimeType)
            // A placement string containing the story-of-the-day placement marks the share as
            // such, logged below as storyPlacement 1.
            val isSoty = deepLinkHandleSource.placement.contains(DeepLinkSourcePlacement.STORY_OF_THE_DAY.placement)
            StoryEventLogger.logStoryShared(
                isPackage = deepLinkHandleSource.isFromKeyboard(),
                screenName = screenName,
                story = story,
                sharedPackage = packageName,
                flow = story.type,
                audio = if (isVideo) 1 else 0,
                storyPlacement = if (isSoty) 1 else 0
            )
            // The intent is started only after the share event is logged.
            context.startActivity(intent)

        }
    }

}
