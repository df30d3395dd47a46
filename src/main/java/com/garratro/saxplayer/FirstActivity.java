/*
 * Main home screen of the app. It hosts the folder list fragment, a navigation drawer, a bottom
 * navigation bar and an options menu, and it also takes video files opened from other apps. Each
 * drawer and bottom-bar item except share and rate only calls adController.showInterstitial with a
 * slot number and a tag. The real destination is opened in adListener, which is handed to the
 * AdManager in onCreate and switches on that tag. The audio screen needs storage permissions: when
 * they are missing, pendingAction records the request, and onRequestPermissionsResult launches the
 * screen once both permissions are granted.
 */
package com.garratro.saxplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.garratro.saxplayer.Whatapp.Activities.GallaryActivity;
import com.garratro.saxplayer.ads.AdFallbackListener;
import com.garratro.saxplayer.ads.AdManager;
import com.garratro.saxplayer.fragments.FolderListFragment;
import com.garratro.saxplayer.kxUtil.AppUtils;
import com.garratro.saxplayer.kxUtil.MediaButtonIntentReceiver;
import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;
import com.garratro.saxplayer.musiclibary.audioActivity;
import com.garratro.saxplayer.simpleimagegallery.MainActivity;

import java.util.ArrayList;

import softpro.naseemali.ShapedNavigationView;

