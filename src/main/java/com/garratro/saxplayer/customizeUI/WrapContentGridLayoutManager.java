/*
 * A grid layout manager that turns off predictive item animations and swallows an
 * IndexOutOfBoundsException thrown during child layout, so that layout pass ends without throwing.
 */
package com.garratro.saxplayer.customizeUI;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations () {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The caught exception is dropped without logging, unlike the linear variant, which prints
        // it.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
