/*
 * A linear layout manager with predictive item animations turned off; an IndexOutOfBoundsException
 * from child layout is caught and printed instead of being thrown.
 */
package com.garratro.saxplayer.customizeUI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Constructor used for XML inflation; LinearLayoutManager reads orientation and layout flags
     * from attrs.
     */
    public WrapContentLinearLayoutManager( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false means RecyclerView runs no pre-layout pass for predictive add and remove
     * animations.
     */
    @Override
    public boolean supportsPredictiveItemAnimations () {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
