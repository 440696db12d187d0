/*
 * Decides whether the editor the keyboard is connected to may receive fonts or shared content, and
 * shares a sticker into it. Sharing runs off the main thread: a Glide file download, a copy into a
 * nested resources/stickers directory, then CommonUtils.shareSticker. The sticker name goes to the
 * input on the main thread, before the share for non-webp files and after it for webp ones. The
 * object holds no state of its own and reads everything from the keyboard, language and
 * application singletons.
 */
package app.sticker

import ai.mint.keyboard.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.webkit.MimeTypeMap
import app.language.ActiveLanguages
import com.android.inputmethod.indic.InputAttributes
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.bumptech.glide.Glide
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.ApplicationManager
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.StorageUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.io.File
import java.util.Locale

object StickerShareHelper {

    @JvmStatic
    fun isWebpSticker(filePath: String): Boolean {
        val mimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()
        // The suffix check is case-sensitive and a null mime list gives false, so "a/b.WEBP", or a
        // keyboard that reports no mime types, counts as not webp.
        return filePath.endsWith(".webp") && mimeTypes != null && mimeTypes.contains("image/webp.wasticker");
    }

    @JvmStatic
    fun isFontSupported(packageName: String?, attribute: InputAttributes): Boolean {
        try {
            // All four conditions must hold, and any exception from the singletons is printed and
            // turned into false.
            if (packageName != null && attribute.mIsGeneralTextInput &&
                ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode() != null &&
                ApplicationManager.getInstance().isValidFontApplication(packageName)
            ) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun toKeyboardName(input: String): String {
        try {
            // Only spaces become underscores, so "Hindi Main" gives "kb_hindi_main" and an empty
            // input gives "kb_". Locale.ROOT keeps the lowercasing the same whatever the device
            // locale is.
            return ("kb_" + input.replace(" ", "_")).lowercase(Locale.ROOT)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }


    @JvmStatic
    suspend fun shareSticker(finalStickerPath: String?, stickerName: String) {
        // Every failure inside is printed and swallowed, so a caller never sees an exception and
        // cannot tell whether the share worked.
        withContext(Dispatchers.IO) {
            try {
                if (finalStickerPath != null) {
                    // The extension comes from the source path rather than from the downloaded
                    // file, so the copy carries the sticker's real type. The base name comes from
                    // the downloaded file.
                    val extension =
                        MimeTypeMap.getFileExtensionFromUrl(finalStickerPath)
                    val file = downloadImage(
                        BobbleApp.getInstance().applicationContext,
                        finalStickerPath
                    )
                    val uri = withContext(Dispatchers.IO) {
                        val rootDirectory = StorageUtils.createNestedDirectory(
                            BobbleApp.getInstance(),
                            "resources",
                            "stickers"
                        )
                        val fileDestination = FileUtil.join(
                            rootDirectory,
                            file.nameWithoutExtension + "." + extension
                        )
                        FileUtil.copy(file.absolutePath, fileDestination)
                        fileDestination
                    }
                    // The copied file's path string is both the webp test input and the Uri handed
                    // to the share call.
                    val isWebp = isWebpSticker(uri)
                    val fileUri = Uri.parse(uri)
                    withContext(Dispatchers.Main) {
                        // A non-webp sticker sends its name as text before the file is shared. A
                        // webp sticker gets the bullet text only after the share in the block
                        // further down.
                        if (!isWebp) {
                            KeyboardSwitcher.getInstance().bobbleKeyboard?.sendTextToConnectedInput(
                                stickerName
                            )
                        }
                    }
                    val context = BobbleApp.getInstance()
                    val bobble_keyboard: String = BobbleKeyboard.packageName ?: ""
                    CommonUtils.shareSticker(
                        context,
                        bobble_keyboard,
                        stickerName,
                        fileUri,
                        KeyboardSwitcher.getInstance()
                    )
                    withContext(Dispatchers.Main) {
                        if (isWebp) {
                            KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextBullet(
                                stickerName
                            )
                        }
                    }
                } else {
                    // With no path, only the name is committed, and an empty name does nothing at
                    // all.
                    if (stickerName.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextBullet(
                                stickerName
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Downloads the image at the given url into a file
     *
     * @return downloaded file
     */
    private suspend fun downloadImage(context: Context, url: String): File =
        suspendCancellableCoroutine { cont ->
            try {
                val futureTarget = object : CustomTarget<File>() {
                    override fun onResourceReady(
                        resource: File, glideAnimation: Transition<in File>?
                    ) {
                        cont.resume(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        cont.cancel(Exception("Failed to download content"))
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // A failed load ends the suspended wait with a failure, so the caller
                        // does not stay suspended.
                        cont.cancel(Exception("Failed to download content"))
                    }
                }
                if (CommonUtils.isContextUsable(context)) {
                    Glide.with(context)
                        .asFile()
                        .load(url)
                        .into(futureTarget)
                }
                // If the waiting coroutine is cancelled, clearing the target stops Glide from
                // delivering into a continuation that has already finished.
                cont.invokeOnCancellation {
                    Glide.with(context)
                        .clear(futureTarget)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    @JvmStatic
    fun isContentSupported(attribute: InputAttributes, packageName: String?): Boolean {
        try {
            // Content is allowed only in general text fields that are not secure, search or web
            // fields, and only for a package the application manager accepts. A null package or
            // any exception gives false.
            if (!attribute.isSecureField() && !attribute.mIsSearch && !attribute.mIsWeb
                && packageName != null
                && ApplicationManager.getInstance().isValidContentApplication(packageName)
                && attribute.mIsGeneralTextInput
            ) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return false
    }


    fun showSharingNotSupported(context: Context): Boolean {
        //special case for the keyboard's own app
        if (BobbleKeyboard.packageName == "ai.mint.keyboard") {
            // The app label fills the placeholder in the format string, so the toast names the app
            // that cannot take images. Every other package returns false without showing a toast.
            val appName = AppHelper.getAppLabel(context, "ai.mint.keyboard")
            GeneralUtils.showToast(
                context,
                String.format(
                    context.getString(R.string.does_not_support_image_sharing),
                    appName
                )
            )
            return true
        }
        return false
    }
}
