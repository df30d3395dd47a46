/*
 * Shows the theme colours as a four-column grid, one option per entry of
 * BaseActivity.THEME_COLORS. ThemeAdapter handles a tap on an option.
 */
package com.garratro.saxplayer;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.adapters.ThemeAdapter;
import com.garratro.saxplayer.customizeUI.ColorOption;

import java.util.ArrayList;

/**
 * A grid of theme colours; the picked one is saved and colours the screens' toolbars.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView grid = findViewById(R.id.theme_list);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        ThemeAdapter adapter = new ThemeAdapter(this);
        grid.setAdapter(adapter);
        ArrayList<ColorOption> themes = new ArrayList<>();
        // Each option keeps its position in THEME_COLORS, and BaseActivity.onResume reads the
        // saved position back to colour the toolbar. With eight colours the grid has two rows of
        // four.
        for (int i = 0; i < THEME_COLORS.length; i++) themes.add(new ColorOption(i, THEME_COLORS[i]));
        adapter.setThemes(themes);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
