/*
 * Hosts the music library as three swipeable tabs (all audio, albums and artists) with a BubbleTab
 * strip linked to a ViewPager. TabPagerAdapter creates the page fragments by position and keeps
 * the albums and artists fragments in activity fields. After a recreation, onCreate takes those
 * fragments from the fragment manager instead. Selecting the albums or artists page tells that
 * fragment, through those fields, to load its data.
 */
package com.garratro.saxplayer.musiclibary;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.bubbletab.BubbleTab;
import com.garratro.saxplayer.R;

import lib.pager.anim.transition.PageTransition;

public class audioActivity extends AppCompatActivity {

    BubbleTab tabLayout;

    AlbumsFragment albumsFragment;
    ArtistsFragment artistsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        // A recreated activity gets its pages back from the fragment manager, not from getItem.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlbumsFragment) albumsFragment = (AlbumsFragment) fragment;
            if (fragment instanceof ArtistsFragment) artistsFragment = (ArtistsFragment) fragment;
        }

        tabLayout = findViewById(R.id.audiotabs);
        ViewPager view_pager = findViewById(R.id.data_pager);
        // A limit of 4 is above the three tabs, so every page is kept alive once created.
        view_pager.setOffscreenPageLimit(4);
        view_pager.setPageTransformer(true, new PageTransition());
        // The behavior value 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so
        // only the page on screen is resumed.
        TabPagerAdapter mViewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1);
        view_pager.setAdapter(mViewPagerAdapter);

        tabLayout.setupWithViewPager(view_pager);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // 1 is the albums tab, 2 the artists tab
                switch (i) {
                    case 2:
                        // Because the offscreen limit is above the page count, all three pages are
                        // created in the first layout, so these fields are set before any page can
                        // be selected.
                        artistsFragment.loadArtists();
                        break;
                    case 1:
                        albumsFragment.loadAlbums();
                        break;
                }
            }
        });
    }

    /**
     * Fragments are created lazily by position, and the activity's fragment fields are filled in
     * as a side effect of getItem; after a recreation onCreate takes them from the fragment manager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final int[] titleResIds = {
                R.string.all_audio, R.string.albums, R.string.artists };

        TabPagerAdapter(FragmentManager fm, final int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Three titles make three pages, one for each case in getItem.
            return titleResIds.length;
        }


        @Override
        public Fragment getItem(int position) {
            // The plain Fragment is only a default for positions outside 0–2, which getCount never
            // produces.
            Fragment fragment = new Fragment();
            switch (position) {
                case 0:
                    fragment = new AudioListFragment();
                    break;
                case 1:
                    // The new fragment is also stored in the activity field, so onPageSelected can
                    // reach the page created here.
                    AlbumsFragment albumsfragment = new AlbumsFragment();
                    fragment = albumsfragment;
                    albumsFragment = albumsfragment;
                    break;
                case 2:
                    ArtistsFragment artistsfragment = new ArtistsFragment();
                    fragment = artistsfragment;
                    artistsFragment = artistsfragment;
                    break;
            }

            return fragment;
        }
    }


}
