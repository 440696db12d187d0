/*
 * Shows a screenshot file in a crop view and, on share, copies the current crop onto a new bitmap,
 * may draw a scaled watermark at positions read from preferences as fractions of the bitmap size,
 * saves it, and broadcasts the saved image's URI with the page URL to this app's own package.
 * onCreate reads the launch extras into fields (URL, URI, field id) that the click handlers and
 * later methods reuse. The single Intent held in mIntentFilter is shared by sendUrlAndImage and
 * onDestroy, so extras set by one are still present for the other. Pausing finishes the activity,
 * and onDestroy then broadcasts the field id again and clears the disk image cache on an IO
 * thread.
 */
package com.lorlemex.keyboard.custom.webSearch

import ai.mint.keyboard.R
import com.androidnetworking.common.ANRequest
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import app.viewbinding.ActivityWebViewPreviewBinding
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.error.ANError
import com.canhub.cropper.CropImageView
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.activities.BaseActivity
import com.lorlemex.keyboard.eventutils.WebContentEventLogger
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.DiskCache
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.CrashReporter
import com.lorlemex.keyboard.util.FileUtil
import com.lorlemex.keyboard.util.ImageSaver
import com.lorlemex.keyboard.util.StorageUtils
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import java.io.File

class WebViewPreview : BaseActivity() {

    private lateinit var binding: ActivityWebViewPreviewBinding

    /**
     * Screenshot file built from the COMPANION_WEB_URI extra; both the initial load and the reset
     * button read from it.
     */
    var file: File? = null
    private var packageNameToShare: String? = null
    /**
     * One Intent reused for both broadcasts, so extras put in sendUrlAndImage remain on it until
     * onDestroy removes them.
     */
    private val mIntentFilter = Intent()
    private var mCurrentUrl: String = ""
    private var promptId: Int = -1
    private var comesFrom: String? = null
    var uri: String = ""
    /**
     * Passed on to WebSearchView and into each broadcast; stays -1 when the launch intent has no
     * field_id extra.
     */
    var fieldId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebViewPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Share of the screen height left for the empty container above the preview
        val remainingPercentage =
            (100f - WebViewSearchPrefs.getInstance().getWebViewHeightPercentage() * 100f) / 100f
        val displayMetrics = resources.displayMetrics
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val layoutParams = binding.emptyContainerPreview.layoutParams
        // Worked example: with a height percentage of 0.6, remainingPercentage is (100 - 60) / 100
        // = 0.4, so on a 2000 px tall display the empty container gets 800 px.
        layoutParams.height = (displayMetrics.heightPixels * remainingPercentage).toInt()
        binding.emptyContainerPreview.layoutParams = layoutParams

        if (isDarkMode()) {
            setDarkModeUi()
        }

        val imageView = findViewById<CropImageView>(R.id.screen_sort_image)

