package com.garratro.saxplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garratro.saxplayer.fragments.MediaFragment;
import com.garratro.saxplayer.kxUtil.AppUtils;
import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;
import com.garratro.saxplayer.player.PlayerController;

import java.util.ArrayList;

/**
 * Shared base of the video screens: the shared playback state, the storage permission, opening the
 * player or the popup, and the saved theme colour on the screen's toolbar.
 */
public class BaseActivity extends AppCompatActivity {
    protected static final int STORAGE_REQUEST = 10;
    private static final int OVERLAY_REQUEST = 11;
    /** Theme colours offered in settings; the saved index is the toolbars' colour. */
    public static final int[] THEME_COLORS = {R.color.colorPrimary, R.color.theme_red, R.color.theme_green,
            R.color.theme_orange, R.color.theme_purple, R.color.theme_teal, R.color.theme_brown, R.color.theme_grey};

    public MediaFragment fragment;
    public PlaybackState playbackState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is one player for the whole app. It is built with the application context so it
        // holds no screen, and later screens reuse it.
        playbackState = PlaybackState.getInstance();
        if (playbackState.player == null) playbackState.player = new PlayerController(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so a colour picked in settings shows on return. Screens without a
        // toolbar view are left alone.
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) toolbar.setBackgroundColor(
                ContextCompat.getColor(this, THEME_COLORS[PrefsHelper.getInstance(this).getThemeIndex()]));
    }

    /**
     * Empty here; screens override it to show their home content.
     */
    protected void showHomeFragment() {
    }

    /** Shows home when storage may be read, else asks for it and shows home once granted. */
    protected void checkPermissions() {
        // Both read and write storage must be held. Missing either asks for both.
        if (AppUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) showHomeFragment();
        else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Home shows only when both results are granted, in request order write then read. A
        // denial or an empty result array leaves it unshown.
        if (requestCode == STORAGE_REQUEST && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) showHomeFragment();
    }

    public void openPlayer(Activity activity, boolean animate) {
        activity.startActivity(new Intent(activity, PlayVideoActivity.class));
        if (animate) activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
    }

    /** Plays the current video in the popup window; without the overlay permission asks for it once. */
    public void openPopupPlayer(Activity activity, boolean allowCreate) {
        // Below Android M drawing over other apps needs no runtime grant. The player seeks to
        // startPosition before the popup starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            playbackState.player.playFrom(playbackState.startPosition, false);
            playbackState.popupPlayer.start(playbackState.playbackInfo, true);
        } else if (allowCreate) {
            // Opens the system overlay settings page for this package.
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), OVERLAY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and the permission is checked again. allowCreate is false, so
        // a refusal does not reopen settings in a loop.
        if (requestCode == OVERLAY_REQUEST) openPopupPlayer(this, false);
    }

    public void refreshSelectionMenu() {
        invalidateOptionsMenu();
        updateTitleCount();
    }

    /** Videos were deleted: the screen shows the rest and home reloads its folders. */
    public void onItemsChanged(ArrayList<VideoItem> list) {
        // Flag set so home reloads its folders when it is next shown.
        playbackState.needsRefresh = true;
        updateVideoList(list);
        refreshSelectionMenu();
    }

    /**
     * Empty hook for screens that show a video list.
     */
    public void updateVideoList(ArrayList<VideoItem> list) {
    }

    /**
     * Empty hook for screens that show a selection count.
     */
    public void updateTitleCount() {
    }
}
