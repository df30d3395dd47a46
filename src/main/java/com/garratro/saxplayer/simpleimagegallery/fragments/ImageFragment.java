/*
 * Shows a list of images one per page in a ViewPager, opening at a given index. newInstance stores
 * the list, the start index and the context in fields. onCreateView inflates the pager and gives
 * it an adapter that builds an ImageView per page, loads the image path into it with Glide, and
 * removes it when the pager drops the page.
 */
package com.garratro.saxplayer.simpleimagegallery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.simpleimagegallery.utils.ImageItem;

import java.util.ArrayList;

/**
 * Shows a folder's images full size in a pager, starting at the tapped one.
 */
public class ImageFragment extends Fragment {
    private ArrayList<ImageItem> images;
    private int position;
    private Context context;

    public static ImageFragment newInstance(ArrayList<ImageItem> images, int position, Context context) {
        ImageFragment fragment = new ImageFragment();
        fragment.images = images;
        fragment.position = position;
        fragment.context = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.gallery_image_fragment, container, false);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup pagerView, int page) {
                // Pages are built on demand: the view must be added to pagerView here, and it is
                // returned as the key that isViewFromObject matches.
                ImageView image = new ImageView(context);
                pagerView.addView(image);
                Glide.with(context).load(images.get(page).getPath()).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup pagerView, int page, Object object) {
                // Removes the same view instantiateItem added, so pages far from the current one
                // do not stay in the pager.
                pagerView.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key is the view itself, so an identity check is enough.
                return view == object;
            }
        });
        // Set after the adapter so the index falls within getCount; with position 1 and three
        // images, the pager opens on the second.
        pager.setCurrentItem(position);
        return pager;
    }
}
