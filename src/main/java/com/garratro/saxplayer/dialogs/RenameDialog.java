/*
 * Shows a text box filled with the video's title. When the rename button is pressed, the trimmed
 * text becomes the new file name in the same folder, with the old extension added back. After a
 * successful rename, the media-store row that matched the old path gets the new path, display name
 * and title. The VideoItem is then updated and its row in the adapter redrawn.
 */
package com.garratro.saxplayer.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garratro.saxplayer.R;
import com.garratro.saxplayer.adapters.SearchResultAdapter;
import com.garratro.saxplayer.kxUtil.AppUtils;
import com.garratro.saxplayer.media.VideoItem;

import java.io.File;

/**
 * Asks for a new name and renames the video's file, keeping its extension; an empty name changes
 * nothing.
 */
public class RenameDialog extends DialogFragment {
    private Activity activity;
    private SearchResultAdapter adapter;
    private VideoItem item;

    /**
     * The activity, adapter and item are set only here, and onCreateDialog and rename read them.
     * The dialog has to be created through this method.
     */
    public static RenameDialog newInstance(Activity activity, SearchResultAdapter adapter, VideoItem item) {
        RenameDialog dialog = new RenameDialog();
        dialog.activity = activity;
        dialog.adapter = adapter;
        dialog.item = item;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(activity);
        input.setId(R.id.rename_input);
        input.setText(item.getTitle());
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.rename)
                .setView(input)
                .setPositiveButton(R.string.rename, (d, w) -> rename(input.getText().toString().trim()))
                .setNegativeButton(R.string.confirm_cancel, null)
                .create();
    }

    private void rename(String name) {
        // An empty name, or one made only of spaces since the text is trimmed, leaves the file
        // untouched.
        if (name.isEmpty()) return;
        File file = new File(item.getPath());
        String format = AppUtils.getFormat(item.getPath());
        // With the path /sdcard/Movies/clip.mp4 and the name holiday, the result is
        // /sdcard/Movies/holiday.mp4. A file without an extension keeps the bare name.
        File renamed = new File(file.getParentFile(), format.isEmpty() ? name : name + "." + format);
        // When renameTo returns false, the media store, the item and the list all stay unchanged.
        if (!file.renameTo(renamed)) return;
        // The media store row follows the file
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, renamed.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, renamed.getName());
        values.put(MediaStore.Video.Media.TITLE, name);
        // The row is found by the old path, so this update has to run before item.setPath replaces
        // that path.
        activity.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.Video.Media.DATA + " = ?", new String[]{item.getPath()});
        item.setPath(renamed.getPath());
        item.setTitle(name);
        // The adapter finds the item by looking it up in its own list and redraws only that row.
        adapter.notifyItemChanged(adapter.getItems().indexOf(item));
    }
}
