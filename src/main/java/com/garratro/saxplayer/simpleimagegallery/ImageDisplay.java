/*
 * Shows the images of one folder in a grid and opens a tapped image in a full-screen fragment.
 * onCreate reads the folder's name and path from the intent, loads the matching MediaStore images
 * with loadImages, and sets an ImageAdapter with this activity as the click handler. A tap in
 * onImageClick stores the image list and the tapped holder, then asks adController for an
 * interstitial with tag "ads1". The "ads1" branch of adListener, which adController was built
 * with, reads those two fields to add ImageFragment over the grid, so onImageClick must store them
 * before that branch runs.
 */
package com.garratro.saxplayer.simpleimagegallery;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.Fade;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.R;
import com.garratro.saxplayer.ads.AdFallbackListener;
import com.garratro.saxplayer.ads.AdManager;
import com.garratro.saxplayer.simpleimagegallery.fragments.ImageFragment;
import com.garratro.saxplayer.simpleimagegallery.utils.FolderClickListener;
import com.garratro.saxplayer.simpleimagegallery.utils.ImageAdapter;
import com.garratro.saxplayer.simpleimagegallery.utils.ImageHolder;
import com.garratro.saxplayer.simpleimagegallery.utils.ImageItem;
import com.garratro.saxplayer.simpleimagegallery.utils.ItemSpacingDecoration;

import java.util.ArrayList;

public class ImageDisplay extends AppCompatActivity implements FolderClickListener {
    RecyclerView recycler;
    String folderPath;
    ArrayList<ImageItem> images;
    ProgressBar loader;
    /**
     * A copy of the list given to the last onImageClick; adListener passes it to ImageFragment.
     */
    ArrayList<ImageItem> folderImages;
    TextView folderNameView;
    /**
     * The tapped cell, whose transitionView is the shared element that animates into the
     * full-screen image.
     */
    ImageHolder clickedHolder;
    private AdManager adController;
    LinearLayout bannerLayout;
    private AdManager bannerAd;

    /**
     * Only the "ads1" tag is handled; any other tag falls through the switch and nothing happens.
     */
    AdFallbackListener adListener=new AdFallbackListener() {
        @Override
        public void onAdFallback(int position, String tag, String extra) {
            switch (tag) {
                case "ads1":
                    Fragment imageFragment = ImageFragment.newInstance(folderImages, position, ImageDisplay.this);
                    // The fragment is added only on Lollipop and later; on older versions this
                    // branch does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageFragment.setEnterTransition(new Fade());
                        imageFragment.setExitTransition(new Fade());
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // The shared-element name is built from the position, so position 3 gives
                        // "3picture".
                        transaction.addSharedElement(clickedHolder.transitionView, position+"picture");
                        // add rather than replace keeps the grid underneath, and the back stack
                        // entry lets Back remove the image view.
                        transaction.add(R.id.displayContainer, imageFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);


        bannerAd = new AdManager(this);
        bannerLayout = findViewById(R.id.bannerbottom);
        bannerAd.loadBanner(bannerLayout);

        folderNameView = findViewById(R.id.foldername);
        // These extras are the ones MainActivity puts on the intent it uses to start this
        // activity.
        folderNameView.setText(getIntent().getStringExtra("folderName"));
        folderPath = getIntent().getStringExtra("folderPath");

        images = new ArrayList<>();
        recycler = findViewById(R.id.recycler);
        recycler.addItemDecoration(new ItemSpacingDecoration(this));

        recycler.hasFixedSize();

        loader = findViewById(R.id.loader);
        // This instance carries adListener for interstitials, while bannerAd above only loads the
        // bottom banner.
        adController = new AdManager(this, adListener);
        if (images.isEmpty()) {
            loader.setVisibility(View.VISIBLE);
            images = loadImages(folderPath);
            recycler.setAdapter(new ImageAdapter(images, this, this));
            loader.setVisibility(View.GONE);

        }
    }

    /**
     * Part of the shared click interface; folder taps do not occur on this screen.
     */
    @Override
    public void onFolderClick(String path, String name) {

    }

    @Override
    public void onImageClick(ImageHolder imageHolder, int position,
                             ArrayList<ImageItem> images) {
        // A new list holding the same items, so adListener works from what was passed in at tap
        // time.
        folderImages = new ArrayList<>();
        folderImages.addAll(images);
        clickedHolder= imageHolder;
        // The tag "ads1" chooses the adListener branch above, and position is passed through to
        // it.
        adController.showInterstitial(position,"ads1","0",true);


    }

    /**
     * Selects DATA, DISPLAY_NAME and SIZE for every image whose DATA contains folderPath, so
     * images in subfolders of that path match too. If there are no rows, or the cursor is null,
     * the first cursor call throws; the catch prints the error and the list gathered so far is
     * returned.
     */
    public ArrayList<ImageItem> loadImages(String folderPath) {
        ArrayList<ImageItem> tempImages = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE};
        Cursor cursor = getContentResolver().query(uri, projection,
                MediaStore.Images.Media.DATA + " like ? ",
                new String[]{"%" + folderPath + "%"},
                null);
        try {
            cursor.moveToFirst();
            do {
                ImageItem imageItem = new ImageItem();
                imageItem.setName(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                imageItem.setPath(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                imageItem.setSize(cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                // LIKE takes _ and % in the folder path as wildcards; only real matches are kept.
                if (!imageItem.getPath().contains(folderPath)) continue;
                // Rows dropped by the continue above still advance, because continue in a do-while
                // jumps to the moveToNext test.
                tempImages.add(imageItem);
            } while (cursor.moveToNext());
            // reverse the query order
            ArrayList<ImageItem> reOrderImages = new ArrayList<>();
            // Reverses the provider's default order (no sort order was given), so rows a, b, c
            // become c, b, a.
            for (int i = tempImages.size() - 1; i > -1; i--) {
                reOrderImages.add(tempImages.get(i));
            }
            tempImages = reOrderImages;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null) cursor.close();
        }
        return tempImages;
    }

}
