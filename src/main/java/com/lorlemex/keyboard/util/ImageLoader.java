package com.lorlemex.keyboard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

import v4.a_2;

/**
 * Stateless holder for load; the private constructor leaves INSTANCE as the only instance.
 */
public final class ImageLoader {

    public static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Both listener and callback may be null. Returns without loading for an unusable context or a
     * null or empty URL. Exceptions while starting the request are printed, not thrown.
     */
    public static final void load(
            Context context, ImageLoadListener listener,
            DrawableLoadCallback callback, String imageUrl
    ) {
        gn.m_2.g(context, "context");
        try {
            if (!CommonUtils.isContextUsable(context)) return;
            if ((imageUrl == null || imageUrl.length() == 0)) return;
            com.bumptech.glide.c_2.u(context)
                    .t(imageUrl)
                    .diskCacheStrategy(x4.a_2.c)
                    .h(new com.bumptech.glide.request.g_2<Drawable>() {
                        @Override
                        public boolean onResourceReady(
                                Drawable resource, Object model, l5.j_2<Drawable> target,
                                a_2 dataSource, boolean isFirstResource) {
                            gn.m_2.g(resource, "resource");
                            gn.m_2.g(model, "model");
                            gn.m_2.g(dataSource, "dataSource");
                            if (listener != null)
                                listener.onResourceReady();
                            // Returning false lets Glide go on to deliver the drawable to the
                            // target below, so callback still fires.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(
                                GlideException e, Object model, l5.j_2<Drawable> target,
                                boolean isFirstResource
                        ) {
                            gn.m_2.g(target, "target");
                            if (e != null) e.printStackTrace();
                            if (listener != null) listener.onLoadFailed();
                            // Returning false lets Glide pass the failure on to the target as
                            // usual.
                            return false;
                        }
                    })
                    .s(new l5.c_2<Drawable>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (callback != null)
                                callback.onLoadCleared();
                        }

                        @Override
                        public void onResourceReady(Drawable resource, m5.b_2<? super Drawable> transition) {
                            gn.m_2.g(resource, "resource");
                            // callback sees the drawable before its loop count is set and it is
                            // started.
                            if (callback != null)
                                callback.onResourceReady(resource);
                            // Animated drawables loop forever and start right away
                            if (resource instanceof h5.c_2){
                                h5.c_2 animatedDrawable = (h5.c_2) resource;
                                animatedDrawable.n(-1);
                                animatedDrawable.start();
                            }
                            else if (resource instanceof u4.m_2){
                                u4.m_2 animatedDrawable = (u4.m_2) resource;
                                animatedDrawable.o(-1);
                                animatedDrawable.start();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageLoader() {}

}
