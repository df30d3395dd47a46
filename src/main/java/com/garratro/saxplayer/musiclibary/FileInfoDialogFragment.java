/*
 * Shows one song's details in a dialog: file name, path, formatted size, date added, date modified
 * and art. The song travels through the fragment arguments. setFileInfo stores it there, and
 * onViewCreated reads it back from the arguments rather than from the field.
 */
package com.garratro.saxplayer.musiclibary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garratro.saxplayer.R;

import java.util.Date;

import app.media.model.Song;

public class FileInfoDialogFragment  extends DialogFragment {

    private Song fileInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView filename = view.findViewById(R.id.filename);
        TextView fullPath = view.findViewById(R.id.fullpath);
        TextView size = view.findViewById(R.id.size);
        TextView dateAdded = view.findViewById(R.id.date_added);
        TextView lastModified = view.findViewById(R.id.last_modified);
        ImageView art = view.findViewById(R.id.pic);

        // setFileInfo must be called before the dialog is shown; its arguments keep the song when
        // the system recreates the dialog.
        fileInfo = (Song) requireArguments().getSerializable("file_info");
        filename.setText(fileInfo.getFileName());
        fullPath.setText(fileInfo.getPath());
        // SizeFormatter turns the byte count into a "Mo" or "Ko" string; for example, 5,242,880
        // bytes gives "5.00 Mo".
        size.setText(SizeFormatter.formatBytes(fileInfo.getSize()));
        // The media store keeps dates in seconds; Date expects milliseconds.
        Date date = new Date(fileInfo.getDateAdded() * 1000);
        Date modifiedDate = new Date(fileInfo.getDateModified() * 1000);
        // Date.toString formats in the device's default time zone.
        dateAdded.setText(date.toString());
        lastModified.setText(modifiedDate.toString());
        Glide
                .with(requireActivity())
                .load(fileInfo.getArt())
                .apply(new RequestOptions().placeholder(R.drawable.music_placeholder).centerCrop())

                .into(art);



    }

    public void setFileInfo(Song fileInfo) {
        this.fileInfo = fileInfo;
        Bundle args = new Bundle();
        args.putSerializable("file_info", fileInfo);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is added to the dialog, and
        // onCreateView runs before that; requireDialog throws if the fragment has no dialog.
        requireDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        return inflater.inflate(R.layout.content_info, container, false);
    }
}
