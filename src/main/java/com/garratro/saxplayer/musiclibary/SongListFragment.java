/*
 * Shows a given list of songs under a heading and plays the one tapped. The caller supplies the
 * heading and songs through setTitleAndSongs, which stores them in the fragment arguments.
 * onViewCreated reads them back and hands the list to showSongs, which builds an AudioAdapter
 * whose taps call playSong and whose long presses open FileInfoDialogFragment. One MediaPlayer
 * field is replaced on each tap and released in onDestroy.
 */
package com.garratro.saxplayer.musiclibary;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.R;

import java.util.ArrayList;

import app.media.model.Song;

public class SongListFragment extends Fragment {

    private RecyclerView recyclerView;
    private MediaPlayer mediaPlayer;
    private ArrayList<Song> songs;
    private String title;
    private TextView titleView;

    /**
     * This repeats AudioListFragment.playAudio: it releases any current player and starts a fresh
     * one, and on a failure drops the player and tells the user.
     */
    private void playSong(Song song) {
        int buildVersion = Build.VERSION.SDK_INT;
        Uri playUri = Uri.parse(song.getUri());
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try (AssetFileDescriptor afd = requireActivity().getContentResolver().openAssetFileDescriptor(playUri, "r")) {
                // The AssetFileDescriptor overload of setDataSource needs API 24 (N); below it the
                // file path is used.
                if (buildVersion >= Build.VERSION_CODES.N) {
                    mediaPlayer.setDataSource(afd);
                } else {
                    mediaPlayer.setDataSource(song.getPath());
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                // On any failure the player is dropped, so the next tap starts from the null
                // branch.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                Toast.makeText(getContext(), "Can't play " + song.getFileName(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Releasing first keeps only one player alive, so a new tap stops the song already
            // playing.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try (AssetFileDescriptor afd = requireActivity().getContentResolver().openAssetFileDescriptor(playUri, "r")) {
                if (buildVersion >= Build.VERSION_CODES.N) {
                    mediaPlayer.setDataSource(afd);
                } else {
                    mediaPlayer.setDataSource(song.getPath());
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                Toast.makeText(getContext(), "Can't play " + song.getFileName(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSongInfo(int position) {
        FileInfoDialogFragment infoFragment = new FileInfoDialogFragment();
        // position comes from the adapter built over songs in showSongs, so it picks the row
        // pressed.
        infoFragment.setFileInfo(songs.get(position));
        infoFragment

                .show(requireActivity().getSupportFragmentManager(), "audio_info");
    }

    private void showSongs(ArrayList<Song> songs) {
        AudioAdapter.AudioClickListener listener = new AudioAdapter.AudioClickListener() {
            @Override
            public void onAudioClick(int position, Song fileInfo) {
                playSong(fileInfo);
            }

            @Override
            public void onAudioLongClick(int position) {
                showSongInfo(position);
            }
        };
        AudioAdapter adapter = new AudioAdapter(requireActivity(), songs, listener);
        recyclerView.setAdapter(adapter);

    }
    /**
     * This must be called before the view is created. The title and songs are also kept in the
     * arguments, so a fragment the system recreates still shows them.
     */
    void setTitleAndSongs(String kind, String name, ArrayList<Song> songs) {
        // For example, kind "Album" and name "Blue" give the heading "Album : Blue".
        title = kind + " : " + name;
        this.songs = songs;
        Bundle args = new Bundle();
        args.putString("title", title);
        // putSerializable needs Song to be serializable; the list is then saved and restored with
        // the fragment state.
        args.putSerializable("songs", songs);
        setArguments(args);
    }

        @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from the arguments, not the fields, so the values are still there after the system
        // recreates the fragment with empty fields.
        title = requireArguments().getString("title");
        songs = (ArrayList<Song>) requireArguments().getSerializable("songs");
        ProgressBar progressBar = view.findViewById(R.id.progress);
        // The songs are already in hand, so no loading indicator is needed.
        progressBar.setVisibility(View.GONE);
        titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        // AudioListFragment hides this view; here the heading is shown.
        titleView.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.data_recycler);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, the same setup AudioListFragment uses.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
       showSongs(songs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when onDestroy runs, which stops playback.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
