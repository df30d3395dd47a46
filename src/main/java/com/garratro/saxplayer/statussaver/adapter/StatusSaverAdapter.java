/*
 * Shows status files as cards with a thumbnail, a display name and a play icon for .mp4 URIs. A
 * tap on a card's download button copies that file into a "Status Saver" folder on external
 * storage. The list is the caller's ArrayList held by reference, and each entry is cast to
 * StatusFile when bound, so every entry must be a StatusFile. After a successful copy, the target
 * path goes to MediaScannerConnection and a toast reports where the file went; a failed copy shows
 * a "Not saved" toast instead.
 */
package com.garratro.saxplayer.statussaver.adapter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.statussaver.model.StatusFile;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StatusSaverAdapter extends RecyclerView.Adapter<StatusSaverAdapter.StatusViewHolder> {

    private Context context;
    private ArrayList<Object> items;
    /**
     * Starts at -1 so the first bind at position 0 animates. Every holder reads and updates it
     * through the outer instance.
     */
    private int lastAnimatedPosition = -1;

    public StatusSaverAdapter(Context mContext, ArrayList<Object> items) {
        this.context = mContext;
        this.items = items;
    }

    /**
     * Creates the folder under the external storage root when it is absent. mkdir creates only the
     * last path element, and its result only decides whether the debug line is logged.
     */
    public void createSaveFolder() {
        String myDirectory = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Status Saver/";
        boolean isMakeDir;
        File file = new File(myDirectory);
        if (!file.exists()) {
            isMakeDir = file.mkdir();
        } else {
            isMakeDir = true;
        }
        if (isMakeDir) {
            Log.d("Folder", "Already Created");
        }
    }


    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both branches inflate the same card_row layout, and getItemViewType always returns 0.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_row, null, false);

        switch (viewType) {
            case 0:
                return new StatusViewHolder(v);
            default:
                return new StatusViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder myViewHolder, final int myPosition) {
        final int type = getItemViewType(myPosition);
        myViewHolder.playEnterAnimation(myViewHolder.itemView, myPosition);

        // Sets a click handler that does nothing on the recycled row.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        switch (type) {
            case 0:
                final StatusFile statusFile = (StatusFile) items.get(myPosition);
                myViewHolder.fileName.setText(statusFile.getDisplayName());
                // The icon depends on the URI text ending in .mp4, so files with other video
                // extensions show no icon. INVISIBLE keeps the icon's space so the card layout
                // does not shift.
                if (statusFile.getUri().toString().endsWith(".mp4")) {
                    myViewHolder.playIcon.setVisibility(ImageView.VISIBLE);
                } else {
                    myViewHolder.playIcon.setVisibility(ImageView.INVISIBLE);
                }
                Glide.with(context).load(statusFile.getUri()).into(myViewHolder.thumbnail);

                // Download
                myViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createSaveFolder();
                        // The source path is read from items at click time, while the toast text
                        // and the scan path use statusFile, which was captured at bind time.
                        String currentPath = ((StatusFile) items.get(myPosition)).getFilePath();
                        File sourceLocation = new File(currentPath);
                        String myDirectory = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/Status Saver/";

                        // copyFileToDirectory keeps the source file's name inside targetDirectory.
                        // The scan path is built as myDirectory plus getFileName(), which expects
                        // fileName to match the last part of filePath.
                        File targetDirectory = new File(myDirectory);
                        try {
                            // Copies the source into the target directory; a failed copy is
                            // reported, and nothing is scanned.
                            FileUtils.copyFileToDirectory(sourceLocation, targetDirectory); // copy it to targetDirectory
                      } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Not saved: " + statusFile.getFileName(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Update File in Gallery
                        MediaScannerConnection.scanFile(context,
                                new String[]{myDirectory + statusFile.getFileName()}, new String[]{"*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                    @Override
                                    public void onMediaScannerConnected() {

                                    }

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("path: ", path);
                                    }
                                });

                        Toast.makeText(context, "Saved to: " + myDirectory + statusFile.getFileName(), Toast.LENGTH_LONG).show();


                    }
                });
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // position % 6 is computed, but every branch returns 0, so the adapter has a single view
        // type.
        final int mod = position % 6;
        switch (mod) {
            case 0:
                return 0;
            default:
                return 0;


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {

        TextView fileName;
        ImageView playIcon, thumbnail;
        ImageView downloadButton;

        public StatusViewHolder(View itemView) {
            super(itemView);

            fileName = itemView.findViewById(R.id.profileUserName);
            thumbnail = itemView.findViewById(R.id.mainImageView);
            playIcon = itemView.findViewById(R.id.playButtonImage);
            downloadButton = itemView.findViewById(R.id.downloadID);
        }

        /**
         * Animates only positions past the shared mark. With the mark at 9, rebinding 4 does
         * nothing, while binding 10 slides in and moves the mark to 10.
         */
        public void playEnterAnimation(View view, int myPosition) {
            if (myPosition > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = myPosition;
            }

        }
    }
}
