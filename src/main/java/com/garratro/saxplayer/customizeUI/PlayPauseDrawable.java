/*
 * Draws both shapes from one path whose corner points are interpolated by a single fraction. At 0
 * the path is two pause bars, and at 1 it is two halves that meet to form a right-pointing play
 * triangle. showPlay and showPause move the fraction either at once or through a short animation.
 * Each change calls invalidateSelf, so the view holding the drawable redraws it.
 */
package com.garratro.saxplayer.customizeUI;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A play triangle or two pause bars. Each bar turns into one half of the triangle, so the change
 * can be animated.
 */
public class PlayPauseDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 0 shows the pause bars, 1 the play triangle. */
    private float fraction = 1f;
    private ValueAnimator animator;

    public PlayPauseDrawable() {
        paint.setColor(Color.WHITE);
    }

    public void showPlay(boolean animate) {
        moveTo(1f, animate);
    }

    public void showPause(boolean animate) {
        moveTo(0f, animate);
    }

    private void moveTo(float target, boolean animate) {
        // Cancels a running animation first, so that two animators never write to fraction at the
        // same time.
        if (animator != null) animator.cancel();
        if (!animate) {
            fraction = target;
            invalidateSelf();
            return;
        }
        // Starts from the current fraction rather than the far end. A reversal mid-animation, say
        // from 0.4 back to 0, therefore continues smoothly over 200 ms.
        animator = ValueAnimator.ofFloat(fraction, target).setDuration(200);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The shape fills a square half the size of the shorter side, centred in the bounds. For
        // 120x90 bounds, size is 45, so the square starts 22.5 left of and 22.5 above the centre.
        float size = Math.min(b.width(), b.height()) / 2f;
        float left = b.exactCenterX() - size / 2, top = b.exactCenterY() - size / 2;
        // With size 45, each bar is 15 wide and mid is 22.5. At f=0 the left bar spans x 0 to 15
        // and the right bar spans x 30 to 45, each the full 45 high.
        float bar = size / 3, mid = size / 2, f = fraction;
        path.reset();
        // Left bar -> left half of the triangle
        path.moveTo(left, top);
        // At f=1 the inner edge of the left bar moves to x 22.5 and narrows to y 11.25 to 33.75,
        // which gives the left half of the triangle.
        path.lineTo(left + lerp(bar, mid, f), top + lerp(0, size / 4, f));
        path.lineTo(left + lerp(bar, mid, f), top + lerp(size, size * 3 / 4, f));
        path.lineTo(left, top + size);
        path.close();
        // Right bar -> right half of the triangle
        path.moveTo(left + lerp(size - bar, mid, f), top + lerp(0, size / 4, f));
        // At f=1 both right corners meet at (45, 22.5), the tip of the triangle. That leaves a
        // triangle from the shared inner edge at x 22.5 to the tip.
        path.lineTo(left + size, top + lerp(0, mid, f));
        path.lineTo(left + size, top + lerp(size, mid, f));
        path.lineTo(left + lerp(size - bar, mid, f), top + lerp(size, size * 3 / 4, f));
        path.close();
        canvas.drawPath(path, paint);
    }

    private static float lerp(float from, float to, float f) {
        return from + (to - from) * f;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the path covers only part of the bounds and the paint's alpha can
        // change.
        return PixelFormat.TRANSLUCENT;
    }
}
