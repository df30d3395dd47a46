/*
 * Lists albums in a RecyclerView, each row showing the album name and its art loaded through
 * Glide. A row tap does not pick the album at once: it passes the row position and the tag "ads3"
 * to AdManager.showInterstitial. The album reaches the AlbumClickListener only when AdManager
 * calls onAdFallback back with that tag and position. The constructor casts its context to
 * Activity for AdManager, so the adapter has to be built with an Activity.
 */
package com.garratro.saxplayer.musiclibary;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.ads.AdFallbackListener;
import com.garratro.saxplayer.ads.AdManager;

import java.util.ArrayList;

import app.media.model.Album;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private ArrayList<Album> albums;
    private Context context;
    private AlbumClickListener listener;

    public AlbumAdapter(Context context, ArrayList<Album> albums, AlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
        // Field initializers run before the constructor body, so itemActionListener is already set
        // when it is handed to AdManager here.
        adController = new AdManager((Activity) context, itemActionListener);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The holder keeps the adapter position it was bound at; bindData and the click below both
        // index albums with it.
        holder.setPosition(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here comes back through onAdFallback, which looks the
                // album up again by that index.
                adController.showInterstitial(position, "ads3", "", true);
            }
        });
        holder.bindData();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.album_item, null, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        ImageView albumArt;
        int position;

        AlbumViewHolder(View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.album_art);
            albumName = itemView.findViewById(R.id.album_name);
        }
        /**
         * Glide shows the logo while the art loads, and dontAnimate turns off the fade-in, so a
         * recycled row swaps straight to the new image.
         */
        void bindData(){
            albumName.setText(albums.get(position).getName());
            Glide
                    .with(context)
                    .load(albums.get(position).getArt())
                    .apply(new RequestOptions().placeholder(R.drawable.logo).centerCrop())
                    .dontAnimate()
                    .into(albumArt);
        }

        void setPosition(int position) {
            this.position = position;
        }

        
    }
    /**
     * The position passed back is the one given to showInterstitial, so it indexes the same list the
     * row was bound from.
     */
    AdFallbackListener itemActionListener = new AdFallbackListener() {
        @Override
        public void onAdFallback(int position, String tag, String extra) {
            // Tags other than "ads3" fall through the switch and select nothing.
            switch (tag) {
                case "ads3":
                    listener.onAlbumSelected(albums.get(position));
                    break;
            }

        }
    };
    private AdManager adController;

    public interface AlbumClickListener{
        void onAlbumSelected(Album album);
    }
}
