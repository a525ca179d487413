/*
 * Spaces RecyclerView cells evenly by giving every cell the same inset on all four sides, fixed
 * when the decoration is made.
 */
package com.mivorio.dev623844.app884313;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half the spacing on every side of each cell, so neighbouring cells stand the whole
 * spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converts dp to pixels and halves the result, rounding. For example, 8 dp at density 2 is
        // 16 px, so 8 px go on each side.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
