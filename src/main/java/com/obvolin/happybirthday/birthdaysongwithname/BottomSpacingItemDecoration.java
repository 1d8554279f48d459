/*
 * Adds the same fixed pixel gap below each item of a RecyclerView and leaves the other three sides
 * untouched.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap under every item of a list.
 */
public class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BottomSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView clears outRect before this call, so left, top and right stay 0 and only the
        // bottom gap applies.
        outRect.bottom = spacing;
    }
}
