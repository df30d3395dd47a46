/*
 * Binds a list of FolderItem to rows that show the name, the image count and a thumbnail loaded by
 * Glide from the folder's image path. A tap passes the folder's path and name to
 * FolderClickListener.onFolderClick. FolderHolder looks up the three views once per inflated row,
 * so binding only sets their contents.
 */
package com.garratro.saxplayer.simpleimagegallery.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garratro.saxplayer.R;

import java.util.ArrayList;

/**
 * Lists image folders with their name, image count and one of their images as thumbnail.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    private ArrayList<FolderItem> folders;
    private Context context;
    private FolderClickListener listener;

    public FolderAdapter(ArrayList<FolderItem> folders, Context context, FolderClickListener listener) {
        this.folders = folders;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallery_folder_row, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        // folder is final so the click listener created below reports the folder bound at this
        // position; when a recycled row is bound again, it gets a new listener.
        final FolderItem folder = folders.get(position);
        holder.name.setText(folder.getName());
        // The count is an int and is turned into text first; passing the int straight to setText
        // would make it be read as a string resource id.
        holder.count.setText(String.valueOf(folder.getCount()));
        Glide.with(context).load(folder.getImagePath()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFolderClick(folder.getPath(), folder.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is the caller's own object, not a copy, so changes to it show only after the
        // adapter is notified.
        return folders.size();
    }

    class FolderHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView count;

        FolderHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.folderThumbnail);
            name = itemView.findViewById(R.id.folderName);
            count = itemView.findViewById(R.id.folderCount);
        }
    }
}
