/*
 * Shows the device's albums in a grid and opens a song list for the one the user taps. Calling
 * loadAlbums starts AlbumLoadTask, which queries the media library on a worker thread, stores the
 * list in albums, and then, back on the UI thread, puts an AlbumAdapter on the recycler. A tap
 * goes through the adapter's listener to openAlbum, which swaps this fragment for a
 * SongListFragment on the back stack. loadAlbums must run only after onViewCreated, because the
 * task's UI callbacks use the progressBar and recycler fields it sets.
 */
package com.garratro.saxplayer.musiclibary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaLibrary;
import app.media.MediaLibraryProvider;
import app.media.model.Album;

import com.garratro.saxplayer.R;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment {

    /**
     * Stays null until the background query assigns it, and loadAlbums treats null as "not loaded
     * yet"; it is written on the worker thread.
     */
    private ArrayList<Album> albums;
    private RecyclerView recycler;
    private ProgressBar progressBar;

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
        // Hidden until a load starts; onPreExecute shows it and onPostExecute hides it again.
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
        // With a 1080 px wide screen at density 2.625 the width is about 411 dp, and 411 / 140 =
        // 2.94, which rounds to 3 columns.
        int mNoOfColumns = calculateNoOfColumns(requireActivity(), 140);
        recycler.setLayoutManager(new GridLayoutManager(requireActivity(), mNoOfColumns));
    }

    /**
     * Divides the pixel width by the density to get dp, then rounds the column count to the
     * nearest whole number by adding 0.5 before the int cast truncates it.
     */
    private int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=180
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) ((screenWidthDp / columnWidthDp) + 0.5); // +0.5 for correct rounding to int.
    }


    private void openAlbum(Album album) {

        SongListFragment songListFragment = new SongListFragment();
        songListFragment.setTitleAndSongs("Album", album.getName(), album.getSongs());

        // The same explode transition is passed to both setEnterTransition and setExitTransition.
        Transition transition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.explode);
        // The exit transition plays when the replace below removes this fragment, and the enter
        // transition plays when Back brings it back.
        setEnterTransition(transition);
        setExitTransition(transition);

        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragment_holder, songListFragment);
        // Adding the transaction to the back stack lets Back pop the song list and restore this
        // grid.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * albums is set only when a query finishes, so a call made while a query is still running
     * starts another task.
     */
    public void loadAlbums() {
        if (albums == null) {
            new AlbumLoadTask().execute();
        }
    }

    /**
     * Takes no real parameters and reports no progress; the result list goes to onPostExecute on
     * the UI thread.
     */
    private class AlbumLoadTask extends AsyncTask<Object, Integer, ArrayList<Album>> {
        // Taken while the fragment is attached; the query may finish after it is gone.
        private final Context context = requireContext().getApplicationContext();

        @Override
        protected ArrayList<Album> doInBackground(Object... params) {
            // Stores the list in the field as well as returning it, so that later loadAlbums calls
            // skip the query.
            albums = MediaLibraryProvider.get(context).queryAlbums(MediaLibrary.contentUri);
           return albums;
        }

        @Override
        protected void onPostExecute(ArrayList<Album> result) {
            super.onPostExecute(result);
            // A null view means the view was destroyed while the query ran, so recycler and
            // progressBar must not be touched.
            if (getView() == null) return;

            // Routes taps on adapter items to openAlbum on this fragment.
            AlbumAdapter.AlbumClickListener albumClickListener = new AlbumAdapter.AlbumClickListener() {
                @Override
                public void onAlbumSelected(Album album) {
                    openAlbum(album);
                }
            };

            AlbumAdapter albumAdapter = new AlbumAdapter(requireActivity(), result, albumClickListener);
            recycler.setAdapter(albumAdapter);

            progressBar.setVisibility(View.GONE);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so progressBar must already have been
            // set by onViewCreated.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
