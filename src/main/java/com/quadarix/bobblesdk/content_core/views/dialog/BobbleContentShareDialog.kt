/*
 * Shows a preview of one content item in a dialog, with an optional text box for on-the-fly text
 * and two horizontal lists of apps: one to share to and one to "set as". onCreate starts the
 * rendering context on the given scope, then reveals the layout and builds the views. When an app
 * is picked, its adapter calls shareContent, which exports the content and passes the result to
 * shareOutput to launch that app. Save-to-gallery exports the same way and writes the file to the
 * gallery. contentMetadata is the shared state: the text box writes into it, and each export
 * builds its own ContentMetadata from it.
 */
package com.quadarix.bobblesdk.content_core.views.dialog

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadarix.bobblesdk.content_core.R
import com.quadarix.bobblesdk.content_core.databinding.DialogCreBobbleContentShareBinding
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CreContentShareDialogConfig
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.core.adapters.ImageShareAsAdapter
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Must be created with an activity and a coroutine scope; that scope runs the start, export and
 * gallery-save steps. The rendering context is disposed in onStop.
 */
class BobbleContentShareDialog(
    private val parentActivity: AppCompatActivity,
    private val content: BobbleContent,
    metadata: ContentMetadata?,
    private val scope: CoroutineScope,
    config: CreContentShareDialogConfig,
) : Dialog(parentActivity, R.style.CreContentShare_Base) {
    /**
     * Only STATIC content gets the "set as" list. For any other type, loadImageSetContent hides
     * that list, its progress bar and its header.
     */
    private val enableSetAs = content.type == BobbleContent.Type.STATIC
    /**
     * Takes screen name, keyboard flag and package name from the config. It is started in onCreate
     * before any view is set up, and disposed in onStop.
     */
    private val contentRenderingContext: ContentRenderingContext = ContentCoreSDK
        .newContentRenderingInstance()
        .apply {
            screenName = config.screenName
            keyboardView = config.isKeyboardView
            packageName = config.packageName
        }
    /**
     * When no metadata is passed, this starts from an empty ContentMetadata. The text box
     * overwrites its otf field on each editor action.
     */
    private var contentMetadata: ContentMetadata = if (metadata != null) {
        ContentMetadata(metadata)
    } else {
        ContentMetadata()
    }
    private var binding: DialogCreBobbleContentShareBinding =
        DialogCreBobbleContentShareBinding.inflate(layoutInflater)

    /**
     * On Android Q and later this returns true with no check. On older versions
     * WRITE_EXTERNAL_STORAGE must be granted; for example, API 28 without the grant returns false,
     * and saving only shows the failure toast.
     */
    private fun checkForPermission() =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

    private fun loadImageSetContent() {
        if (enableSetAs) {
            val setAsIntent = Intent(Intent.ACTION_ATTACH_DATA)
            setAsIntent.type = "image/*"

            val setAsAdapter = ImageShareAsAdapter(context, setAsIntent, false)
            setAsAdapter.setSharingInterface(object : ImageShareAsAdapter.SharingOptionInterface {
                override fun onOptionSelected(res: ResolveInfo) {
                    shareContent(res, false)
                }

                override fun onLoadCompleted() {
                    binding.setAsProgressbar.visibility = View.GONE
                }
            })

            binding.recyclerViewSetAs.adapter = setAsAdapter
        } else {
            binding.recyclerViewSetAs.visibility = View.GONE
            binding.setAsProgressbar.visibility = View.GONE
            binding.setAsHeader.visibility = View.GONE
        }
    }

    private fun loadImageShareContent() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        val shareAsAdapter =
            ImageShareAsAdapter(context, shareIntent, true)
        shareAsAdapter.setSharingInterface(object : ImageShareAsAdapter.SharingOptionInterface {
            override fun onOptionSelected(res: ResolveInfo) {
                shareContent(res, true)
            }

            override fun onLoadCompleted() {
                binding.shareAsProgressbar.visibility = View.GONE
            }

            override fun onSaveToGallery() {
                this@BobbleContentShareDialog.onSaveToGallery()
            }
        })

        binding.recyclerViewShare.adapter = shareAsAdapter
    }

    /**
     * Grants the target package read and write access to the Uri before it starts the activity.
     * The launcher category is added only below TIRAMISU. Exceptions are caught by runCatching and
     * returned as a Result, not thrown.
     */
    private fun setAs(name: ComponentName, shareUri: Uri) = runCatching {
        val sdkVersion = Build.VERSION.SDK_INT
        context.grantUriPermission(name.packageName, shareUri, FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION)
        val intent2 = Intent(Intent.ACTION_ATTACH_DATA)
        if (sdkVersion < Build.VERSION_CODES.TIRAMISU) {
            val category = "android.intent.category.LAUNCHER"
            intent2.addCategory(category)
        }
        intent2.component = name
        intent2.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
        intent2.addFlags(FLAG_GRANT_WRITE_URI_PERMISSION)
        intent2.flags = FLAG_ACTIVITY_NEW_TASK
        intent2.setDataAndType(shareUri, "image/*")
        context.startActivity(intent2)
    }

    /**
     * A transparent placeholder keeps the preview area empty until the render is done. The first
     * render uses the metadata as it stands when the views are built.
     */
    private fun setupContent() {
        binding.sharingContent.apply {
            setContentRenderingContext(contentRenderingContext)
            placeholder = ColorDrawable(Color.TRANSPARENT)
        }.setContent(content = content, metaData = contentMetadata)
    }

    /**
     * On an editor action, a null text is consumed and nothing changes. Otherwise the text becomes
     * otf, the preview is drawn again with it, and the keyboard is hidden. Returning true consumes
     * the action either way, and later exports carry that text.
     */
    private fun setupOtfBox() {
        if (!content.isOtfSupported) {
            binding.otfBox.visibility = View.GONE
        } else {
            binding.otfBox.setOnEditorActionListener { _, _, _ ->
                val text = binding.otfBox.text ?: return@setOnEditorActionListener true
                contentMetadata.otf = text.toString()
                binding.sharingContent.setContent(content, contentMetadata)
                val inputMethodManager =
                    parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.hideSoftInputFromWindow(binding.otfBox.windowToken, 0)
                return@setOnEditorActionListener true
            }
        }
    }

    /**
     * Both lists scroll sideways and share one divider decoration. If the divider drawable cannot
     * be loaded, the default divider of DividerItemDecoration is kept.
     */
    private fun setupRecyclerViews() {
        binding.recyclerViewShare.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewSetAs.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val divider =
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        val dividerDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.content_share_popup_divider
        )
        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable)
        }
        binding.recyclerViewShare.addItemDecoration(divider)
        binding.recyclerViewSetAs.addItemDecoration(divider)
    }

    /**
     * Runs only after contentRenderingContext.start() has returned in onCreate. The preview and
     * both app lists therefore rely on a started rendering context. Tapping the area outside the
     * dialog dismisses it.
     */
    private fun setupViews() {
        setupContent()
        setupRecyclerViews()
        setupOtfBox()
        loadImageShareContent()
        loadImageSetContent()
        binding.cancellableArea.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Exports a separate copy of the metadata, so the choice of shareAs does not touch
     * contentMetadata. Share targets of any type other than STATIC or ANIMATED get a null shareAs.
     * If the export fails, the error is logged and the dialog is dismissed; on success the output
     * goes to shareOutput. The try block only covers the steps before the coroutine launches.
     */
    private fun shareContent(info: ResolveInfo, isShare: Boolean) {
        try {
            val shareMetadata = ContentMetadata(contentMetadata)
            shareMetadata.apply {
                // Share targets get the content as sticker or gif, "set as" targets get a plain image
                shareAs = when {
                    isShare
                            && content.type == BobbleContent.Type.STATIC ->
                        "sticker"

                    isShare
                            && content.type == BobbleContent.Type.ANIMATED ->
                        "gif"

                    isShare -> null
                    else -> "image"
                }
                // Clears the supported MIME types on the copy before export.
                supportedMimeTypes = listOf()
            }
            scope.launch {
                val contentRenderingContext = contentRenderingContext ?: return@launch
                contentRenderingContext.export(content, shareMetadata).apply {
                    onSuccess { output ->
                        shareOutput(output, info, isShare)
                    }
                }.exceptionOrNull()?.let { exception ->
                    BLog.printStackTrace(exception)
                    dismiss()
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }

    /**
     * Builds the target component from the chosen ResolveInfo. Share targets get an ACTION_SEND
     * intent with the exported Uri, and a caption picked at random when shareTexts is non-empty;
     * with two texts, either may be sent. "Set as" targets go to setAs. After the launch, the
     * share is reported and the dialog dismissed. If anything here throws, the stack trace is
     * printed and the dialog stays open.
     */
    private fun shareOutput(
        contentOutput: BobbleContentOutput,
        info: ResolveInfo,
        isShare: Boolean
    ) = runCatching {
        val component = ComponentName(
            info.activityInfo.applicationInfo.packageName,
            info.activityInfo.name
        )
        val uri = contentOutput.shareUri
        if (isShare) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // Adds the launcher category only up to S_V2.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                val category = "android.intent.category.LAUNCHER"
                shareIntent.addCategory(category)
            }
            shareIntent.type = "image/*"
            val caption =
                if (content.shareTexts != null && (content.shareTexts as Collection<*>).isNotEmpty()) content.shareTexts?.run {
                    random(Random)
                } else null
            if (caption != null) shareIntent.putExtra(Intent.EXTRA_TEXT, caption)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.apply {
                // Clears the target's task and starts it as a new task. Read access to the stream
                // Uri is granted through the intent flag.
                flags = FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK
                addFlags(FLAG_GRANT_READ_URI_PERMISSION)
                setComponent(component)
            }
            context.startActivity(shareIntent)
        } else {
            setAs(component, uri)
        }
        notifyStickerShared(content)
        dismiss()
    }.onFailure {
        it.printStackTrace()
    }

    /**
     * Shows the toast only while the dialog is showing. If the dialog was dismissed before the
     * save finished, no message appears.
     */
    private fun showSaveToGalleryToast(isSuccessful: Boolean) {
        val messageId = if (isSuccessful) {
            R.string.content_saved_in_gallery_successful
        } else {
            R.string.content_failed_to_save_in_gallery
        }
        if (isShowing) {
            GeneralUtils.showToast(context, context.getString(messageId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The root stays invisible while the rendering context starts, so the user never sees an
        // unbound layout.
        binding.root.visibility = View.INVISIBLE
        scope.launch {
            contentRenderingContext.start()
            binding.root.visibility = View.VISIBLE
            setupViews()
        }
    }

    /**
     * Without permission, this shows the failure toast and exports nothing. With permission, it
     * exports the content as "image" with no MIME types. The file at localPath is saved on
     * Dispatchers.Default, off the main thread. The toast then reports the result of that save. If
     * the export fails, the error is logged and the dialog is dismissed.
     */
    fun onSaveToGallery() {
        if (checkForPermission()) {
            val shareMetadata = ContentMetadata(contentMetadata).apply {
                shareAs = "image"
                supportedMimeTypes = listOf()
            }
            scope.launch {
                contentRenderingContext ?: return@launch
                contentRenderingContext.export(content, shareMetadata)
                    .onSuccess { output ->
                        val isSuccessful =
                            withContext(Dispatchers.Default) {
                                FileUtil.saveImageToGallery(output.localPath)
                            }
                        notifyStickerShared(content)
                        showSaveToGalleryToast(isSuccessful)
                    }.exceptionOrNull()?.let { exception ->
                        BLog.printStackTrace(exception)
                        dismiss()
                    }
            }
        } else {
            showSaveToGalleryToast(false)
        }
    }

    /**
     * Disposing here ties the rendering context's lifetime to the dialog's visible life, which
     * began with start() in onCreate.
     */
    override fun onStop() {
        super.onStop()
        contentRenderingContext.dispose()
    }
}
