/*
 * Serves as the single entry point of the poptext content module, answering the content
 * framework's hooks by handing work to PopTextActionHandler, PopTextConfigParser and the cache,
 * adapter and rendering classes. initialise must run first, because seeding, sharing and the
 * file-provider authority all read the lateinit applicationContext. Sharing is offered both as an
 * Rx Single and as suspend functions that look up the style selected for a given text.
 */
package com.quadarix.bobblesdk.poptext.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentAdapter
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.Optional
import com.quadarix.bobblesdk.poptext.PopTextConfigParser
import com.quadarix.bobblesdk.poptext.PopTextRenderingContext
import com.quadarix.bobblesdk.poptext.PoptextBobbleContent
import com.quadarix.bobblesdk.poptext.data.PopTextStyleDownloader
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionListener
import com.quadarix.bobblesdk.poptext.model.PopTextModelItem
import com.quadarix.bobblesdk.poptext.utils.PopTextCacheProvider
import com.quadarix.bobblesdk.poptext.utils.PopTextContentAdapter
import java.io.File
import org.json.JSONObject
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext

@Keep
object PopTextSdk : BobbleContentModule(), PopTextActionListener {
    override fun supportsBootAwareMode(): Boolean = false

    /**
     * Runs the parent's seeding first, then seeds the whitelist JSON before the poptext data; it
     * reads applicationContext, so it throws UninitializedPropertyAccessException if initialise
     * has not run yet.
     */
    override fun seedDefaultValues() {
        super.seedDefaultValues()
        PopTextActionHandler.seedWhiteListPopTextJSON(applicationContext)
        PopTextActionHandler.seedPopText(applicationContext)
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to a shorter-lived context.
        this.applicationContext = applicationContext.applicationContext
        registerPeriodicUpdater(PopTextStyleDownloader)
    }

    /**
     * Both names resolve to the same fixed string, so the module's code name and content name
     * cannot drift apart.
     */
    override val codeName: String
        get() = contentName

    val contentName: String
        get() = "poptext"

    override fun newContentRenderingInstance(): ContentRenderingContext =
        PopTextRenderingContext()

    override fun getContentCacheProvider(metadata: ContentCacheProvider.RequestMetadata): ContentCacheProvider? {
        return PopTextCacheProvider(metadata)
    }

    override fun getBobbleContentAdapter(): BobbleContentAdapter {
        return PopTextContentAdapter()
    }

    override fun handleUserConfig(response: JSONObject) {
        PopTextConfigParser.handlePopTextConfig(response)
    }

    override fun setupRandomPopText(languageCode: String): Boolean {
        return PopTextActionHandler.setUpPopTextView(languageCode)
    }

    // Removes shared poptext files that are at least ten minutes old
    override fun cleanCache() {
        // Returns at once; deletion happens later on the IO dispatcher in the application-wide
        // scope, so the folder may still hold old files when this returns.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                FileUtil.delete(FileUtil.join(rootDir, "sharing")) { file ->
                    System.currentTimeMillis() - file.lastModified() >= 10 * 60_000L
                }
            }
        }
    }

    override fun clearPopText() {
        PopTextActionHandler.clearPopText()
    }

    val mCompositeDisposable = CompositeDisposable()

    lateinit var applicationContext : Context

    /**
     * Rebuilt from the host app's package name on each read, so each host app gets its own
     * authority; needs applicationContext to be set by initialise.
     */
    val fileProviderAuthority: String
        get() = applicationContext.packageName + ".bobble.poptext.fileprovider"

    override fun getPreviewPopText(
        text: String,
        context: Context,
        maxWidth: Int,
        maxHeight: Int
    ): BobbleResult<Pair<String, android.graphics.Bitmap>?>? {
        return PopTextActionHandler.getPopTextPreview(text, maxWidth, maxHeight)
    }

    override fun generatePreviewPopText(
        text: String,
        context: Context,
        maxWidth: Int,
        maxHeight: Int
    ): Single<BobbleContent> {
        return Single.error(Throwable("not implemented yet"))
    }

    override fun generateSharablePopText(otfText: String): Single<Optional<File>> {
        // rxSingle defers the suspend call until subscription, so applicationContext is read then,
        // not when this method is called.
        return rxSingle {
            PopTextActionHandler.getShareablePopText(otfText, applicationContext)
        }
    }

    /**
     * Wraps the selected style with the text and prediction flag; a missing style becomes a failed
     * Result instead of a thrown exception.
     */
    suspend fun getCurrentPopTextSharable(
        otfText: String,
        isPredicted: Boolean = false
    ): Result<BobbleContent> {
        val currentSelectedPopTextStyle:PopTextModelItem? = PopTextActionHandler.getCurrentSelectedPopTextStyle(otfText)
        if (currentSelectedPopTextStyle==null){
            return Result.failure(Exception("No Style Found"))
        }
        return Result.success(
            PoptextBobbleContent(
                currentSelectedPopTextStyle,
                otfText,
                isFromPrediction = isPredicted
            )
        )
    }
    /**
     * Gives the selected style's styleId, or -1 when no style is found, so callers must treat -1
     * as absent.
     */
    suspend fun getCurrentSelectedPopTextId(
        otfText: String
    ): Int {
        val currentSelectedPopTextStyle = PopTextActionHandler.getCurrentSelectedPopTextStyle(otfText)
        return currentSelectedPopTextStyle?.styleId ?: -1

    }
}
