/*
 * Loads an image from a URL with Glide and reports through two optional callbacks: the
 * ImageLoadListener hears only success or failure, while the DrawableLoadCallback receives the
 * drawable itself and hears when it is cleared. On success Glide calls the request listener first
 * and the target after it, because the listener returns false. Animated results are then set to
 * repeat without end and started. The load runs asynchronously, so load returns once the request
 * is started.
 */
package com.lorlemex.keyboard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

public final class ImageLoader {

    /**
     * A single shared instance; load itself is static and needs no instance.
     */
    public static final ImageLoader INSTANCE = new ImageLoader();

    public static final void load(
            Context context, ImageLoadListener listener,
            DrawableLoadCallback callback, String imageUrl
    ) {
        // This check runs outside the try, so a null context throws to the caller instead of being
        // printed and swallowed.
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            if (!CommonUtils.isContextUsable(context)) return;
            // A null or empty URL returns here, so neither callback is invoked.
            if ((imageUrl == null || imageUrl.length() == 0)) return;
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(
                                Drawable resource, Object model, Target<Drawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                            Intrinsics.checkNotNullParameter(resource, "resource");
                            Intrinsics.checkNotNullParameter(model, "model");
                            Intrinsics.checkNotNullParameter(dataSource, "dataSource");
                            if (listener != null)
                                listener.onResourceReady();
                            // Returning false lets Glide go on to deliver the drawable to the
                            // target below.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(
                                GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource
                        ) {
                            Intrinsics.checkNotNullParameter(target, "target");
                            if (e != null) e.printStackTrace();
                            if (listener != null) listener.onLoadFailed();
                            // Returning false lets Glide also notify the target, which does not
                            // override onLoadFailed.
                            return false;
                        }
                    })
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (callback != null)
                                callback.onLoadCleared();
                        }

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            Intrinsics.checkNotNullParameter(resource, "resource");
                            if (callback != null)
                                callback.onResourceReady(resource);
                            // Animated drawables loop forever and start right away
                            if (resource instanceof GifDrawable){
                                GifDrawable animatedDrawable = (GifDrawable) resource;
                                animatedDrawable.setLoopCount(-1);
                                animatedDrawable.start();
                            }
                            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && resource instanceof AnimatedImageDrawable){
                                AnimatedImageDrawable animatedDrawable = (AnimatedImageDrawable) resource;
                                animatedDrawable.setRepeatCount(-1);
                                animatedDrawable.start();
                            }
                        }
                    });
        } catch (Exception e) {
            // Only errors thrown while building and starting the request land here; failures
            // during the asynchronous load go to onLoadFailed instead.
            e.printStackTrace();
        }
    }

    private ImageLoader() {}

}
