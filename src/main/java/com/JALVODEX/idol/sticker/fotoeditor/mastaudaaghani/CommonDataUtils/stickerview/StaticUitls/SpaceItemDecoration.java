/*
 * Pads every RecyclerView item by the same amount on all four sides: the space given to the
 * constructor, halved.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Half the space on every side of each item, so neighbours end up one space apart (the lists add
 * the other half as side padding).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops odd remainders: a space of 5 gives 2 per side, so neighbours sit
        // 4 apart.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
