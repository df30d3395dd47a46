/*
 * Supplies no-op defaults for the sort, selection, sharing, playback and layout hooks, so callers
 * can invoke them on any subclass; getItemCount reports 0 unless overridden.
 */
package com.garratro.saxplayer.fragments;

import com.garratro.saxplayer.media.VideoItem;

import java.util.ArrayList;

public abstract class MediaFragment extends BaseFragment{
    public  void setVideos(ArrayList<VideoItem> videos){}
    public  void applyNameSort(){}
    public  void applyNameSortReversed(){}
    public  void applyCountSort(){}
    public  void clearSelection(){}
    public int getItemCount(){
        return 0;
    }
    public void playSelected(){}
    public void deselectAll(){}
    public void onLayoutChanged(int orientation){}
    public void shareSelected(){

    }

}
