// Stand-in for com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar (previewseekbar-exoplayer 3.1.1); that
// module is not served, the core one is. An ExoPlayer DefaultTimeBar whose scrubbing drives the core's
// PreviewDelegate: it shows the sibling FrameLayout named by app:previewFrameLayout, calls the PreviewLoader with
// position and duration, and tells the PreviewBar.OnScrubListeners.
package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.PreviewDelegate;
import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.R;
import com.github.rubensousa.previewseekbar.animator.PreviewAnimator;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

public class PreviewTimeBar extends DefaultTimeBar implements PreviewBar {

    private final PreviewDelegate delegate = new PreviewDelegate(this);
    private final int previewId;
    /**
     * Starts at DEFAULT_SCRUBBER_COLOR even when the layout sets app:scrubber_color. Until
     * setPreviewThumbTint runs, getScrubberColor can differ from the scrubber DefaultTimeBar
     * draws. The library's view takes this colour from the time bar's attributes.
     */
    private int scrubberColor = DEFAULT_SCRUBBER_COLOR;
    private int progress;
    private int duration;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreviewSeekBar);
        previewId = a.getResourceId(R.styleable.PreviewSeekBar_previewFrameLayout, View.NO_ID);
        delegate.setPreviewEnabled(a.getBoolean(R.styleable.PreviewSeekBar_previewEnabled, true));
        delegate.setAnimationEnabled(a.getBoolean(R.styleable.PreviewSeekBar_previewAnimationEnabled, true));
        delegate.setAutoHidePreview(a.getBoolean(R.styleable.PreviewSeekBar_previewAutoHide, true));
        a.recycle();
        addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                progress = (int) position;
                delegate.onScrubStart();
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                progress = (int) position;
                delegate.onScrubMove(progress, true);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                progress = (int) position;
                delegate.onScrubStop();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameLayout previewView = PreviewDelegate.findPreviewView((ViewGroup) getParent(), previewId);
        if (!delegate.isPreviewViewAttached() && previewView != null) delegate.attachPreviewView(previewView);
    }

    @Override
    public void setPosition(long position) {
        super.setPosition(position);
        progress = (int) position;
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = (int) duration;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getMax() {
        return duration;
    }

    @Override
    public int getThumbOffset() {
        return (int) (DEFAULT_SCRUBBER_ENABLED_SIZE_DP * getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public int getScrubberColor() {
        return scrubberColor;
    }

    @Override
    public boolean isShowingPreview() {
        return delegate.isShowingPreview();
    }

    @Override
    public boolean isPreviewEnabled() {
        return delegate.isPreviewEnabled();
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {
        delegate.setPreviewEnabled(enabled);
    }

    @Override
    public void showPreview() {
        delegate.show();
    }

    @Override
    public void hidePreview() {
        delegate.hide();
    }

    @Override
    public void setAutoHidePreview(boolean autoHide) {
        delegate.setAutoHidePreview(autoHide);
    }

    @Override
    public void setPreviewAnimator(PreviewAnimator animator) {
        delegate.setAnimator(animator);
    }

    @Override
    public void setPreviewAnimationEnabled(boolean enabled) {
        delegate.setAnimationEnabled(enabled);
    }

    @Override
    public void setPreviewLoader(PreviewLoader loader) {
        delegate.setPreviewLoader(loader);
    }

    @Override
    public void setPreviewThumbTint(int color) {
        setScrubberColor(color);
        scrubberColor = color;
    }

    @Override
    public void setPreviewThumbTintResource(int colorResource) {
        setPreviewThumbTint(ContextCompat.getColor(getContext(), colorResource));
    }

    @Override
    public void attachPreviewView(FrameLayout previewView) {
        delegate.attachPreviewView(previewView);
    }

    @Override
    public void addOnScrubListener(PreviewBar.OnScrubListener listener) {
        delegate.addOnScrubListener(listener);
    }

    @Override
    public void removeOnScrubListener(PreviewBar.OnScrubListener listener) {
        delegate.removeOnScrubListener(listener);
    }

    @Override
    public void addOnPreviewVisibilityListener(PreviewBar.OnPreviewVisibilityListener listener) {
        delegate.addOnPreviewVisibilityListener(listener);
    }

    @Override
    public void removeOnPreviewVisibilityListener(PreviewBar.OnPreviewVisibilityListener listener) {
        delegate.removeOnPreviewVisibilityListener(listener);
    }
}
