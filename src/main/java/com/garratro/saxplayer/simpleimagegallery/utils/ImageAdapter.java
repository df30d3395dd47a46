/*
 * Binds each ImageItem to a grid cell by loading its path with Glide into the holder's
 * transitionView. A tap hands onImageClick the holder, the position and the whole list, so the
 * receiver can open the full-size view at that index and page through all the images.
 */
package com.garratro.saxplayer.simpleimagegallery.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garratro.saxplayer.R;

import java.util.ArrayList;

/**
 * Shows a folder's images as grid cells. Each image's transition name is its position plus
 * "picture", the shared element name ImageDisplay gives the fragment transaction.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
    private ArrayList<ImageItem> images;
    private Context context;
    private FolderClickListener listener;

    public ImageAdapter(ArrayList<ImageItem> images, Context context, FolderClickListener listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_image_cell, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        // Set on every bind because cells are recycled: a cell reused for position 3 must be
        // renamed 3picture, or the transition would pick the wrong view.
        ViewCompat.setTransitionName(holder.transitionView, position + "picture");
        Glide.with(context).load(images.get(position).getPath()).into(holder.transitionView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the holder gives the receiver the exact view whose transition name
                // matches the shared element.
                listener.onImageClick(holder, position, images);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