public class FirstActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * The only value set is 2, meaning the audio screen was asked for while permissions were
     * missing. It is reset to 0 once that screen is started after the grant.
     */
    private int pendingAction;

    public ShapedNavigationView navigationView;
    /**
     * Built once in onCreate. It is reused both by the ads3 branch and by the permission-result
     * handler.
     */
    Intent audioIntent;
    /**
     * Web page opened in an external viewer for the ads4 tag.
     */
    String gamezopUrl = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID";




    private void showAlertDialog() {
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        getLayoutInflater();
        builder.create();

    }


    /**
     * && binds tighter than ||. Below API 23 the result is always true, because permissions are
     * granted at install. From API 23 on, both write and read must already be granted.
     */
    private boolean hasStoragePermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Static, so any activity can open search. The flag suppresses the transition animation.
     */
    public static void launchSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * Both permissions go out in one request. The grant results come back in the same order: write
     * at index 0, read at index 1.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_REQUEST);

    }

    /**
     * Replaces the container with whatever `fragment` currently holds. onCreate assigns a
     * FolderListFragment first, so the home view is the folder list.
     */
    @Override
    protected void showHomeFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int fid = item.getItemId();

        // Each item passes a slot index and a tag. The tag alone picks the destination in
        // adListener.
        if (fid == R.id.nav_camera) {
            adController.showInterstitial(0, "ads1", "", true);


        } else if (fid == R.id.nav_gallery) {
            adController.showInterstitial(1, "ads2", "", true);


        } else if (fid == R.id.nav_slideshow) {

            adController.showInterstitial(2, "ads3", "", true);

        } else if (fid == R.id.nav_manage) {
            adController.showInterstitial(3, "ads4", "", true);


        } else if (fid == R.id.nav_manage1) {
            adController.showInterstitial(5, "ads5", "", true);


        } else if (fid == R.id.nav_share) {


            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The share text is the app name plus a Play Store link built from this package name.
            // The same string is used as the chooser title.
            String str = "Wow, " + (getResources().getString(R.string.app_name)) + " is Amazing app\n\nhttp://play.google"
                    + ".com/store/apps/details?id=";
            str += this.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, str);
            share.setType("text/plain");
            Intent chooser = Intent.createChooser(share, str);
            startActivity(chooser);

        } else if (fid == R.id.nav_send1) {

            // The market: URI needs a store app installed. If none can handle it,
            // ActivityNotFoundException triggers the plain web link instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + this.getPackageName())));
            }
        }

        // The drawer is closed for every item, including unmatched ids, and true marks the item as
        // handled.
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // bottom navigation work here


    @SuppressLint("NonConstantResourceId")
    public boolean onBottomNavigationItemSelected(MenuItem item) {
        // Matches the drawer's tags, so each bottom item leads to the same destination as its
        // drawer twin. Unknown ids still return true.
        switch (item.getItemId()) {
            case R.id.vidseoitem:
                adController.showInterstitial(0, "ads1", "", true);
                break;
            case R.id.bottomNavigationClockMenuId:
                adController.showInterstitial(1, "ads2", "", true);
                break;
            case R.id.bottomNavigationTimerMenuId:
                adController.showInterstitial(2, "ads3", "", true);
                break;
            case R.id.bottomNavigationStopWatchMenuId:

                adController.showInterstitial(3, "ads4", "", true);

                break;

            case R.id.bottomNavigationStopWatchMenuId1:

                adController.showInterstitial(4, "ads5", "", true);
                break;
        }
        return true;
    }

    
    /**
     * A fresh FolderListFragment is built so the folder list is loaded again rather than reusing
     * the old instance.
     */
    public void showVideoFragment() {
        fragment = new FolderListFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private BottomNavigationView bottomNavigation;
    /**
     * Maps each tag to its destination and ignores position and extra. ads1 starts a new
     * FirstActivity, ads2 the image gallery, ads3 the audio screen, ads4 the web page, and ads5
     * GallaryActivity. Any launch exception is only printed.
     */
    AdFallbackListener adListener = new AdFallbackListener() {
        @Override
        public void onAdFallback(int position, String tag, String extra) {
            switch (tag) {
                case "ads1":

                    try{

                        Intent i1 = new Intent(FirstActivity.this, FirstActivity.class);
                        startActivity(i1);
                    }
                    catch (Exception ex){

                        ex.printStackTrace();
                    }

                    break;
                case "ads2":
                    try{

                        Intent i2 = new Intent(FirstActivity.this, MainActivity.class);
                        startActivity(i2);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;

                case "ads3":

                    try{ if (hasStoragePermissions()) {
                        startActivity(audioIntent);

                    } else {
                        // Recording the action before asking lets the permission callback start
                        // the audio screen once access is granted.
                        FirstActivity.this.pendingAction = 2;
                        requestStoragePermissions();

                    }

                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }

                    break;

                case "ads4":

                    try{

                        Intent i4 = new Intent(Intent.ACTION_VIEW);
                        i4.setData(Uri.parse(gamezopUrl));
                        startActivity(i4);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }

                    break;
                case "ads5":

                    try{

                        Intent i5= new Intent(FirstActivity.this,GallaryActivity.class);
                        startActivity(i5);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }


                    break;


            }

        }
    };
    /**
     * Created in onCreate with adListener. The menu and navigation handlers depend on it being set
     * by then.
     */
    private AdManager adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        adController = new AdManager(this, adListener);


        this.audioIntent = new Intent(this, audioActivity.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Assigned before showHomeFragment runs, because that method places the current value of
        // `fragment`.
        fragment = new FolderListFragment();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // The home fragment is shown right away only when runtime permissions are not needed.
        // Otherwise checkPermissions takes over.
        if (AppUtils.needsRuntimePermissions()) {
            checkPermissions();
        } else {
            showHomeFragment();
        }


        // opened from another app with a video to play
        if (Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
            // The incoming data URI string is used as the file path, and the file name becomes the
            // title. A one-item playlist is built around it.
            String path = this.getIntent().getData().toString();
            this.playbackState.currentVideo = new VideoItem();
            this.playbackState.currentVideo.setPath(path);
            this.playbackState.currentVideo.setTitle(AppUtils.getFileName(path));

            this.playbackState.playlist = new ArrayList<>();
            this.playbackState.playlist.add(this.playbackState.currentVideo);
            // With no player yet, pendingPlay marks the video to start later. Otherwise playback
            // starts at index 0, the player opens and this screen finishes.
            if (this.playbackState.player == null) this.playbackState.pendingPlay = true;
            else {
                this.playbackState.player.playFrom(0, false);
                openPlayer(this, true);
                this.finish();
            }
        }

        showAlertDialog();


        // Adds one to the stored launch count on every onCreate, which includes recreation after a
        // configuration change.
        PrefsHelper.getInstance(this).setLaunchCount(PrefsHelper.getInstance(this).getLaunchCount() + 1);
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(

                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
         bottomNavigation = findViewById(R.id.nevigationbottom);
        // Both navigation interfaces declare the same onNavigationItemSelected method, and that
        // one belongs to the drawer. The bottom bar therefore gets a method reference to its own
        // handler.
        bottomNavigation.setOnNavigationItemSelectedListener(this::onBottomNavigationItemSelected);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.secound, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            // Search opens only when no runtime permission is needed or read access is already
            // granted. Otherwise the tap does nothing.
            if (!AppUtils.needsRuntimePermissions() || AppUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                launchSearch(FirstActivity.this);
            }
        }
        if (id == R.id.action_setting) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menu_sort_by_az) {
            // Sorting is delegated to the current fragment.
            fragment.applyNameSort();
        } else if (id == R.id.menu_sort_by_za) {
            fragment.applyNameSortReversed();
        } else if (id == R.id.menu_sort_by_total_videos) {
            fragment.applyCountSort();

        } else if (id == R.id.action_go_to_playing) {
            // Both a player and a current video must exist; otherwise a toast explains that
            // nothing is playing.
            if (this.playbackState.player == null || this.playbackState.currentVideo == null) {
                Toast.makeText(this, getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    startActivity(new Intent(this, PlayVideoActivity.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                FirstActivity.this.overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_stay_x);
            }
        }


        // Returning false even for handled items lets normal menu dispatch go on to other
        // handlers.
        return false;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing first stops a second inflation from duplicating the items each time the menu is
        // prepared.
        menu.clear();
        getMenuInflater().inflate(R.menu.secound, menu);
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST) {
            // Both results are required, checked at the indices matching the request order.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d(MediaButtonIntentReceiver.TAG, "Storage permission granted");
                if (pendingAction == 2) {
                    pendingAction = 0;
                    startActivity(audioIntent);
                }
            } else {
                Toast.makeText(this, "You must Grants Storage Permission to continue", Toast.LENGTH_LONG).show();
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the rebuild, so each refresh request rebuilds the folder list
        // only once.
        if (this.playbackState.needsRefresh && fragment != null) {
            this.playbackState.needsRefresh = false;

            showVideoFragment();

        }
    }




}
