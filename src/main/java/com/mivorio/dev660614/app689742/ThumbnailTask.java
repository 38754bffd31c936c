/*
 * Holds the target view and its path until the loader calls onLoaded.
 */
package com.mivorio.dev660614.app689742;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Puts a loaded photo into its view, unless the view has been bound to another path since. */
public final class ThumbnailTask {

    private final ImageView view;
    private final String path;

    public ThumbnailTask(final ImageView view, final String path) {
        this.view = view;
        this.path = path;
    }

    void onLoaded(final BitmapDrawable drawable) {
        // A null or different tag fails the equals check, so a recycled view keeps its new
        // content.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled.
            view.setTag(null);
        }
    }
}
