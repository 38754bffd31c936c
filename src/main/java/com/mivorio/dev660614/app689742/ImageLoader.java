/*
 * Serves asset photos from an in-memory cache shared by the whole process. On a miss it starts a
 * Glide load, whose result fills the cache and then reaches the caller's ThumbnailTask. A null
 * return means the load is still pending.
 */
package com.mivorio.dev660614.app689742;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset photos through Glide, so the GlideConfiguration module applies, and keeps the
 * loaded drawables for later calls.
 */
public final class ImageLoader {

    /**
     * Tests reset this field by reflection, using its name.
     */
    private static ImageLoader instance;

    private final Context context;
    /**
     * Default LruCache sizing counts entries, so at most 32 drawables stay, and the least recently
     * used is dropped first.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(32);

    private ImageLoader(final Context context) {
        // The application context keeps this process-long singleton from holding on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(final Context context) {
        // Only the first caller's context is used; later calls ignore their argument.
        if (instance == null) instance = new ImageLoader(context);
        return instance;
    }

    /**
     * Returns the drawable at once when it is loaded already; otherwise returns null and hands it
     * to the task once Glide has decoded it.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailTask task) {
        final BitmapDrawable loaded = drawables.get(assetPath);
        if (loaded != null) return loaded;

        // Two calls for the same path before the first load finishes start two loads; the later
        // put replaces the cached drawable.
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, final GlideAnimation<? super Bitmap> animation) {
                // Glide delivers on the main thread, so the task may touch its view here.
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawables.put(assetPath, drawable);
                task.onLoaded(drawable);
            }
        });
        return null;
    }
}
