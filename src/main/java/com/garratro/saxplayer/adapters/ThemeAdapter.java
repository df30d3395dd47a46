/*
 * Shows a set of colour swatches and marks the chosen one with a green check. The choice is kept
 * in selectedIndex and persisted through PrefsHelper. The constructor reads the saved index; a tap
 * updates selectedIndex, rebinds every row through setThemes, then saves the new index. A swatch
 * counts as selected by comparing each ColorOption's own index, not its list position.
 */
package com.garratro.saxplayer.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.R;
import com.garratro.saxplayer.customizeUI.ColorOption;
import com.garratro.saxplayer.kxUtil.PrefsHelper;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    Activity activity;
    ArrayList<ColorOption> themes = new ArrayList<>();
    /**
     * Compared with ColorOption.getIndex() on each bind. A value that no option carries leaves
     * every check hidden.
     */
    int selectedIndex = 0;

    public ThemeAdapter(Activity activity) {
        this.activity = activity;
        themePrefs = new PrefsHelper(activity);
        selectedIndex = themePrefs.getThemeIndex();
    }

    // Class to manage RecyclerView item
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        protected RelativeLayout colorLayout;
        protected MaterialIconView checkIcon;

        public ThemeViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.colorLayout = view.findViewById(R.id.layout_root);
            this.checkIcon = view.findViewById(R.id.btn_choice);

        }
    }

    PrefsHelper themePrefs;

    private void selectTheme(ColorOption color, View view) {
        selectedIndex = color.getIndex();
        // The adapter passes its own list back in, which works because setThemes copies it before
        // clearing. The full refresh then redraws the old check and the new one together.
        setThemes(themes);

        themePrefs.saveThemeIndex(color.getIndex());
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {

        ColorOption color = themes.get(position);
        // getColor() is treated as a colour resource id and resolved through ContextCompat, not
        // used as an ARGB value.
        holder.colorLayout.setBackgroundColor(ContextCompat.getColor(activity, color.getColor()));
        holder.checkIcon.setColor(color.getIndex() == selectedIndex ? Color.GREEN : Color.WHITE);
        holder.checkIcon.setVisibility(color.getIndex() == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        holder.rootView.setOnClickListener(view -> selectTheme(color, view));
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_choice_item, null);
        return new ThemeViewHolder(view);
    }

    public void setThemes(ArrayList<ColorOption> themes) {
        if(themes == null){
            themes = new ArrayList<>();
        }
        // The copy comes first because themes may be this.themes, as when selectTheme calls this
        // method. Clearing it without the copy would also empty the source and leave zero items.
        ArrayList<ColorOption> refreshThemes = new ArrayList<>(themes);
        if(this.themes.size() != 0){
            this.themes.clear();
        }
        this.themes.addAll(refreshThemes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
