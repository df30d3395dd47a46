/*
 * Shows a list of AppEntry items as rows with a name and a logo, loading each logo with Glide and
 * playing a shake animation on the row's image container every time a row is bound. The adapter
 * keeps the caller's list by reference, so changes to it appear only after the adapter is
 * notified.
 */
package com.garratro.saxplayer.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garratro.saxplayer.AppEntry;
import com.garratro.saxplayer.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private Context context;
    private List<AppEntry> apps;
    Animation animation;

    public AppListAdapter(Context context, List<AppEntry> apps) {
        this.context = context;
        this.apps = apps;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView logo;
        public RelativeLayout imageContainer;

        public AppViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_name);
            logo = view.findViewById(R.id.img_logo);
            imageContainer = view.findViewById(R.id.image_rl);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_list_row, parent, false);
        // The minimum row height is a quarter of the parent's measured width, e.g. 1080 px wide
        // gives 270 px; before the parent is measured this is 0 and sets no minimum.
        view.setMinimumHeight(parent.getMeasuredWidth() / 4);
        return new AppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        holder.title.setText(apps.get(position).getName());
        // Selected state lets a marquee-ellipsized title scroll.
        holder.title.setSelected(true);
        // Glide loads asynchronously into the row's ImageView, replacing any earlier request for
        // that view when the row is recycled.
        Glide.with(context)
                .load(apps.get(position).getLogo())
                .into(holder.logo);

        // Reloaded on each bind and stored in the shared field; clearAnimation runs first so a
        // recycled row restarts the shake instead of continuing an old one.
        animation= AnimationUtils.loadAnimation(context, R.anim.shake_view);
        holder.imageContainer.clearAnimation();
        holder.imageContainer.startAnimation(animation);
    }
}
