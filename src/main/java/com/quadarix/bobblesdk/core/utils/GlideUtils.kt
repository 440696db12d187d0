/*
 * Extension helpers that drive Glide loads for bitmaps, files, drawables and ImageViews, either
 * fire-and-forget or as suspending calls. Each suspending variant turns Glide's callbacks (a
 * CustomTarget or a GlideRequestListener) into a coroutine result with
 * suspendCancellableCoroutine. It resumes through resumeIfActive, so only the first callback while
 * the continuation is active decides the result. Most helpers first check
 * GeneralUtils.isValidContextForGlide and return null, false or nothing without starting a load
 * when it fails. The bitmap, file and drawable loaders register cancellation handlers that clear
 * their target. downloadImageAndCopyToDirectory chains the file loaders with FileUtil.copy on the
 * IO dispatcher.
 */
package com.quadarix.bobblesdk.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Resolves to the bitmap, or to null on an invalid context, a failed load or a clear. A null size
 * becomes Target.SIZE_ORIGINAL, and the default memoryCache=false skips Glide's memory cache.
 */
suspend fun Context.downloadBitmapSync(
    url: String,
    memoryCache: Boolean = false,
    size: Int? = null
): Bitmap? {
    return suspendCancellableCoroutine { continuation ->
        if (!GeneralUtils.isValidContextForGlide(this)) {
            // Resumes before any request is made, so no cancellation handler is registered on this
            // path.
            continuation.resumeIfActive(null)
            return@suspendCancellableCoroutine
        }
        val target = object : CustomTarget<Bitmap>() {
            // A clear before the resource arrives resolves to null, so the caller does not stay
            // suspended.
            override fun onLoadCleared(placeholder: Drawable?) {
                continuation.resumeIfActive(null)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                continuation.resumeIfActive(null)
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                continuation.resumeIfActive(resource)
            }
        }
        Glide.with(this).asBitmap().load(url).override(size ?: Target.SIZE_ORIGINAL)
            .skipMemoryCache(!memoryCache).into(target)
        continuation.invokeOnCancellation {
            // The context is checked again because it may have become invalid by the time the
            // coroutine is cancelled.
            if (GeneralUtils.isValidContextForGlide(this)) {
                Glide.with(this).clear(target)
            }
        }
    }
}

/**
 * Returns false at once on an invalid context; otherwise it suspends until the listener reports
 * success. No cancellation handler is registered, so cancelling the caller leaves the request
 * bound to the view.
 */
suspend fun ImageView.loadImageUrlAsync(url: String, requestOptions: RequestOptions? = null): Boolean {
    if (!GeneralUtils.isValidContextForGlide(context)) {
        return false
    }
    return suspendCancellableCoroutine { continuation ->
        val request = Glide.with(context).load(url).placeholder(null)
            .listener(object : GlideRequestListener {
                override fun onComplete(success: Boolean) {
                    continuation.resumeIfActive(success)
                }
            })
        requestOptions?.let { request.apply(it) }
        request.into(this)
    }
}

/**
 * Runs on Dispatchers.IO. With forceCache it reads only Glide's cache; otherwise it downloads. A
 * null file returns false through label l. Any exception, including the one raised when
 * downloadImageAsFileSync cancels on failure, is caught by runCatching and yields false. Otherwise
 * the result is FileUtil.copy's Boolean, and the destination is outputDirectory joined with
 * getFileNameFromUrl().
 */
suspend inline fun downloadImageAndCopyToDirectory(
    imageUrl: String,
    outputDirectory: String,
    forceCache: Boolean = false,
): Boolean = withContext(Dispatchers.IO) l@{
    runCatching {
        val file =
            when (forceCache) {
                true -> BobbleCoreSDK.applicationContext.retrieveImageFromGlideCache(imageUrl)
                false -> BobbleCoreSDK.applicationContext.downloadImageAsFileSync(imageUrl)
            }
                ?: return@l false
        FileUtil.copy(
            file.absolutePath,
            outputDirectory.joinPath(
                imageUrl.getFileNameFromUrl()
            )
        )
    }.getOrDefault(false)
}

