/*
 * An icon view that returns false from requestRectangleOnScreen and skips the default handling, so
 * requests to bring it into view do not scroll its parent.
 */
package com.garratro.saxplayer.customizeUI;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class NonScrollImageView extends MaterialIconView {

    public NonScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        return false;
    }
}
