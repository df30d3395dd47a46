package com.garratro.saxplayer.simpleimagegallery.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.R;

/**
 * A grid cell; transitionView is the image shared with the full-size fragment.
 */
public class ImageHolder extends RecyclerView.ViewHolder {
    /**
     * The cell's R.id.image view, both showing the thumbnail and used as the shared element.
     */
    public ImageView transitionView;

    public ImageHolder(View itemView) {
        super(itemView);
        transitionView = itemView.findViewById(R.id.image);
    }
}
