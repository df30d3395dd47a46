/*
 * Lists video results in a RecyclerView and drives playback, multi-selection and per-file actions
 * from them. Rows are bound from an adapter-owned list that setItems fills. A tap hands that list
 * and the tapped item to the PlaybackState singleton and opens the popup or full-screen player,
 * unless selection mode is on, in which case the tap toggles selection. A long press, only in
 * FolderDetailActivity, turns selection mode on and flags the item so the tap that follows doesn't
 * toggle it back. Deletes remove the file on disk, then the list entry, then notify a BaseActivity
 * host through onItemsChanged.
 */
package com.garratro.saxplayer.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garratro.saxplayer.BaseActivity;
import com.garratro.saxplayer.FolderDetailActivity;
import com.garratro.saxplayer.PlayVideoActivity;
import com.garratro.saxplayer.PlaybackState;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.SearchActivity;
import com.garratro.saxplayer.dialogs.RenameDialog;
import com.garratro.saxplayer.kxUtil.AppUtils;
import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.VideoViewHolder> {

    Activity activity;
    /**
     * This is the live list the rows are bound from. getItems returns it directly, and
     * onItemClick, playAudio and playPopup store this same object in PlaybackState.playlist, so
     * setItems refills it in place.
     */
    private ArrayList<VideoItem> items = new ArrayList<>();

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // Every field is set fresh on each bind because holders are recycled, including the
        // background taken from the item's selected flag, where 0 is fully transparent. The path
        // line reads "/Movies     12 MB" for folder "Movies" and size "12 MB", with five spaces
        // between.
        final VideoItem item = items.get(position);
        // This position is captured at bind time, which is why onItemClick checks it with
        // isValidIndex before using it.
        final int pos = position;

        // Title
        holder.titleText.setText(item.getTitle());

        //Duration
        holder.durationText.setText(item.getDuration());

        //Icon
        Glide.with(activity.getApplicationContext())
                .load(item.getPath())
                .into(holder.thumbnail);

        //Path
        holder.pathText.setText("/"
                .concat(item.getFolderName())
                .concat("     ")
                .concat(item.getSize())
        );

        // Background color
        holder.rootView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(activity,R.color.multiselected) : 0 );

        //Gesture
        holder.rootView.setOnLongClickListener(v -> onItemLongClick(item, holder, v));
        holder.rootView.setOnClickListener(v -> onItemClick(item,pos,holder,v));
        holder.optionButton.setOnClickListener(v -> showOptions(item, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;
        // Search results always use the list row; other screens follow the grid-view preference,
        // which is read each time a holder is created.
        if(activity instanceof SearchActivity || !PrefsHelper.getInstance(activity).isGridView())
           v  = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_video, null);
        else  v  = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_video_grid, null);

        return new VideoViewHolder(v);
    }

    /****************** Event **********************/

    private boolean onItemLongClick(VideoItem item, VideoViewHolder holder, View v)
    {
        // Only the folder screen enters selection mode; on other screens a long press changes
        // nothing and the tap listener runs as usual.
        if(activity instanceof FolderDetailActivity) {

            PlaybackState.getInstance().selectionMode = true;

            // Mark as long clicked
            item.setLongClicked(true);

            // Toggle
            item.setSelected(!item.isSelected());

            // Color background
            holder.rootView.setBackgroundColor(
                    item.isSelected() ?
                            ContextCompat.getColor(activity, R.color.multiselected)
                            : 0
            );

            // Refresh menu
            if (activity instanceof BaseActivity)
                ((BaseActivity) activity).refreshSelectionMenu();
        }

        // Returning false leaves the long press unconsumed, so the tap listener also runs on
        // release. The long-clicked flag set above makes onItemClick skip its toggle, so the item
        // stays selected, and onItemClick then clears the flag.
        return false;
    }

    private void onItemClick(VideoItem item, int pos, VideoViewHolder holder, View view)
    {
        // These assignments come before the selection-mode check, so even a tap that only toggles
        // selection replaces PlaybackState's playlist and current video and resets the start
        // position to 0.
        PlaybackState.getInstance().playlist = this.items;
        PlaybackState.getInstance().currentVideo = item;
        PlaybackState.getInstance().startPosition = 0;

        // Nothing below runs when PlaybackState reports no current item, including the long-click
        // reset at the end.
        if(PlaybackState.getInstance().getCurrent() == null) return;

            // The popup branch casts the host to BaseActivity, so popup mode requires that host
            // type.
            if(!PlaybackState.getInstance().selectionMode) {

                // OpenPopupView
                if (PlaybackState.getInstance().isPopupMode()) {
                    ((BaseActivity) activity).openPopupPlayer(activity,true);
                }
                // OpenVideo
                else {
                    // The player is given its start position before PlayVideoActivity is
                    // requested, and onPlayerActivityStarted is called after the request; both
                    // calls are skipped when no player exists yet.
                    if(PlaybackState.getInstance().player != null)
                        PlaybackState.getInstance().player.playFrom(PlaybackState.getInstance().startPosition, false);
                    Intent i = new Intent(activity, PlayVideoActivity.class);
                    activity.startActivity(i);

                    if(PlaybackState.getInstance().player != null)
                        PlaybackState.getInstance().player.onPlayerActivityStarted();
                }
            }
            else {

                // Skip invalid or long clicked item
                if (isValidIndex(items, pos) && !items.get(pos).isLongClicked()) {

                    // Toggle select
                    item.setSelected(!item.isSelected());

                    // Change backcolor
                    holder.rootView.setBackgroundColor(
                            item.isSelected() ?
                                    ContextCompat.getColor(activity, R.color.multiselected)
                                    : 0
                    );

                    // Refresh menu
                    if (activity instanceof BaseActivity)
                        ((BaseActivity) activity).refreshSelectionMenu();
                }
            }


        // Reset long click flag
        try {
            // The flag is cleared on every path past the null check, so only the single tap that
            // follows a long press skips the toggle.
            item.setLongClicked(false);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void showOptions(VideoItem item, View view)
    {
        showOptionDialog(item);
    }

    private void showVideoInfo(VideoItem item)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Every field comes straight from the VideoItem except the format, which AppUtils derives
        // from the path.
        View view = inflater.inflate(R.layout.content_video_info, null);

        // Title
        ((TextView)view.findViewById(R.id.txtVideoTitle)).setText(item.getTitle());

        // Location
        ((TextView)view.findViewById(R.id.txtLocation_value)).setText(item.getPath());

        // Format
        ((TextView)view.findViewById(R.id.txtFormat_value)).setText(AppUtils.getFormat(item.getPath()));

        // Duration
        ((TextView)view.findViewById(R.id.txtDuration_value)).setText(item.getDuration());

        // Date added
        ((TextView)view.findViewById(R.id.txtDateAdded_value)).setText(item.getDateAdded());

        // Size
        ((TextView)view.findViewById(R.id.txtFileSize_value)).setText(item.getSize());

        // Resolution
        ((TextView)view.findViewById(R.id.txResolution_value)).setText(item.getResolution());

        builder.setView(view);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteFiles(ArrayList<VideoItem> list, MaterialDialog dialog, DialogAction which)
    {
        // Only the entries passed in are touched, so this acts on the selection snapshot taken
        // when the dialog opened.
        for(VideoItem item : list)
        {
            File vidFile = new File(item.getPath());
            if (vidFile.exists() && vidFile.delete()) {
                // An entry leaves the list only when its file existed and File.delete succeeded,
                // so a file that can't be deleted stays listed. After the loop, setItems gets
                // this.items back; it copies its argument before clearing, which refills the list
                // with the remaining entries and re-notifies the whole range.
                items.remove(item);
            }
        }
        // Update items
        setItems(items);

        // Notify activity
        if (activity instanceof BaseActivity)
            ((BaseActivity) activity).onItemsChanged(items);
    }

    /**
     * Publics
     */

    public void confirmDeleteSelected()
    {
        // The selection is captured when the dialog opens, and the confirm button deletes exactly
        // these items. For example, 3 selected items build the content from the confirm text, "3",
        // the video label and "?".
        ArrayList<VideoItem> list = getSelectedItems();

        // Delete dialog
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(activity);
        builder.title(activity.getString(R.string.delete_video));
        builder.content(
                activity.getString(R.string.confirm) + " " + String.valueOf(list.size()) + " " +
                activity.getString(R.string.video) + " ?"
        );
        builder.positiveText(activity.getString(R.string.confirm_delete));
        builder.onPositive((dialog, which) -> deleteFiles(list, dialog, which));
        builder.negativeText(activity.getString(R.string.confirm_cancel));
        builder.onNegative((dialog, which) -> dialog.dismiss());
        builder.show();
    }

    public int getSelectedCount() {

        int count = 0;
        // This is a full scan on every call; an empty list returns 0 before the loop.
        if(items == null || items.size() == 0) return 0;

        for (VideoItem item : items)
        {
            if(item.isSelected()) count++;
        }

        return count;
    }

    public ArrayList<VideoItem> getItems() {
        if (items == null) return new ArrayList<>();
        // This returns the live list, not a copy, so a caller's changes reach the bound rows
        // without any notify call.
        return items;
    }

    public ArrayList<VideoItem> getSelectedItems() {
        // This builds a new list of the same VideoItem objects in display order, which is empty
        // when nothing is selected.
        ArrayList<VideoItem> selectedItems = new ArrayList<>();
        for (VideoItem item : items)
        {
            if(item.isSelected()) selectedItems.add(item);
        }

        return selectedItems;
    }

    public void setItems(ArrayList<VideoItem> items) {


        // Fix item null object
        if (items == null){
            items = new ArrayList<>();
        }

        // Clone items
        ArrayList<VideoItem> cloneItems = new ArrayList<>(items);
        // The argument was copied first because deleteFiles and deleteVideo pass this.items
        // itself; without the copy, the clear below would empty the source and leave the adapter
        // blank.
        int oldSize = this.items.size();

        // Remove items
        if(oldSize != 0) {

            // Copy reference data
            this.items.clear();
            // Every old row is reported removed, then every new row inserted. For example, going
            // from 5 rows to 3 reports removed 0–5, then inserted 0–3. An empty old list skips the
            // removal notice.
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

    private void showOptionDialog(VideoItem item)
    {
        // Each option handler is given this bottom sheet and dismisses it itself; the only other
        // state each lambda holds is the captured item.
        View view = activity.getLayoutInflater().inflate(R.layout.video_option_dialog, null);
        BottomSheetDialog dialog = new BottomSheetDialog(activity);

        view.findViewById(R.id.option_play_popup).setOnClickListener( v -> playPopup(item, dialog, v));
        view.findViewById(R.id.option_play_audio).setOnClickListener(v -> playAudio(item, dialog, v));
        view.findViewById(R.id.option_share).setOnClickListener(v -> shareVideo(item, dialog, v));
        view.findViewById(R.id.option_rename).setOnClickListener(v -> renameVideo(item, dialog, v));
        view.findViewById(R.id.option_info).setOnClickListener(v -> openVideoInfo(dialog, item, v));
        view.findViewById(R.id.option_delete).setOnClickListener(v -> confirmDelete(dialog, item, v));

        dialog.setContentView(view);
        dialog.show();
    }

    private void confirmDelete(BottomSheetDialog dialog, VideoItem item, View view)
    {
        dialog.dismiss();

        // Confirm
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

        // Dialog
        builder.title(activity.getString(R.string.delete_video));
        builder.content(activity.getString(R.string.confirm) + " " +
                item.getTitle() + " ?");
        builder.positiveText(activity.getString(R.string.confirm_delete));

        // Ok
        builder.onPositive((dialog1, which) -> deleteVideo(item, dialog1, which));
        // Cancel
        builder.negativeText(activity.getString(R.string.confirm_cancel));
        builder.onNegative((dialog12, which) -> dialog12.dismiss());
        builder.show();

    }

    private void deleteVideo(VideoItem item, MaterialDialog dialog, DialogAction which)
    {
        File vidFile = new File(item.getPath());
        // Nothing changes, in the list or in the host, unless the file existed and File.delete
        // succeeded.
        if (vidFile.exists() && vidFile.delete()) {
            items.remove(item);

            // Update items
            setItems(items);

            // Notify activity
            if (activity instanceof BaseActivity)
                ((BaseActivity) activity).onItemsChanged(items);
        }
    }

    private void openVideoInfo(BottomSheetDialog
                                       dialog, VideoItem item, View view)
    {
        dialog.dismiss();
        showVideoInfo(item);
    }

    private void renameVideo(VideoItem item, BottomSheetDialog dialog, View v)
    {
        // Open dialog
        RenameDialog fragment = RenameDialog.newInstance(activity, this, item);
        // The host must be an AppCompatActivity to supply the fragment manager; RenameDialog
        // receives this adapter along with the item.
        fragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
        dialog.dismiss();
    }

    private void shareVideo(VideoItem item, BottomSheetDialog dialog, View v)
    {
        activity.startActivity(Intent.createChooser(
                AppUtils.createShareIntent(activity, item),
                activity.getString(R.string.action_share)));
        dialog.dismiss();
    }

    private void playAudio(VideoItem item, BottomSheetDialog dialog, View v)
    {
        PlaybackState.getInstance().playlist = items;
        PlaybackState.getInstance().currentVideo = item;
        // Playback starts from whatever startPosition PlaybackState already holds, not 0, and no
        // player screen is opened.
        PlaybackState.getInstance().player.playFrom(PlaybackState.getInstance().startPosition, false);
        dialog.dismiss();

    }

    private void playPopup(VideoItem item, BottomSheetDialog dialog, View v)
    {
        PlaybackState.getInstance().currentVideo = item;
        PlaybackState.getInstance().playlist = items;

        // Open
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openPopupPlayer(
                    activity,true);
        }
        // The popup opens only for a BaseActivity host, but the sheet is dismissed either way,
        // leaving the new current video and playlist set.
        dialog.dismiss();
    }

    // Check valid index
    private boolean isValidIndex(List<VideoItem>items, int pos)
    {
        // For example, with 4 items, positions 0 to 3 pass, while 4 and -1 fail.
        return items.size() > pos && pos >= 0;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleText, durationText, pathText;
        protected ImageView thumbnail;
        protected ImageView  optionButton;
        View rootView;

        public VideoViewHolder(View itemView)
        {
            super(itemView);
            // Views are looked up once for each inflated row and reused across binds, and binding
            // expects all five IDs in both the list and grid layouts.
            this.rootView = itemView;

            pathText = itemView.findViewById(R.id.txtVideoPath);
            titleText = itemView.findViewById(R.id.txtVideoTitle);
            thumbnail = itemView.findViewById(R.id.imageView);
            durationText = itemView.findViewById(R.id.txtVideoDuration);
            optionButton = itemView.findViewById(R.id.imageViewOption);

        }
    }

}
