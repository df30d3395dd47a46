/*
 * Shows the play queue in a RecyclerView from an adapter-owned list of VideoItem entries that
 * setItems fills. Binding sets each row's title, duration and path, and Glide loads a thumbnail
 * from the file path. Tapping a row makes it PlaybackState's current video and starts the player
 * from position 0. The remove button drops that row's entry, publishes the same list object as
 * PlaybackState's playlist and refreshes the rows through setItems.
 */
package com.garratro.saxplayer.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garratro.saxplayer.PlaybackState;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.media.VideoItem;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlayingViewHolder> {

    Activity activity;
    /**
     * Rows are bound from this list, and setItems replaces its contents in place instead of
     * swapping the reference, so PlaybackState.playlist can point at this same object after a
     * removal.
     */
    private ArrayList<VideoItem> items = new ArrayList<>();

    public PlaylistAdapter(Activity activity) {
         this.activity = activity;
    }

    @Override
    public void onBindViewHolder(PlaylistAdapter.PlayingViewHolder holder, final int pos) {

        final VideoItem item = items.get(pos);

        // Title
        holder.titleText.setText(item.getTitle());

        //Duration
        holder.durationText.setText(item.getDuration());

        //Icon
        Glide.with(activity.getApplicationContext())
                .load(item.getPath())
                .into(holder.thumbnail);

        //Path
        holder.pathText.setText(item.getPath());

        // Click
        holder.rootView.setOnClickListener(v -> {
            // A tap plays the tapped item from position 0 and leaves PlaybackState.playlist as it
            // was.
            PlaybackState.getInstance().currentVideo = item;
            PlaybackState.getInstance().player.playFrom(0L, false);
        });

        // Remove item
        holder.removeButton.setOnClickListener(v -> removeItem(holder.getAdapterPosition(), v) );
    }

    @Override
    public PlaylistAdapter.PlayingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_video_playing, viewGroup, false);
        return new PlayingViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Event
     */

    private void removeItem(int position, View v)
    {
        // Remove item
        try
        {
            // The position comes from getAdapterPosition when the button is clicked, not when the
            // row was bound, so earlier removals don't shift it. If the row is no longer bound the
            // position is -1, remove throws, and the catch logs it and leaves the list unchanged.
            items.remove(position);

            // Set items
            setItems(PlaybackState.getInstance().playlist = items);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Callers may pass this.items itself, as removeItem does, so the argument is copied before the
     * clear; a null argument empties the adapter.
     */
    public void setItems(ArrayList<VideoItem> items) {

        // Fix item null object
        if (items == null){
            items = new ArrayList<>();
        }

        // Clone items
        ArrayList<VideoItem> cloneItems = new ArrayList<>(items);
        int oldSize = this.items.size();

        // Remove items
        if(oldSize != 0) {

            // Copy reference data
            this.items.clear();
            // Every old row is reported removed, then every new row inserted, which is a full
            // refresh. For example, going from 5 rows to 3 reports removed 0–5, then inserted 0–3.
            // An empty old list skips the removal notice.
            this.items.addAll(cloneItems);

            // Notify clear
            notifyItemRangeRemoved(0,oldSize);
        }
        else {
            this.items.addAll(cloneItems);
        }

        // Update
        notifyItemRangeInserted(0,cloneItems.size());
    }


    public class PlayingViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleText, durationText, pathText;
        protected ImageView thumbnail;
        protected MaterialIconView removeButton;
        View rootView;

        public PlayingViewHolder(View itemView)
        {
            super(itemView);
            this.rootView = itemView;

            pathText = itemView.findViewById(R.id.txtVideoPath);
            titleText = itemView.findViewById(R.id.txtVideoTitle);
            thumbnail = itemView.findViewById(R.id.imageView);
            durationText = itemView.findViewById(R.id.txtVideoDuration);
            removeButton = itemView.findViewById(R.id.btn_remove_to_playingList);
        }
    }
}
