/*
 * Shows a search box above a result list. Each edit of the box lowercases the text, filters the
 * shared list of loaded videos by title and hands the matches to the adapter. The videos come from
 * the shared playback state, so a search only sees videos that have already been loaded there.
 */
package com.garratro.saxplayer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.adapters.SearchResultAdapter;
import com.garratro.saxplayer.customizeUI.WrapContentLinearLayoutManager;
import com.garratro.saxplayer.media.VideoItem;

import java.util.ArrayList;

/**
 * Lists the loaded videos whose title contains the typed text, case ignored.
 */
public class SearchActivity extends BaseActivity {
    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new SearchResultAdapter(this);
        list.setAdapter(adapter);
        ((EditText) findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included. The text is lowercased here and each
                // title is lowercased in search, which makes the match case-insensitive.
                search(s.toString().toLowerCase());
            }
        });
    }

    private void search(String text) {
        ArrayList<VideoItem> found = new ArrayList<>();
        // Empty text, or no videos loaded yet, gives an empty result. The adapter still receives
        // it, so removing the last letter clears the list rather than showing every video.
        if (!text.isEmpty() && playbackState.videos != null) {
            for (VideoItem video : playbackState.videos) {
                // A plain substring test: "cat" matches both "Cat video" and "Concatenate".
                if (video.getTitle().toLowerCase().contains(text)) found.add(video);
            }
        }
        adapter.setItems(found);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