/**
 * onlyRetrieveFromCache(true) means nothing is fetched from the network. A cache miss reaches
 * onLoadFailed and yields null, while a clear cancels the continuation, so the caller gets an
 * exception instead of null.
 */
suspend fun Context.retrieveImageFromGlideCache(url: String) =
    suspendCancellableCoroutine<File?> { continuation ->
        runCatching {
            val target = object : CustomTarget<File>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    continuation.cancel(Exception("Failed to load"))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    continuation.resumeIfActive(null)
                }

                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    continuation.resumeIfActive(resource)
                }
            }
            Glide.with(this).asFile().onlyRetrieveFromCache(true)
                .load(url).into(target)
            continuation.invokeOnCancellation {
                Glide.with(this).clear(target)
            }
        }
    }


/**
 * Like loadImageUrlAsync, but at Priority.IMMEDIATE and with errorDrawable shown on failure. The
 * Boolean is still the listener's success flag, so showing the error resource returns false.
 */
suspend fun ImageView.loadImageUrlAsyncWithErrorDrawable(url: String, errorDrawable: Int): Boolean {
    if (!GeneralUtils.isValidContextForGlide(context)) {
        return false
    }
    return suspendCancellableCoroutine { continuation ->
        Glide.with(context).load(url)
            .priority(Priority.IMMEDIATE)
            .placeholder(null)
            .error(errorDrawable)
            .listener(object : GlideRequestListener {
                override fun onComplete(success: Boolean) {
                    continuation.resumeIfActive(success)
                }
            })
            .into(this)
    }
}

/**
 * Never returns null. Both a failure and a clear cancel the continuation with an exception, which
 * the caller must catch. No context check is made here.
 */
suspend fun Context.downloadImageAsFileSync(url: String) =
    suspendCancellableCoroutine<File> { continuation ->
        val target = object : CustomTarget<File>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                continuation.cancel(Exception("Failed to load"))
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                continuation.cancel(Exception("Failed to load"))
            }

            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                continuation.resumeIfActive(resource)
            }
        }
        Glide.with(this).asFile().load(url).into(target)
        continuation.invokeOnCancellation {
            Glide.with(this).clear(target)
        }
    }


/**
 * Same flow as loadImageUrlAsync, at Priority.IMMEDIATE and without extra options.
 */
suspend fun ImageView.loadImageUrlAsyncWithPriorityImmediate(url: String): Boolean {
    if (!GeneralUtils.isValidContextForGlide(context)) {
        return false
    }
    return suspendCancellableCoroutine<Boolean> { continuation ->
        Glide.with(context).load(url).priority(Priority.IMMEDIATE)
            .placeholder(null).listener(object : GlideRequestListener {
                override fun onComplete(success: Boolean) {
                    continuation.resumeIfActive(success)
                }
            }).into(this)
    }
}

/**
 * A null url or an invalid context does nothing. Otherwise download runs in
 * BobbleCoreSDK.applicationScope, so the caller neither waits for it nor observes its result.
 */
fun Context.preloadImage(url: String?) {
    if (url == null || GeneralUtils.isValidContextForGlide(this).not()) {
        return
    }
    BobbleCoreSDK.applicationScope.launch {
        download(url, "", "", 1, library = DownloadLibrary.GLIDE)
    }
}


/**
 * Accepts any model that Glide's load takes. The defaults cache on disk with DiskCacheStrategy.ALL
 * and skip the memory cache.
 */
