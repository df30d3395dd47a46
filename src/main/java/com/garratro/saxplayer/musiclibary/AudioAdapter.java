/*
 * Lists songs with title, artist, art and a play button, and marks one row as selected by showing
 * its play button. Three fields are shared by all holders. selectionMade stays false until the
 * first tap, selectedPosition names the marked row, and activeButton is the button last made
 * visible, so a tap on another row can hide it. Taps and long presses go to the AudioClickListener
 * with the row position, and playing and showing details happen there.
 */
package com.garratro.saxplayer.musiclibary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garratro.saxplayer.R;

import java.util.ArrayList;

import app.media.model.Song;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    private ArrayList<Song> songs;
    private Context context;
    private AudioClickListener listener;
    /**
     * False until the first onClick; while it is false no row shows its play button.
     */
    boolean selectionMade;
    private int selectedPosition=0;
    /**
     * Starts null and is first set when row 0 is bound or a row is tapped; onClick hides it before
     * marking another row.
     */
    private View activeButton;

    public AudioAdapter(Context context, ArrayList<Song> songs, AudioClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        holder.setPosition(position);
        holder.bindData();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.audio_item, null, false);

        return new AudioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        TextView titleView;
        TextView artistView;
        ImageView songArt;
        int position;
        ImageButton playButton;

        AudioViewHolder(View itemView) {
            super(itemView);
            songArt = itemView.findViewById(R.id.art);
            titleView = itemView.findViewById(R.id.title);
            artistView =itemView.findViewById(R.id.artist);
            playButton = itemView.findViewById(R.id.play);
        }

        void bindData(){
            titleView.setText(songs.get(position).getTitle());
            artistView.setText(songs.get(position).getArtist());
            // Before the first tap row 0 hides its button but still becomes activeButton.
            if (position == 0 && !selectionMade) {
                activeButton = playButton;
                activeButton.setVisibility(View.GONE);
            } else {

                // Trace: after a tap on row 3, selectionMade is true and selectedPosition is 3, so
                // binding row 3 shows its button and takes it as activeButton while every other
                // row hides its own.
                if (selectedPosition == position) {

                    if (selectionMade) {
                        activeButton = playButton;
                        activeButton.setVisibility(View.VISIBLE);
                    } else {
                        playButton.setVisibility(View.GONE);
                    }

                } else {
                    playButton.setVisibility(View.GONE);
                }
            }
            Glide
                    .with(context)
                    .load(songs.get(position).getArt())
                    .apply(new RequestOptions().placeholder(R.drawable.logo).centerCrop())
                    .dontAnimate()
                    .into(songArt);
            // Listeners are set on every bind; the holder handles both click kinds using the
            // position stored by setPosition.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener gets the tapped row first; only then does the marker move, hiding the
            // old row's button and showing this one's.
            listener.onAudioClick(position, songs.get(position));
            selectionMade = true;
            // Tapping the row already marked skips the hide and just shows its button again.
            if (selectedPosition != position) {
                activeButton.setVisibility(View.GONE);
                selectedPosition = position;
            }
            selectedPosition = position;
            activeButton = playButton;
            activeButton.setVisibility(View.VISIBLE);
        }
        @Override
        public boolean onLongClick(View v) {
           listener.onAudioLongClick(position);
            // Returning true consumes the long press, so it does not also play the row.
            return true;
        }


    }


    /**
     * onAudioLongClick passes only the position, so the receiver must index the same list it gave
     * to the adapter.
     */
    public interface AudioClickListener{
        void onAudioClick(int position, Song fileInfo);
        void onAudioLongClick(int position);
    }
}
