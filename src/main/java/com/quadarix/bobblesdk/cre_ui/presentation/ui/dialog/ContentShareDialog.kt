/*
 * Shows a dialog that previews one piece of content and lets the user send it to another app,
 * attach it through an attach-data app, or save it to the gallery. onCreate starts a rendering
 * context on the supplied scope, then reveals the layout and wires up the preview, the optional
 * on-the-fly text input and two horizontal option lists. Choosing an entry exports the content
 * through that same rendering context with adjusted metadata, then either launches the chosen
 * activity or writes the exported file to the gallery. The rendering context serves the preview
 * and every export, and is disposed in onStop.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.dialog

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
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
import kotlinx.coroutines.Dispatchers
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.core.adapters.ImageShareAsAdapter
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.cre_ui.ShareToastStringIds
import com.quadarix.bobblesdk.cre_ui.UiIconResourceIds
import com.quadarix.bobblesdk.cre_ui.UiStringResourceIds
import com.quadarix.bobblesdk.cre_ui.databinding.ContentShareBinding
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A null metadata argument falls back to a fresh ContentMetadata(); otherwise the field is built
 * from the given one through ContentMetadata's constructor.
 */
class ContentShareDialog(
    private val parentActivity: AppCompatActivity,
    private val content: BobbleContent,
    metadata: ContentMetadata?,
    private val scope: CoroutineScope,
    config: ContentRecommendationView.Config
) : Dialog(parentActivity, UiStringResourceIds.resourceId) {

    /**
     * Decides whether the attach row is offered at all; only STATIC content gets it.
     */
    private val isStaticContent = content.type == BobbleContent.Type.STATIC
    /**
     * Configured from the view config's screen name, keyboard flag and container app; start() runs
     * in onCreate before any view is wired, and dispose() runs in onStop.
     */
    private val renderingContext: ContentRenderingContext =
        ContentCoreSDK.newContentRenderingInstance().apply {
            screenName = config.screenName
            isKeyboardView = config.isKeyboardView
            packageName = config.containerApp
        }
    private var metadata: ContentMetadata =
        if (metadata != null) ContentMetadata(metadata) else ContentMetadata()
    private val binding = ContentShareBinding.inflate(layoutInflater)

    /**
     * From Android 10 (Q) on this is true without any check; below that it needs
     * WRITE_EXTERNAL_STORAGE granted, so on API 28 without the grant saveToGallery only shows the
     * failure toast.
     */
    private val hasStoragePermission: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

    private fun setupAttachOptions() {
        // For animated or any other non-static type, the attach title, list and spinner are all
        // hidden and no adapter is set.
        if (isStaticContent) {
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.type = "image/*"
            ImageShareAsAdapter(
                context,
                intent,
                false
            ).apply {
                sharingInterface = object : ImageShareAsAdapter.SharingOptionInterface {
                    override fun onLoadCompleted() {
                        binding.attachProgress.visibility = View.GONE
                    }

                    // Picks from this list reach exportContent with isSendAction false, so the
                    // export is tagged shareAs image.
                    override fun onOptionSelected(resolveInfo: ResolveInfo) {
                        exportContent(resolveInfo, false)
                    }
                }
            }.also {
                binding.attachRecycler.adapter = it
            }
        } else {
            binding.attachRecycler.visibility = View.GONE
            binding.attachProgress.visibility = View.GONE
            binding.attachTitle.visibility = View.GONE
        }
    }

    private fun setupSendOptions() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        ImageShareAsAdapter(
            context,
            intent,
            true
        ).apply {
            // Each list hides its own spinner once its adapter reports loading done.
            sharingInterface = object : ImageShareAsAdapter.SharingOptionInterface {
                override fun onLoadCompleted() {
                    binding.sendProgress.visibility = View.GONE
                }

                override fun onOptionSelected(resolveInfo: ResolveInfo) {
                    exportContent(resolveInfo, true)
                }

                // Only the send list overrides onSaveToGallery, routing it to the same
                // saveToGallery used from outside.
                override fun onSaveToGallery() {
                    saveToGallery()
                }
            }
        }.also {
            binding.sendRecycler.adapter = it
        }
    }

    /**
     * The read/write grant goes to the target package directly before launch. Any failure from
     * the grant or the launch is rethrown to the caller.
     */
    private fun launchWithUriGrant(name: ComponentName, uri: Uri) {
        runCatching {
            val androidVersion = Build.VERSION.SDK_INT
            context.grantUriPermission(
                name.packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            val attachIntent = Intent(Intent.ACTION_ATTACH_DATA).apply {
                // The launcher category is added only up to API 32 (S_V2); from API 33 on it is
                // left off.
                if (androidVersion <= Build.VERSION_CODES.S_V2) {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                }
                component = name
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // This assignment replaces the flags added on the two lines above, so the intent
                // carries only FLAG_ACTIVITY_NEW_TASK; the target's read/write access comes from
                // the earlier grantUriPermission call.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                setDataAndType(uri, "image/*")
            }
            context.startActivity(attachIntent)
        }.getOrThrow()
    }

    private fun bindContentView() {
        binding.contentView.apply {
            contentRenderingContext = renderingContext
            // A transparent placeholder leaves the preview area empty until rendering finishes.
            placeholder = ColorDrawable(Color.TRANSPARENT)
            setContent(content, metadata)
        }
    }

    private fun setupOtfInput() {
        // Without OTF support the input is hidden and no listener is attached, so metadata.otf is
        // never set here.
        if (!content.isOtfSupported) {
            binding.searchEdit.visibility = View.GONE
            return
        }
        // Any editor action, not only Done, writes the typed text into metadata.otf and re-renders
        // the preview; later exports build their metadata from this field, so they carry the same
        // text. Returning true consumes the action.
        binding.searchEdit.setOnEditorActionListener { _, _, _ ->
            binding.searchEdit.text?.let {
                metadata.otf = it.toString()
                binding.contentView.setContent(content, metadata)
                (parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                    ?.hideSoftInputFromWindow(binding.searchEdit.windowToken, 0)
            }
            true
        }
    }

    /**
     * Both option rows scroll horizontally.
     */
    private fun setupRecyclerViews() {
        with(binding) {
            sendRecycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            attachRecycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val itemDecorator =
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    ContextCompat.getDrawable(context, UiIconResourceIds.divider)?.let {
                        setDrawable(it)
                    }
                }
        }
    }

    /**
     * Runs only after renderingContext.start() has returned inside onCreate's coroutine, so the
     * preview never binds to an unstarted context.
     */
    private fun setupViews() {
        bindContentView()
        setupRecyclerViews()
        setupOtfInput()
        setupSendOptions()
        setupAttachOptions()
        with(binding) {
            closeButton.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Send picks set shareAs to sticker for STATIC, gif for ANIMATED and null for other types;
     * attach picks always use image. supportedMimeTypes is emptied in both cases.
     */
    private fun exportContent(resolveInfo: ResolveInfo, isSendAction: Boolean) {
        try {
            val newMetadata = ContentMetadata(metadata).also {
                if (isSendAction) {
                    it.shareAs = when (content.type) {
                        BobbleContent.Type.STATIC -> "sticker"
                        BobbleContent.Type.ANIMATED -> "gif"
                        else -> null
                    }
                } else {
                    it.shareAs = "image"
                }
                it.supportedMimeTypes = emptyList()
            }

            // The surrounding try only covers building the metadata and launching the coroutine;
            // an export failure is handled inside, by logging and dismissing the dialog.
            scope.launch {
                val res = renderingContext.export(content, newMetadata)
                res.onSuccess { output ->
                    shareOutput(output, resolveInfo, isSendAction)
                }
                res.exceptionOrNull()?.let {
                    BLog.printStackTrace(it)
                    dismiss()
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }

    private fun shareOutput(
        output: BobbleContentOutput,
        resolveInfo: ResolveInfo,
        isSendAction: Boolean
    ) {
        try {
            val appInfo = resolveInfo.activityInfo
            val appComponentName =
                ComponentName(appInfo.applicationInfo.packageName, appInfo.name)
            // A null shareUri throws here; the Throwable catch below logs it and the dialog stays
            // open.
            val outputUri: Uri = output.shareUri!!

            // Sending builds an explicit ACTION_SEND aimed at the chosen activity with the image
            // as EXTRA_STREAM; attaching goes through launchWithUriGrant instead.
            if (isSendAction) {
                val sendIntent = Intent(Intent.ACTION_SEND)
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    sendIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                }
                sendIntent.type = "image/*"
                // A random one of the content's share texts goes along with the image
                val shareText = content.shareTexts?.takeIf { it.isNotEmpty() }?.random()
                if (shareText != null) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                }
                with(sendIntent) {
                    putExtra(Intent.EXTRA_STREAM, outputUri)
                    // Flags are assigned before the read grant is added, so
                    // FLAG_GRANT_READ_URI_PERMISSION survives that assignment.
                    flags = 0x10008000
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    component = appComponentName
                }
                context.startActivity(sendIntent)
            } else {
                launchWithUriGrant(appComponentName, outputUri)
            }

            // Reached only if the launch did not throw; on any failure nothing is reported as
            // shared and the dialog remains visible.
            notifyStickerShared(content)
            dismiss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing is shown once the dialog is no longer showing, for example when it was dismissed
     * before a slow export finished.
     */
    private fun showResultToast(isSaved: Boolean) {
        with(context) {
            val resId =
                if (isSaved) ShareToastStringIds.saveSuccess else ShareToastStringIds.saveFailure
            if (isShowing) {
                GeneralUtils.showToast(this, getString(resId))
            }
        }
    }

    /**
     * Exports with shareAs image, writes the file at the output's local path to the gallery,
     * reports the share and toasts the boolean result; an export failure logs and dismisses
     * without a toast.
     */
    fun saveToGallery() {
        if (hasStoragePermission) {
            val newMetadata = ContentMetadata(metadata).also {
                it.shareAs = "image"
                it.supportedMimeTypes = emptyList()
            }
            scope.launch {
                renderingContext.export(content, newMetadata).onSuccess { output ->
                    val res = withContext(Dispatchers.Default) {
                        FileUtil.saveImageToGallery(output.localPath)
                    }
                    notifyStickerShared(content)
                    showResultToast(res)
                }.onFailure {
                    BLog.printStackTrace(it)
                    dismiss()
                }
            }
        } else {
            showResultToast(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        with(binding) {
            // The root stays invisible until the rendering context has started, so the user never
            // sees unwired views.
            this.root.visibility = View.INVISIBLE
            scope.launch {
                renderingContext.start()
                this@with.root.visibility = View.VISIBLE
                setupViews()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposes the shared context whenever the dialog stops, even if an export launched in the
        // scope is still pending.
        renderingContext.dispose()
    }
}
