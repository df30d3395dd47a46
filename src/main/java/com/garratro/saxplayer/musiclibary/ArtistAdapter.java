/*
 * Lists artists in a RecyclerView, each row showing the artist name, a song count and the art of
 * the artist's first album. A row tap hands its position and the tag "ads3" to
 * AdManager.showInterstitial. The artist is passed to the ArtistClickListener only when AdManager
 * calls onAdFallback with that tag. Because the constructor casts its context to Activity, callers
 * must pass an Activity.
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

import app.media.model.Artist;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    private ArrayList<Artist> artists;
    private Context context;
    private ArtistClickListener listener;

    public ArtistAdapter(Context context, ArrayList<Artist> artists, ArtistClickListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
        // itemActionListener is a field initializer, which has already run by the time this
        // constructor line passes it to AdManager.
        adController = new AdManager((Activity) context, itemActionListener);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // The stored position is what bindData reads, and the click below sends the same index to
        // AdManager.
        holder.setPosition(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adController.showInterstitial(position, "ads3", "", true);
            }
        });
        holder.bindData();
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.artist_item, null, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
        TextView artistName;
        TextView songCount;
        ImageView artistArt;
        int position;

        ArtistViewHolder(View itemView) {
            super(itemView);
            artistName = itemView.findViewById(R.id.artist_name);
            songCount = itemView.findViewById(R.id.num_of_songs);
            artistArt = itemView.findViewById(R.id.artist_art);
        }

        void bindData() {
            artistName.setText(artists.get(position).getName());
            // Only counts above 1 take the plural: 3 gives "3 SONGS", while 1 gives "1 SONG" and 0
            // gives "0 SONG".
            String songsCount = artists.get(position).getSongCount() > 1 ? artists.get(position).getSongCount() + " SONGS" : artists.get(position).getSongCount() + " SONG";
            songCount.setText(songsCount);
            // An artist with no albums loads a null model, and Glide then shows the logo
            // placeholder instead of art.
            Glide
                    .with(context)
                    .load(artists.get(position).getAlbums().isEmpty() ? null : artists.get(position).getAlbums().get(0).getArt())
                    .apply(new RequestOptions().placeholder(R.drawable.logo).centerCrop())
                    .dontAnimate()
                    .into(artistArt);
        }

        void setPosition(int position) {
            this.position = position;
        }

    }
    AdFallbackListener itemActionListener = new AdFallbackListener() {
        @Override
        public void onAdFallback(int position, String tag, String extra) {
            // Only the "ads3" tag selects an artist; the position indexes artists, the same list
            // the rows were bound from.
            switch (tag) {
                case "ads3":
                    listener.onArtistSelected(artists.get(position));
                    break;
            }

        }
    };
    private AdManager adController;

    public interface ArtistClickListener {
        void onArtistSelected(Artist artist);
    }
}
