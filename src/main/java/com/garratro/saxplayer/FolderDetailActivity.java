/*
 * Lists the videos of playbackState.currentFolder in a VideoListFragment. The action bar switches
 * between a normal menu and a multi-select menu while playbackState.selectionMode is true; the
 * normal menu comes in a grid or a list variant, chosen by the stored PrefsHelper setting. Back
 * and Up first leave selection mode and close the screen only when not selecting. Switching
 * between list and grid saves the choice and places a new fragment 500 ms later. Play, share,
 * delete and sort are delegated to the current fragment.
 */
package com.garratro.saxplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.garratro.saxplayer.fragments.VideoListFragment;
import com.garratro.saxplayer.kxUtil.PrefsHelper;
import com.garratro.saxplayer.media.VideoItem;

import java.util.ArrayList;

public class FolderDetailActivity extends BaseActivity {

    /**
     * Does the same replace as showGridFragment. The only difference between the two paths is the
     * grid preference written just before.
     */
    private void showListFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();

    }

    private void showGridFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();
    }

    /**
     * Leaves selection mode and invalidates the menu, so onPrepareOptionsMenu inflates the normal
     * menu again. It restores the folder name as the title and deselects all items. currentFolder
     * must be non-null here.
     */
    private void resetSelection() {
        this.playbackState.selectionMode = false;
        this.invalidateOptionsMenu();
        this.setActionBarTitle(this.playbackState.currentFolder.getName());
        if (fragment != null) fragment.deselectAll();
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (!this.playbackState.selectionMode) this.finish();
        else this.resetSelection();
        return true;
    }

    @Override
    public void updateVideoList(ArrayList<VideoItem> list) {
        // Updates that arrive before a fragment exists are dropped.
        if (fragment == null) return;
        fragment.setVideos(list);
    }

    @Override
    public void updateTitleCount() {
        if (fragment == null) return;
        // Zero items ends selection mode. Otherwise the title shows the count followed by the
        // video string, e.g. 3 gives "3 " plus that string.
        int count = fragment.getItemCount();
        if (count == 0) this.resetSelection();
        else if (this.getSupportActionBar() != null) this.getSupportActionBar().setTitle(String.valueOf(count) + " " + this.getString(R.string.video));
    }

    public void setActionBarTitle(String title) {
        if (this.getSupportActionBar() != null) this.getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (!this.playbackState.selectionMode) super.onBackPressed();
        else this.resetSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created before the layout is set. The transaction then places it into
        // the container.
        fragment = new VideoListFragment();
        setContentView(R.layout.activity_folder_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        trans.commit();
        if (this.getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The title is set only when there is a current folder with a name.
        if (this.playbackState.currentFolder != null && this.playbackState.currentFolder.getName() != null)
            this.setActionBarTitle(this.playbackState.currentFolder.getName());
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Selection mode takes priority: it shows the multi-select menu whatever the grid
        // preference is.
        if (!this.playbackState.selectionMode) {
            if (PrefsHelper.getInstance(this).isGridView()) {
                getMenuInflater().inflate(R.menu.first, menu);
            } else {
                getMenuInflater().inflate(R.menu.first1, menu);
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_multiselected_option, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A Handler made with no arguments posts to this thread's looper, so the fragment swap
        // runs on the UI thread 500 ms later.
        Handler handler = new Handler();
        if (id == R.id.action_view_list) {
            PrefsHelper.getInstance(this).setGridView(false);
            fragment = new VideoListFragment();
            handler.postDelayed(() -> showListFragment(), 500);

        }
        if (id == R.id.action_view_grid) {
            PrefsHelper.getInstance(this).setGridView(true);
            fragment = new VideoListFragment();
            handler.postDelayed(() -> showGridFragment(), 500);
        }
        // This is a separate if chain, so a view toggle still falls through it. The later actions
        // act on whatever `fragment` holds at that moment.
        if (id == R.id.action_play) {
            fragment.playSelected();
            resetSelection();
        } else if (id == R.id.action_share) {
            fragment.shareSelected();
        } else if (id == R.id.action_delete) {
            // Delete calls clearSelection on the fragment.
            fragment.clearSelection();
        } else if (id == R.id.menu_sort_by_az) {
            fragment.applyNameSort();
        } else if (id == R.id.menu_sort_by_za) {
            fragment.applyNameSortReversed();
        } else if (id == R.id.menu_sort_by_size) {
            fragment.applyCountSort();
        } else if (id == R.id.action_go_to_playing) {
            if (this.playbackState.player == null || this.playbackState.currentVideo == null) Toast.makeText(this, getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
            else {
                startActivity(new Intent(this, PlayVideoActivity.class));
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
            }
        }

        // Returns false even when the item was handled, so menu dispatch continues to other
        // handlers.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on every preparation, following the same choice as
        // onCreateOptionsMenu.
        menu.clear();
        if (!this.playbackState.selectionMode) {
            if (PrefsHelper.getInstance(this).isGridView()) {
                getMenuInflater().inflate(R.menu.first, menu);
            } else {
                getMenuInflater().inflate(R.menu.first1, menu);
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_multiselected_option, menu);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh rebuilds the fragment from scratch. The needsRefresh flag is left unchanged
        // here.
        if (this.playbackState.needsRefresh) {
            fragment = new VideoListFragment();
            showListFragment();
        }
    }
}