@SuppressLint("SuspiciousIndentation")
fun ImageView.renderAny(
    any: Any,
    memoryCache: Boolean = false,
    diskCache: Boolean = true,
    transform: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
) {
    if (GeneralUtils.isValidContextForGlide(context).not()) {
        return
    }
    Glide.with(context).load(any)
        .diskCacheStrategy(if (diskCache) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
        .skipMemoryCache(!memoryCache)
        .run {
            // A supplied transform replaces the default, so placeholder(null) is applied only when
            // transform is null.
            transform?.invoke(this) ?: placeholder(null)
        }
        .into(this)
}

/**
 * Without a transform the request goes to the view unchanged, with Glide's own defaults for
 * caching.
 */
fun ImageView.renderUrl(
    url: String,
    transform: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
) {
    if (GeneralUtils.isValidContextForGlide(context).not()) {
        return
    }

    Glide.with(context).load(url).run {
        transform?.invoke(this) ?: this
    }.into(this)
}

fun ImageView.renderUrlFit(
    url: String,
) {
    // The scale type is set before the context check, so it changes even when no load is started.
    scaleType=ImageView.ScaleType.FIT_XY
    if (GeneralUtils.isValidContextForGlide(context).not()) {
        return
    }

    Glide.with(context).load(url).into(this)
}

fun ImageView.renderBitmap(
    bitmap: Bitmap,
    memoryCache: Boolean = false,
    transform: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)?=null
) {
    if (GeneralUtils.isValidContextForGlide(context).not()) {
        return
    }
    Glide.with(context).load(bitmap).skipMemoryCache(!memoryCache)
        .run {
            transform?.invoke(this) ?: this
        }.into(this)
}

/**
 * The view is forced to FIT_XY, and memory caching follows memoryCache as in renderBitmap.
 */
fun ImageView.renderBitmapFit(
    bitmap: Bitmap,
    memoryCache: Boolean = false,
) {
    scaleType=ImageView.ScaleType.FIT_XY
    if (GeneralUtils.isValidContextForGlide(context).not()) {
        return
    }
    Glide.with(context).load(bitmap).skipMemoryCache(!memoryCache)
        .into(this)
}

fun ImageView.renderDrawable(drawable: Drawable) {
    if (GeneralUtils.isValidContextForGlide(context).not()) {
        return
    }
    Glide.with(context).load(drawable).into(this)
}

/**
 * circleCrop clips the drawable to a circle. The drawable may be null and is handed to Glide as
 * is.
 */
fun ImageView.renderRoundedDrawable(drawable: Drawable?) {
    if (GeneralUtils.isValidContextForGlide(context).not()) {
        return
    }
    Glide.with(context).load(drawable).circleCrop().into(this)
}


/**
 * Wraps the outcome in a Result: success with the loaded drawable, success with the error drawable
 * when Glide supplies one on failure, and failure otherwise, including on a clear. There is no
 * context check here.
 */
suspend fun Context.loadDrawableSyncResult(
    url: String,
    memoryCache: Boolean = false,
    requestBuilder: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)?=null,
):Result<Drawable> {
    return suspendCancellableCoroutine { continuation ->
        val target =object : CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                continuation.resumeIfActive(Result.failure(Exception()))
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                if (errorDrawable!=null){
                    continuation.resumeIfActive(Result.success(errorDrawable))
                }else{
                    continuation.resumeIfActive(Result.failure(Exception()))
                }
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                continuation.resumeIfActive(Result.success(resource))
            }
        }
        // requestBuilder runs after skipMemoryCache, so its options are applied on top of the
        // memory-cache setting.
        Glide.with(this).load(url).skipMemoryCache(!memoryCache).let {
            requestBuilder?.invoke(it)?:it
        }.into(target)
        continuation.invokeOnCancellation {
            Glide.with(this).clear(target)
        }
    }
}
/**
 * Resolves to false on an invalid context, otherwise to the listener's success flag once the
 * bitmap is shown. No cancellation handler is registered.
 */
suspend fun ImageView.renderBitmapSync(bitmap: Bitmap, memoryCache: Boolean = false) =
    suspendCancellableCoroutine<Boolean> { continuation ->
        if (GeneralUtils.isValidContextForGlide(context).not()) {
            continuation.resumeIfActive(false)
            return@suspendCancellableCoroutine
        }
        Glide.with(context).load(bitmap).skipMemoryCache(!memoryCache)
            .listener(object : GlideRequestListener {
                override fun onComplete(success: Boolean) {
                    continuation.resumeIfActive(success)
                }
            }).into(this)
    }



/**
 * Resumes only while the continuation is active. A later callback, such as a clear after
 * onResourceReady or any callback after cancellation, therefore does not resume it a second time.
 */
fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    if (isActive) resumeWith(Result.success(value))
}