        intent?.let { it ->
            mCurrentUrl = it.getStringExtra("COMPANION_WEB_URL")!!
            packageNameToShare = it.getStringExtra("package_name_to_share")
            comesFrom = it.getStringExtra("comes_from")
            promptId = it.getIntExtra("contextual_prompt_banner_id", -1)
            uri = it.getStringExtra("COMPANION_WEB_URI")!!
            binding.urlText.text = mCurrentUrl
            fieldId = it.getIntExtra("field_id", -1)
            file = File(uri)
            binding.backArrow.setOnClickListener {
                openWebViewActivity()
                WebContentEventLogger.logClickedBackArrowOnPreview(BobbleKeyboard.sUniqueSessionId, packageNameToShare, comesFrom)
            }
            // The crop view loads the file asynchronously, and croppedImage later returns the
            // region the user has selected in it.
            imageView.setImageUriAsync(Uri.fromFile(file))

            binding.btnPreviewShare.setOnClickListener {
                // The tap is ignored while CrashReporter.isActionCooldownElapsed returns false;
                // the reset button and openWebViewActivity use the same gate.
                if (!CrashReporter.isActionCooldownElapsed()) {
                    return@setOnClickListener
                }
                WebContentEventLogger.logClickedShareOnSearchResult(
                    false,
                    BobbleKeyboard.sUniqueSessionId,
                    packageNameToShare,
                    promptId,
                    "",
                    "",
                    ""
                )
                WebContentEventLogger.logCroppedSearchResult(
                    BobbleKeyboard.sUniqueSessionId,
                    packageNameToShare,
                    comesFrom
                )
                // When croppedImage is null, the tap only logs the two events and nothing is saved
                // or sent.
                imageView.croppedImage?.let { originalBitmap ->

                    val originalConfig = originalBitmap.config
                    originalConfig?.let { bitmapConfig ->
                        val newBitmap = Bitmap.createBitmap(
                            originalBitmap.width,
                            originalBitmap.height,
                            bitmapConfig
                        )
                        val canvas = Canvas(newBitmap)
                        // The canvas is filled with black before the crop is drawn, so transparent
                        // pixels in the crop come out black.
                        canvas.drawColor(Color.BLACK)
                        canvas.drawBitmap(originalBitmap, 0f, 0f, null)
                        if (WebViewSearchPrefs.getInstance().isWatermarkEnabled()) {
                            // These preference values are fractions of the output bitmap's width
                            // and height, not pixel counts.
                            val leftPos = run { WebViewSearchPrefs.getInstance().getLeftPosition() }
                            val topPos = run { WebViewSearchPrefs.getInstance().getTopPosition() }
                            val widthPercent = run { WebViewSearchPrefs.getInstance().getWidthPosition() }

                            val assetManager = assets
                            val filePath = StorageUtils.buildFilePath(
                                this,
                                "logo_mint_kb.png",
                                "resources",
                                "mintWatermark"
                            )
                            val file = File(filePath)
                            var bitmap: Bitmap? = null

                            // A downloaded watermark in app storage takes priority over the
                            // bundled asset; a decode that throws or returns null leads to the
                            // asset fallback.
                            if (file.exists()) {
                                try {
                                    bitmap = BitmapFactory.decodeFile(file.absolutePath)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // Fall back to the bundled watermark when no downloaded one is usable
                            if (bitmap == null) {
                                val inputStream = assetManager.open("logo_mint_kb.png")
                                bitmap = BitmapFactory.decodeStream(inputStream)
                                inputStream.close()
                            }

                            // For example, leftPos 0.05 on a bitmap 1000 px wide places the
                            // watermark's left edge at 50 px.
                            val leftPosition = leftPos * newBitmap.width
                            val topPosition = topPos * newBitmap.height

                            bitmap?.let { watermark ->
                                val widthPercentPosition = widthPercent * newBitmap.width
                                val ratio =
                                    widthPercentPosition / watermark.width
                                val newHeight = watermark.height * ratio
                                val resizedWatermark = Bitmap.createScaledBitmap(
                                    watermark,
                                    widthPercentPosition.toInt(), newHeight.toInt(),
                                    false
                                )

                                // topPosition marks the watermark's bottom edge, so the
                                // watermark's height is subtracted from it. With a 1500 px tall
                                // bitmap and topPos 0.05, 75 - 100 = -25, which is not above 0, so
                                // the watermark is drawn at the top edge instead.
                                val topAdjustedPosition = topPosition - newHeight
                                if (topAdjustedPosition > 0) {
                                    canvas.drawBitmap(
                                        resizedWatermark,
                                        leftPosition,
                                        topAdjustedPosition,
                                        null
                                    )
                                } else {
                                    canvas.drawBitmap(
                                        resizedWatermark,
                                        leftPosition,
                                        0f,
                                        null
                                    )
                                }
                            }
                        }
                        try {
                            // When saveBitmap returns null, no broadcast is sent, but the
                            // watermark download check still runs.
                            val savedUri = ImageSaver.saveBitmap(this, newBitmap)
                            // This is the activity's launch intent; its source extra decides in
                            // sendUrlAndImage whether anything is broadcast.
                            val intent = intent
                            intent?.let { nonNullIntent ->
                                savedUri?.let {
                                    sendUrlAndImage(nonNullIntent, it)
                                }
                            }
                            // Any exception thrown while saving, broadcasting or starting the
                            // download is caught here and the handler ends without feedback.
                            updateMintWaterMarkIcon()
                        } catch (_: Exception) {

                        }
                    }
                }
            }

            binding.resetParent.setOnClickListener {
                if (!CrashReporter.isActionCooldownElapsed()) {
                    return@setOnClickListener
                }
                WebContentEventLogger.logClickedResetOnPreview(
                    BobbleKeyboard.sUniqueSessionId,
                    packageNameToShare,
                    comesFrom
                )
                // Reloading the original file discards the user's crop changes.
                imageView.setImageUriAsync(Uri.fromFile(file))
            }

        }
    }

    private fun openWebViewActivity() {
        if (!CrashReporter.isActionCooldownElapsed()) {
            return
        }
        // The back path logs the same cropped-result event that the share button logs.
        WebContentEventLogger.logCroppedSearchResult(
            BobbleKeyboard.sUniqueSessionId,
            packageNameToShare,
            comesFrom
        )
        val intent = Intent(this, WebSearchView::class.java)
        intent.putExtra("COMPANION_WEB_URL", mCurrentUrl)
        // Source 0 is the only value that sendUrlAndImage acts on when this screen is opened
        // again.
        intent.putExtra("source", 0)
        intent.putExtra("field_id", fieldId)
        startActivity(intent)
        // Finishing removes this preview from the back stack, so returning from WebSearchView does
        // not show it again.
        finish()

    }

    private fun sendUrlAndImage(intent: Intent, uri: Uri) {
        // A missing source extra defaults to 0 and so still shares; any other value sends nothing
        // and leaves the activity open.
        val source = intent.getIntExtra("source", 0)
        when (source) {
            0 -> {
                mIntentFilter.action = BobbleConstants.OPEN_KEYBOARD_ACTION
                mIntentFilter.putExtra("source", "search_webView")
                mIntentFilter.putExtra("search_webView_path", uri.toString())
                mIntentFilter.putExtra("field_id", fieldId)
                // For example, URL u with share text t gives "u - t", while blank or
                // whitespace-only share text sends the URL alone.
                val keepText: String = if (WebViewSearchPrefs.getInstance().getShareText().trim().isNotEmpty()) {
                    mCurrentUrl + " - " + WebViewSearchPrefs.getInstance().getShareText()
                } else {
                    mCurrentUrl
                }
                mIntentFilter.putExtra("search_webView_path_text", keepText)
                // Restricting the Intent to this app's package means only this app's own receivers
                // get the broadcast.
                mIntentFilter.setPackage(BobbleApp.getInstance().applicationContext.packageName)
                sendBroadcast(mIntentFilter)
                // Finishing leads to onDestroy, which sends a second broadcast on the same Intent.
                finish()
            }
        }
    }

    /**
     * Called only from onCreate when isDarkMode returns true; otherwise the layout's default
     * colors stay.
     */
    private fun setDarkModeUi() {
        binding.previewToolbar.setBackgroundColor(
            getColor(R.color.bg_content_search_panel_dark)
        )
        binding.backArrow.setImageDrawable(
            getDrawable(R.drawable.ic_empty_suggestion_arrow_dark)
        )
        binding.previewText.setTextColor(
            getColor(R.color.white)
        )
        binding.imageView.setBackgroundColor(
            getColor(R.color.web_view_dark_mode_color)
        )
        binding.footerPreview.setBackgroundColor(
            getColor(R.color.bg_content_search_panel_dark)
        )
        binding.returnIcon.setImageDrawable(
            getDrawable(R.drawable.ic_return_dark_mode)
        )
        binding.resetText.setTextColor(
            getColor(R.color.white)
        )
        binding.resetText.alpha=0.8f
        binding.urlText.setTextColor(
            getColor(R.color.white)
        )
        binding.btnPreviewShare.setTextColor(
            getColor(R.color.white)
        )
    }

    /**
     * Downloads the watermark into the same directory and file name that the share handler reads,
     * so the file can be used from the next share on. It returns early when that file already
     * exists and starts nothing when the preference URL is null or empty. Both listener callbacks
     * are empty, so the outcome of the download is not observed here.
     */
    private fun updateMintWaterMarkIcon() {
        val watermarkLogoUrl = WebViewSearchPrefs.getInstance().getWatermarkUrl()
        val directory = StorageUtils.createNestedDirectory(
            BobbleApp.getInstance().applicationContext,
            "resources",
            "mintWatermark"
        )
        val fileName = "logo_mint_kb.png"

        if (FileUtil.isFilePresent(
                this,
                StorageUtils.buildFilePath(
                    this@WebViewPreview,
                    fileName,
                    "resources",
                    "mintWatermark"
                )
            )
        ) {
            return
        }
        if (!watermarkLogoUrl.isNullOrEmpty()) {
            (AndroidNetworking.download(watermarkLogoUrl, directory, fileName)
                .setPriority(Priority.IMMEDIATE) as ANRequest.DownloadBuilder).build()
                .startDownload(object : DownloadListener {
                    override fun onDownloadComplete() {

                    }

                    override fun onError(anError: ANError) {

                    }
                })
        }
    }

    /**
     * Any pause, such as switching apps, ends the activity, so the user never comes back to a
     * stale preview.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        /* broadcast the field id to this app's own package */
        intent?.let {
            val source = it.getIntExtra("source", -1)
            val fieldId = it.getIntExtra("field_id", -1)
            // mIntentFilter is the same Intent used in sendUrlAndImage. The path, text and source
            // extras put there are removed so this broadcast does not repeat a share.
            mIntentFilter.removeExtra("search_webView_path")
            // Together with the removal above, this drops the share payload from the reused
            // Intent.
            mIntentFilter.removeExtra("search_webView_path_text")
            mIntentFilter.removeExtra("source")
            mIntentFilter.action = BobbleConstants.OPEN_KEYBOARD_ACTION
            // This fieldId is read fresh from the launch intent and shadows the field of the same
            // name.
            mIntentFilter.putExtra("field_id", fieldId)
            mIntentFilter.setPackage(BobbleApp.getInstance().applicationContext.packageName)
            sendBroadcast(mIntentFilter)

        }

        // The disk image cache is cleared on the IO scheduler so the main thread does not block;
        // the returned false is ignored and subscribe has no handlers.
        Single.fromCallable {
            val cache = DiskCache.getInstance()
            cache.clearDiskLruImageCache()
            false
        }.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe()
    }
}
