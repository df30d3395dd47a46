/*
 * Lists the folders that hold images and opens a tapped folder in ImageDisplay. onCreate asks for
 * storage read permission, groups every MediaStore image row into a FolderItem keyed by the path
 * that ends in its bucket name, and either shows the empty view or sets a FolderAdapter. A folder
 * tap stores its path and name in fields, then asks adController for an interstitial tagged
 * "ads1". The "ads1" branch of adListener reads those fields to start ImageDisplay with matching
 * extras. When the permission is granted, the activity is recreated so that the folder scan runs
 * again.
 */
package com.garratro.saxplayer.simpleimagegallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.R;
import com.garratro.saxplayer.ads.AdFallbackListener;
import com.garratro.saxplayer.ads.AdManager;
import com.garratro.saxplayer.simpleimagegallery.utils.FolderAdapter;
import com.garratro.saxplayer.simpleimagegallery.utils.FolderClickListener;
import com.garratro.saxplayer.simpleimagegallery.utils.FolderItem;
import com.garratro.saxplayer.simpleimagegallery.utils.ImageHolder;
import com.garratro.saxplayer.simpleimagegallery.utils.ImageItem;
import com.garratro.saxplayer.simpleimagegallery.utils.ItemSpacingDecoration;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements FolderClickListener {
    RecyclerView folderRecycler;
    TextView emptyView;
    String folderPath;
    String folderName;
    int adPosition;
    private AdManager adController;
    private AdManager bannerAd;
    LinearLayout bannerLayout;
    /**
     * Handles only the "ads1" tag; the path and name it sends come from the last onFolderClick.
     */
    AdFallbackListener adListener = new AdFallbackListener() {
        @Override
        public void onAdFallback(int position, String tag, String extra) {

            switch (tag) {
                case "ads1":
                    Intent intent = new Intent(MainActivity.this, ImageDisplay.class);
                    // The keys "folderPath" and "folderName" are the ones ImageDisplay reads in
                    // its onCreate.
                    intent.putExtra("folderPath", folderPath);
                    intent.putExtra("folderName", folderName);
                    startActivity(intent);

                    break;

            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        bannerAd = new AdManager(this);
        bannerLayout = findViewById(R.id.bannerbottom);
        bannerAd.loadBanner(bannerLayout);


        // The request is answered asynchronously. loadFolders below runs without waiting for the
        // answer; once it is granted, onRequestPermissionsResult recreates the screen to load again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        }
        emptyView = findViewById(R.id.empty);
        adController = new AdManager(this, adListener);
        folderRecycler = findViewById(R.id.folderRecycler);
        folderRecycler.addItemDecoration(new ItemSpacingDecoration(this));

        folderRecycler.hasFixedSize();

        ArrayList<FolderItem> folders = loadFolders();

          // With no folders the empty view is shown and the recycler gets no adapter.
          if (folders.isEmpty()) {
              emptyView.setVisibility(View.VISIBLE);


        } else {

            FolderAdapter adapter = new FolderAdapter(folders, this, this);
            folderRecycler.setAdapter(adapter);
        }

        makeStatusBarTransparent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only one permission was requested.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // recreate runs onCreate again, which now passes the permission check and rescans the
            // folders.
            recreate();
        }
    }

    @Override
    public void onFolderClick(String path, String name) {

        // Kept in fields because the activity is started later from adListener, not here.
        this.folderPath = path;
        this.folderName = name;

        adController.showInterstitial(adPosition, "ads1", "0", true);
    }


    /**
     * Scans every image row with no filter or sort order. The first time a folder path appears, it
     * creates a FolderItem; later rows for the same path update that item. For example, two rows
     * in ".../DCIM/Camera/" give one item whose imagePath is the second file and whose updateCount
     * ran twice.
     */
    private ArrayList<FolderItem> loadFolders() {
        ArrayList<FolderItem> tempFolders = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        try {
            // With a null cursor the first getString throws; the catch prints it and an empty list
            // is returned.
            if (cursor != null) {
                cursor.moveToFirst();
            }
            do {
                FolderItem folderItem = new FolderItem();
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String file = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Cuts DATA at the last "<bucket>/". For example,
                // "/storage/emulated/0/DCIM/Camera/a.jpg" with bucket "Camera" gives
                // "/storage/emulated/0/DCIM/Camera/". An image whose path lacks "<bucket>/" is
                // skipped.
                int cut = file.lastIndexOf(folderName + "/");
                // continue in the do-while goes to the moveToNext test, so skipped rows still
                // advance the cursor.
                if (cut < 0) continue;
                String substring = file.substring(0, cut);
                substring = substring + folderName + "/";
                // paths holds each folder path once, in the same order as tempFolders, so the else
                // branch below updates exactly one item.
                if (!paths.contains(substring)) {
                    paths.add(substring);
                    folderItem.setPath(substring);
                    folderItem.setName(folderName);
                    folderItem.setImagePath(file);
                    folderItem.updateCount();
                    tempFolders.add(folderItem);
                } else {
                    for (int i = 0; i < tempFolders.size(); i++) {
                        if (tempFolders.get(i).getPath().equals(substring)) {
                            // Each later row overwrites imagePath, so a folder ends up showing the
                            // last of its images in cursor order.
                            tempFolders.get(i).setImagePath(file);
                            tempFolders.get(i).updateCount();
                        }
                    }
                }
            } while (cursor.moveToNext());


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        // Debug logging only; the list is returned unchanged.
        for (int i = 0; i < tempFolders.size(); i++) {
            Log.d("picture folders",
                    tempFolders.get(i).getName() + " and path = " + tempFolders.get(i).getPath() + " "
                            + tempFolders.get(i).getImagePath());
        }
        return tempFolders;
    }

    /**
     * Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
     * take effect; the bar is set to the black color resource, not made transparent.
     */
    private void makeStatusBarTransparent() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
    }


    /**
     * Part of the shared click interface; image taps are handled in ImageDisplay, not on this
     * screen.
     */
    @Override
    public void onImageClick(ImageHolder imageHolder, int position, ArrayList<ImageItem> images) {

    }
}
