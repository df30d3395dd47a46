/*
 * Lists videos in a RecyclerView whose content depends on the host activity. On FirstActivity it
 * loads every video through VideoLoader and shares the list via PlaybackState; on
 * FolderDetailActivity it shows the current folder's videos from PlaybackState; otherwise the list
 * comes from setVideos. The videos field is the working list that the sort hooks replace and push
 * to SearchResultAdapter. The layout is a vertical list or a grid, chosen from the grid preference
 * and the orientation. Play, share and deselect read the adapter's selected items and hand them to
 * PlaybackState or AppUtils.
 */
package com.garratro.saxplayer.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garratro.saxplayer.BaseActivity;
import com.garratro.saxplayer.FirstActivity;
import com.garratro.saxplayer.FolderDetailActivity;
import com.garratro.saxplayer.PlayVideoActivity;
import com.garratro.saxplayer.PlaybackState;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.SearchActivity;
import com.garratro.saxplayer.adapters.SearchResultAdapter;
import com.garratro.saxplayer.customizeUI.WrapContentGridLayoutManager;
import com.garratro.saxplayer.customizeUI.WrapContentLinearLayoutManager;
import com.garratro.saxplayer.media.VideoItem;
import com.garratro.saxplayer.media.VideoLoadCallback;
import com.garratro.saxplayer.media.VideoLoader;
import com.garratro.saxplayer.kxUtil.AppUtils;
import com.garratro.saxplayer.kxUtil.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;

