/*
 * Lists folders in a RecyclerView, showing each folder's name, path and video count, and sends
 * taps either through an interstitial ad step or to a bottom sheet of play options. A row tap
 * records the folder in the shared PlaybackState singleton and asks the AdManager for an
 * interstitial tagged "ads1". The adListener callback opens FolderDetailActivity when that tag
 * comes back. The options sheet writes the playlist, the folder and the first video into
 * PlaybackState before it starts playback. setFolders replaces the list wholesale, and a row
 * animates in only when its position is past the furthest one animated so far.
 */
package com.garratro.saxplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garratro.saxplayer.FolderDetailActivity;
import com.garratro.saxplayer.PlayVideoActivity;
import com.garratro.saxplayer.PlaybackState;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.ads.AdFallbackListener;
import com.garratro.saxplayer.ads.AdManager;
import com.garratro.saxplayer.folders.FolderHolder;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    Activity activity;
    private AdManager adController;
    private ArrayList<FolderHolder> folders = new ArrayList<>();
    /**
     * Highest position that has played the enter animation. It starts at -1 so position 0 animates
     * on its first bind, and all holders share it, so scrolling back never replays the animation.
     */
    private int lastAnimatedPosition = -1;

    public FolderAdapter(Activity activity) {
        this.activity = activity;

    }

    /**
     * The tag passed to showInterstitial comes back here. Only "ads1" has a case: it opens the
     * folder detail screen with a slide-in transition, and any other tag passes through the switch
     * with no effect.
     */
    AdFallbackListener adListener = new AdFallbackListener() {
        @Override
        public void onAdFallback(int position, String tag, String extra) {
            switch (tag) {
                case "ads1":
                    Intent intent = new Intent(activity, FolderDetailActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_left,
                            R.anim.slide_stay_x);
             }
        }
    };

    // Class to manage RecyclerView item
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        protected TextView folderName;
        protected TextView folderPath;
        protected TextView folderSize;
        protected ImageView optionButton;

        public FolderViewHolder(View view) {
            super(view);
            this.rootView = view;
            folderName = view.findViewById(R.id.txtFolderName);
            folderPath = view.findViewById(R.id.txtFolderPath);
            folderSize = view.findViewById(R.id.txtFolderSize);
            optionButton = view.findViewById(R.id.imageViewOption);
        }

        /**
         * Slides the row in only when its position is past lastAnimatedPosition, then moves that
         * mark forward. For example, after binding positions 0 to 5 the mark is 5, so rebinding 3
         * after scrolling back does nothing, while binding 6 animates and sets the mark to 6.
         */
        public void playEnterAnimation(View view, int myPosition) {
            if (myPosition > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = myPosition;
            }
        }
    }

    /**
     * The detail screen is not opened here. This method only requests the ad, and adListener opens
     * the screen; the chosen folder is published through PlaybackState.currentFolder.
     */
    private void openFolderDetail(FolderHolder itemFolder, View view) {


        // adController is only created in onCreateViewHolder, so this relies on at least one holder
        // having been made.
        adController.showInterstitial(0, "ads1", "0", true);
        PlaybackState.getInstance().currentFolder = itemFolder;

    }

    private void onOptionsClicked(FolderHolder itemFolder, View view) {
        showOptionsSheet(itemFolder);

    }

    /**
     * Plays the folder from its first video, and acts only when the folder has at least one video;
     * otherwise the sheet stays open. Both player calls are guarded by a null check, so
     * PlayVideoActivity still opens when no player exists yet.
     */
    private void playFolderFromSheet(FolderHolder itemFolder, BottomSheetDialog dialog, View view) {
        if(itemFolder != null && itemFolder.getVideos() != null && itemFolder.getVideos().size() != 0){
            PlaybackState.getInstance().playlist = itemFolder.getVideos();
            PlaybackState.getInstance().currentFolder = itemFolder;
            PlaybackState.getInstance().currentVideo = itemFolder.getVideos().get(0);
            if(PlaybackState.getInstance().player != null)
                PlaybackState.getInstance().player.playFrom(0, false);
            Intent intent = new Intent(activity, PlayVideoActivity.class);
            activity.startActivity(intent);
            if(PlaybackState.getInstance().player != null){
                PlaybackState.getInstance().player.onPlayerActivityStarted();
            }
            dialog.dismiss();
        }
    }

    /**
     * Builds a new bottom sheet on each tap. "Play" goes through playFolderFromSheet and opens the
     * video screen. "Play audio" loads the same playlist into PlaybackState and starts it from
     * index 0 without opening any activity.
     */
    private void showOptionsSheet(FolderHolder itemFolder) {
        View sheetView = activity.getLayoutInflater().inflate(R.layout.folder_option_dialog, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        LinearLayout play = sheetView.findViewById(R.id.option_play);
        play.setOnClickListener(view -> playFolderFromSheet(itemFolder, mBottomSheetDialog, view));
        LinearLayout play_audio = sheetView.findViewById(R.id.option_play_audio);
        play_audio.setOnClickListener(v -> {
            if(itemFolder != null && itemFolder.getVideos() != null && itemFolder.getVideos().size() != 0){
                PlaybackState.getInstance().currentFolder = itemFolder;
                PlaybackState.getInstance().playlist = itemFolder.getVideos();
                PlaybackState.getInstance().currentVideo = itemFolder.getVideos().get(0);
                PlaybackState.getInstance().player.playFrom(0, false);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }


    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        FolderHolder itemFolder = folders.get(position);
        holder.folderName.setText(itemFolder.getName());
        holder.folderPath.setText(itemFolder.getPath());
        // The label is the video count, a space, then the R.string.video text; a folder with 12
        // videos gives "12 " followed by that string.
        holder.folderSize.setText(
                String.valueOf(itemFolder.getVideos().size())
                        .concat(" ")
                        .concat(activity.getString(R.string.video)));

        // Listeners are set again on every bind because holders are recycled. Capturing itemFolder
        // ties each click to the folder bound at that moment.
        holder.rootView.setOnClickListener(view -> openFolderDetail(itemFolder, view));

        holder.optionButton.setOnClickListener(view -> onOptionsClicked(itemFolder, view));


        holder.playEnterAnimation(holder.itemView, position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the root layout params of item_folder are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder, null);
        // Each holder creation replaces adController with a new AdManager, so every row click uses
        // the one created last.
        adController = new AdManager(activity, adListener);
        return new FolderViewHolder(view);

    }

    /**
     * A null argument counts as an empty list. When old items exist, they are reported removed
     * from 0 and the new ones inserted at 0: 4 old and 3 new folders send remove(0,4) then
     * insert(0,3). The elements are copied into the adapter's own list, so later changes to the
     * caller's list do not reach the adapter.
     */
    public void setFolders(ArrayList<FolderHolder> folders) {
        if(folders == null){
            folders = new ArrayList<>();
        }

        int size = this.folders.size();
        if(size != 0){
            this.folders.clear();
            this.folders.addAll(folders);
            notifyItemRangeRemoved(0, size);
        }else{
            this.folders.addAll(folders);
        }
        notifyItemRangeInserted(0, folders.size());
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
