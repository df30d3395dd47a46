/*
 * Lists the device's artists in a vertical list and opens a song list with all of an artist's
 * songs when one is tapped. loadArtists starts ArtistLoadTask, which first queries the artist
 * names and then builds the Artist objects from those names on a worker thread. On the UI thread
 * it then attaches an ArtistAdapter whose click listener calls openArtist. openArtist replaces
 * this fragment with a SongListFragment on the back stack. As with the albums screen,
 * onViewCreated must run before any load, since the task's callbacks use the progressBar and
 * recycler fields.
 */
package com.garratro.saxplayer.musiclibary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaLibrary;
import app.media.MediaLibraryProvider;
import app.media.model.Artist;
import app.media.model.Song;

import com.garratro.saxplayer.R;

import java.util.ArrayList;

public class ArtistsFragment extends Fragment {

    /**
     * Null means not loaded; it is assigned on the worker thread when the query returns.
     */
    private ArrayList<Artist> artists;
    private ProgressBar progressBar;
    private RecyclerView recycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Progress
        progressBar = view.findViewById(R.id.progress);
        // Shown by onPreExecute and hidden again once the adapter is attached.
        progressBar.setVisibility(View.GONE);

        // Title
        TextView titleView = view.findViewById(R.id.title);
        titleView.setVisibility(View.GONE);

        // Recycler
        recycler = view.findViewById(R.id.data_recycler);
        recycler.setHasFixedSize(true);
        recycler.setItemViewCacheSize(20);
        recycler.setDrawingCacheEnabled(true);
        recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A single-column vertical list, unlike the grid used for albums.
        recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
    }



    /**
     * Builds one flat song list from every album of the artist and hands it, under the "Artist"
     * label, to a new SongListFragment.
     */
    private void openArtist(Artist artist) {
        SongListFragment songListFragment = new SongListFragment();
        // Songs are appended album by album in getAlbums order, so an artist with two albums of 3
        // and 5 songs gives 8 songs, the first album's songs first; an artist with no albums gives
        // an empty list.
        ArrayList<Song> songs = new ArrayList<Song>();
        for (int i = 0; i < artist.getAlbums().size(); i++) {
            songs.addAll(artist.getAlbums().get(i).getSongs());
        }
        songListFragment.setTitleAndSongs("Artist", artist.getName(), songs);

        Transition transition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.explode);
        setEnterTransition(transition);
        // The exit transition plays as this fragment is replaced, and the enter transition plays
        // when Back returns to it.
        setExitTransition(transition);

        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragment_holder, songListFragment);
        // Lets Back pop the song list and show the artist list again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Queries only while artists is null; a call made before a running query finishes starts a
     * second task.
     */
    public void loadArtists() {
        if (artists == null) {
            new ArtistLoadTask().execute();
        }
    }

    private class ArtistLoadTask extends AsyncTask<Object, Integer, ArrayList<Artist>> {
        // Taken while the fragment is attached; the query may finish after it is gone.
        private final Context context = requireContext().getApplicationContext();

        @Override
        protected ArrayList<Artist> doInBackground(Object... params) {
            // The names come first because queryArtists takes them as input to build each Artist.
            ArrayList<String> artistNames = MediaLibraryProvider.get(context).queryArtistNames(MediaLibrary.contentUri);
            artists = MediaLibraryProvider.get(context).queryArtists(artistNames, MediaLibrary.contentUri);
            // Stored in the field as well as returned, so that loadArtists skips later queries.
            return artists;
        }

        @Override
        protected void onPostExecute(ArrayList<Artist> result) {
            super.onPostExecute(result);
            // The view is gone if it was destroyed during the query; the stale recycler and
            // progressBar are then left alone.
            if (getView() == null) return;

            // Taps on list items call openArtist on this fragment.
            ArtistAdapter.ArtistClickListener artistClickListener = new ArtistAdapter.ArtistClickListener() {
                @Override
                public void onArtistSelected(Artist artist) {
                    openArtist(artist);
                }
            };

            ArtistAdapter artistAdapter = new ArtistAdapter(requireActivity(), result, artistClickListener);
            recycler.setAdapter(artistAdapter);

            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background query starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
