/*
 * Sets item offsets in a RecyclerView so that the list and its items are all framed by one equal
 * gap.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same gap around every item of a list: on all four sides of the first item, and on all but
 * the top of the others, so neighbours are one gap apart.
 */
public class EdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public EdgeSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only position 0 gets a top gap, so the gap between two neighbours is the one bottom gap.
        // Example with spacing 16: item 0 gets 16,16,16,16 and item 1 gets 16,0,16,16. An item
        // mid-removal reports NO_POSITION (-1) and so gets no top gap.
        outRect.set(spacing, parent.getChildAdapterPosition(view) == 0 ? spacing : 0, spacing, spacing);
    }
}