public class VideoListFragment extends MediaFragment {
    RecyclerView recyclerView;
    SearchResultAdapter adapter;
    VideoLoader videoLoader;
    /**
     * Starts empty, so deselectAll and the sort guards work before any load finishes.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * Like resetLayout, but it also gives the adapter the current list again, so it needs the
     * adapter to exist. Orientations other than landscape and portrait leave the layout manager
     * unchanged.
     */
    private void updateLayout(int orientation) {
        if(getActivity() instanceof FirstActivity||getActivity() instanceof FolderDetailActivity){
            // Landscape gets 4 grid columns, portrait 2.
            if (orientation==Configuration.ORIENTATION_LANDSCAPE){
                if(!PrefsHelper.getInstance(getActivity()).isGridView()){
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
                }else{
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(),4));
                }
            }else if(orientation==Configuration.ORIENTATION_PORTRAIT){
                if(!PrefsHelper.getInstance(getActivity()).isGridView()){
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
                }else{
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(),2));
                }
            }
            adapter.setItems(videos);
        }

    }
    private int getOrientation(){
        return getResources().getConfiguration().orientation;
    }
    private void loadVideos() {
        if(getActivity() instanceof FirstActivity){
            videoLoader=new VideoLoader(getActivity());
            videoLoader.load(new VideoLoadCallback() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();

                }

                @Override
                public void onLoaded(ArrayList<VideoItem> videoItems) {
                    // The loaded list replaces the working list and is published to PlaybackState
                    // before the adapter receives it.
                    videos=videoItems;
                    PlaybackState.getInstance().videos=videos;
                    adapter.setItems(videoItems);

                }
            });
        }else if(getActivity() instanceof FolderDetailActivity){
            // Reads the folder chosen elsewhere; currentFolder must already be set in PlaybackState
            // before this screen opens.
            videos=PlaybackState.getInstance().currentFolder.getVideos();
            adapter.setItems(videos);
        }else if(getActivity() instanceof SearchActivity){

        }

    }
    /**
     * Runs from onCreateView before the adapter exists, so it only sets a layout manager; other
     * host activities get none here.
     */
    private void resetLayout(int orientation) {

        if(getActivity() instanceof FirstActivity||getActivity() instanceof FolderDetailActivity){
            if (orientation==Configuration.ORIENTATION_LANDSCAPE){
                if(PrefsHelper.getInstance(getActivity()).isGridView()){
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(),4));
                }else{
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
                }

            }else if(orientation==Configuration.ORIENTATION_PORTRAIT){

                if(PrefsHelper.getInstance(getActivity()).isGridView()){
                    recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(),2));
                }else{
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
                }

            }
        }

    }

    /**
     * Uses the same keyed approach as the folder list: a case-insensitive sort on name, underscore
     * and path, then each sorted key is matched back to its video. For example, Beach_/v/a.mp4
     * comes before clip_/v/b.mp4. The match-back scans the whole list for every key.
     */
    private ArrayList<VideoItem> sortVideosByName(ArrayList<VideoItem> videoItems) {
        ArrayList<VideoItem>sortedList=new ArrayList<>();
        ArrayList<String> paths=new ArrayList<>();
        for(int i=0;i<videoItems.size();i++){
            paths.add(videoItems.get(i).getName()+"_"+videoItems.get(i).getPath());
        }
        Collections.sort(paths,(s,s1)->s.compareToIgnoreCase(s1));
        for(int i=0;i<paths.size();i++){
            String path=paths.get(i);
            for(int j=0;j<videoItems.size();j++){
                if(path.equals(videoItems.get(j).getName()+"_"+videoItems.get(j).getPath())){
                    sortedList.add(videoItems.get(j));
                }
            }
        }
        return sortedList;
    }

    // Bubble sort in place, highest score first
    private ArrayList<VideoItem> sortByScore() throws NumberFormatException {
        ArrayList<VideoItem> sortedList = videos;
        for (int i = 0; i < sortedList.size() - 1; i++) {
            for (int j = 0; j < sortedList.size() - 1 - i; j++) {
                // Equal scores are never swapped, so their order is kept; scores 1,3,2 become
                // 3,2,1.
                if (sortedList.get(j).getScore() < sortedList.get(j + 1).getScore()) {
                    Collections.swap(sortedList, j, j + 1);
                }
            }

        }
        return sortedList;
    }

    /**
     * Reverses the ascending name order in the new list.
     */
    private ArrayList<VideoItem> sortVideosByNameReversed(ArrayList<VideoItem> videos) {
        ArrayList<VideoItem>list=sortVideosByName(videos);
        Collections.reverse(list);
        return list;
    }
    @Override
    public void clearSelection() {
        // Delegates entirely to the adapter's confirmDeleteSelected.
        adapter.confirmDeleteSelected();
    }

    @Override
    public int getItemCount() {
        // Before onCreateView has run there is no adapter, so the count is 0; afterwards it is the
        // number of selected items, not the list size.
        if(adapter==null){
            return 0;
        }
        return adapter.getSelectedCount();
    }

    @Override
    public void playSelected() {
        ArrayList<VideoItem> selected=adapter.getSelectedItems();
        // An empty selection or a detached fragment does nothing. Otherwise the first selected
        // item becomes the current video, and playFrom is called with PlaybackState's stored
        // position.
        if(selected.size()>0){
            if(getActivity()!=null){
                PlaybackState.getInstance().selectedVideos=selected;
                PlaybackState.getInstance().currentVideo=selected.get(0);
                // Either way the selection plays; when playback is idle a new player screen is
                // opened, otherwise the running player's screen via openPlayer.
                if(!PlaybackState.getInstance().isPlaying()){
                    PlaybackState.getInstance().player.playFrom(PlaybackState.getInstance().position,false);
                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                    getActivity().startActivity(intent);
                    // Checked after player was already dereferenced above, so it only
                    // guards the later call.
                    if(PlaybackState.getInstance().player!=null) {
                        PlaybackState.getInstance().player.onPlayerActivityStarted();
                    }
                }else{
                    PlaybackState.getInstance().player.playFrom(PlaybackState.getInstance().position,false);
                    ((BaseActivity)getActivity()).openPlayer(getActivity(),true);
                }

            }

        }

    }
    @Override
    public void deselectAll() {
        // Clears the flag on every item, then hands the list to the adapter again.
        for (VideoItem video:videos){
            video.setSelected(false);
        }
        adapter.setItems(videos);
    }
    @Override
    public void onLayoutChanged(int orientation) {
        updateLayout(orientation);
    }
    @Override
    public void shareSelected() {
        // Passes the adapter's current selection, which may be empty, to AppUtils.shareVideos.
        if(adapter!=null&&getActivity()!=null){
            ArrayList<VideoItem> selected=adapter.getSelectedItems();
            AppUtils.shareVideos(getActivity(),selected);
        }


    }
    @Override
    public void applyNameSort() {
        if(videos!=null&&videos.size()>0){
            videos=sortVideosByName(videos);
            adapter.setItems(videos);
        }
    }
    @Override
    public void applyCountSort() {
        if(videos!=null&&videos.size()>0){
            // Despite the hook's name, this view orders by score rather than by count.
            videos=sortByScore();
            adapter.setItems(videos);
        }
    }
    @Override
    public void applyNameSortReversed(){
        if(videos!=null&&videos.size()>0){
            videos=sortVideosByNameReversed(videos);
            adapter.setItems(videos);
        }

    }
    @Override
    public  void setVideos(ArrayList<VideoItem> videos){

        // A null list is ignored. Otherwise it becomes the working list, is written into
        // PlaybackState's current folder, and videosLoaded is set; the adapter is not updated
        // here.
        if(videos==null){
            return;
        }
        this.videos=videos;
        PlaybackState.getInstance().currentFolder.setVideos(videos);
        PlaybackState.getInstance().videosLoaded = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_video_list,container,false);
        recyclerView=v.findViewById(R.id.recyclerViews);
        // The layout manager is chosen from the current orientation before the adapter is created,
        // which resetLayout allows because it does not touch the adapter.
        resetLayout(getOrientation());
        adapter=new SearchResultAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Any exception from loading, such as a missing current folder, is printed, and the empty
        // view is still returned.
        try{
            loadVideos();
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

}
