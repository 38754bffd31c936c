/*
 * The pixel size is fixed once in the constructor; layout then asks for each item's offsets.
 */
package com.mivorio.dev660614.app689742;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts a gap of the given dp between neighbouring grid items, half on each side. */
public final class ItemSpacing extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public ItemSpacing(final Context context, final float dp) {
        // Example: 4 dp at density 2.0 gives 8 px, so halfSpace is 4; an odd 5 px truncates to 2,
        // which leaves a 4 px gap.
        halfSpace = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Items at the edge get only halfSpace toward the list's border, since nothing adjoins
        // them there.
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
