/*
 * Shows every song the media library returns and plays the one tapped. loadAudio runs
 * LoadAudioTask, which queries songs on a background thread into audioList. Then, on the main
 * thread, it builds an AudioAdapter whose taps call playAudio and whose long presses open
 * FileInfoDialogFragment. audioList is both the adapter's list and the one showAudioInfo reads, so
 * long presses index the rows shown. One MediaPlayer field is replaced on each tap and released in
 * onDestroy.
 */
package com.garratro.saxplayer.musiclibary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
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

import app.media.MediaLibrary;
import app.media.MediaLibraryProvider;
import app.media.model.Song;

public class AudioListFragment extends Fragment {

    private RecyclerView recyclerView;
    private MediaPlayer mediaPlayer;
    private ArrayList<Song> audioList;
    private ProgressBar progressBar;

    private void loadAudio() {
        // Audio is queried only once per fragment instance; later view creations get an adapter
        // over the loaded list.
        if (audioList == null) {
            new LoadAudioTask().execute();
        } else {
            // Calling onPostExecute directly runs it at once on this thread and skips
            // onPreExecute, so the progress bar stays hidden.
            new LoadAudioTask().onPostExecute(audioList);
        }
    }

    /**
     * Both branches open the song's content URI and prepare synchronously before start; the else
     * branch first releases the player already playing, so only one song sounds at a time.
     */
    private void playAudio(Song data) {
        int buildVersion = Build.VERSION.SDK_INT;
        Uri playUri = Uri.parse(data.getUri());
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try (AssetFileDescriptor afd = requireActivity().getContentResolver().openAssetFileDescriptor(playUri, "r")) {
                // setDataSource(AssetFileDescriptor) exists only from API 24 (N), so older devices
                // fall back to the file path.
                if (buildVersion >= Build.VERSION_CODES.N) {
                    mediaPlayer.setDataSource(afd);
                } else {
                    mediaPlayer.setDataSource(data.getPath());
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                // Any failure in opening or preparing lands here; the player is released and
                // nulled so the next tap takes the mediaPlayer == null branch.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                Toast.makeText(getContext(), "Can't play " + data.getFileName(), Toast.LENGTH_SHORT).show();
            }
        } else {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try (AssetFileDescriptor afd = requireActivity().getContentResolver().openAssetFileDescriptor(playUri, "r")) {
                if (buildVersion >= Build.VERSION_CODES.N) {
                    mediaPlayer.setDataSource(afd);
                } else {
                    mediaPlayer.setDataSource(data.getPath());
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                Toast.makeText(getContext(), "Can't play " + data.getFileName(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showAudioInfo(int position) {
        FileInfoDialogFragment infoFragment = new FileInfoDialogFragment();
        // position comes from an AudioAdapter built over audioList, so the index matches the row
        // pressed.
        infoFragment.setFileInfo(audioList.get(position));
        infoFragment.show(requireActivity().getSupportFragmentManager(), "audio_info");
    }

    private class LoadAudioTask extends AsyncTask<Object, Integer, ArrayList<Song>> {
        // Taken while the fragment is attached; the query may finish after it is gone.
        private final Context context = requireContext().getApplicationContext();

        @Override
        protected ArrayList<Song> doInBackground(Object... params) {
            // Assigned on the background thread; once set, loadAudio reuses it instead of querying
            // again.
            audioList = MediaLibraryProvider.get(context).querySongs(MediaLibrary.contentUri);
            return audioList;
        }

        @Override
        protected void onPostExecute(ArrayList<Song> result) {
            super.onPostExecute(result);
            // The query may finish after the view is gone, and then there is nothing to bind the
            // list to.
            if (getView() == null) return;
            AudioAdapter.AudioClickListener listener = new AudioAdapter.AudioClickListener() {
                @Override
                public void onAudioClick(int position, Song fileInfo) {
                    playAudio(fileInfo);
                }

                @Override
                public void onAudioLongClick(int position) {
                    showAudioInfo(position);
                }
            };
            AudioAdapter adapter = new AudioAdapter(requireActivity(), result, listener);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the bar shows while the query is
            // in flight; onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress);
        // fragment_recycler is also inflated by SongListFragment; this list has no heading, so the
        // progress bar starts hidden and the title view is hidden.
        progressBar.setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.data_recycler);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        loadAudio();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when onDestroy runs, so playback never outlives this fragment.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
