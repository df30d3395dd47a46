/*
 * Shows the device's videos grouped into folders in a RecyclerView with pull-to-refresh. Creating
 * the view wires the adapter and the refresh listener, then loads videos through VideoLoader. On
 * load, the full list is stored in PlaybackState, grouped by FolderGrouper and handed to
 * FolderAdapter. The folders field holds the current grouping; each sort hook replaces it and
 * pushes it back to the adapter.
 */
package com.garratro.saxplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garratro.saxplayer.PlaybackState;
import com.garratro.saxplayer.R;
import com.garratro.saxplayer.adapters.FolderAdapter;
import com.garratro.saxplayer.customizeUI.WrapContentLinearLayoutManager;
import com.garratro.saxplayer.folders.FolderGrouper;
import com.garratro.saxplayer.folders.FolderHolder;
import com.garratro.saxplayer.media.VideoItem;
import com.garratro.saxplayer.media.VideoLoadCallback;
import com.garratro.saxplayer.media.VideoLoader;

import java.util.ArrayList;
import java.util.Collections;

public class FolderListFragment extends MediaFragment {
    RecyclerView recyclerView;
    FolderAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Null until the first load completes; each sort hook checks this, so sorting before data
     * arrives does nothing.
     */
    ArrayList<FolderHolder>folders;
    private void loadFolders() {
        VideoLoader videoLoader=new VideoLoader(getActivity());
        videoLoader.load(new VideoLoadCallback() {
            @Override
            public void onError(Exception e) {
                // On failure only the stack trace is printed, and the previous folders and adapter
                // contents stay as they were.
                e.printStackTrace();

            }

            @Override
            public void onLoaded(ArrayList<VideoItem> videos) {
                // Publishes the ungrouped list to other screens through the shared PlaybackState,
                // then regroups it and replaces the adapter's data.
                PlaybackState.getInstance().videos=videos;
                folders= FolderGrouper.groupByFolder(videos);
                adapter.setFolders(folders);
            }
        });

    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden right away rather than after the reload.
                refreshLayout.setRefreshing(false);
                reloadData();
            }
        });
    }
    private void setupLayoutManager() {
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager=new WrapContentLinearLayoutManager
                (getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
    }

    /**
     * Sorts case-insensitively on a key made of name, underscore and path, then finds each folder
     * again by rebuilding its key. For example, keys b_/x/b and A_/y/A come out with A first.
     * Folders built by FolderGrouper have unique paths, so each one appears once in the new list.
     */
    private ArrayList<FolderHolder> sortItemsByName(ArrayList<FolderHolder> folders) {
        ArrayList<FolderHolder>sortedList=new ArrayList<>();
        ArrayList<String> paths=new ArrayList<>();
        for(int i=0;i<folders.size();i++){
            paths.add(folders.get(i).getName()+"_"+folders.get(i).getPath());
        }
        Collections.sort(paths,(s,s1)->s.compareToIgnoreCase(s1));
        for(int i=0;i<paths.size();i++){
            String path=paths.get(i);
            for(int j=0;j<folders.size();j++){
                if(path.equals(folders.get(j).getName()+"_"+folders.get(j).getPath())){
                    sortedList.add(folders.get(j));
                }
            }
        }
        return sortedList;
    }


    // Bubble sort in place, folders with the most videos first
    private ArrayList<FolderHolder> sortItemsByCount() {
        ArrayList<FolderHolder> sortedList = folders;
        for (int i = 0; i < sortedList.size() - 1; i++) {
            for (int j = 0; j < sortedList.size() - 1 - i; j++) {
                // Swaps only when the left folder has strictly fewer videos, so folders with equal
                // counts keep their order; counts 2,5,3 become 5,3,2.
                if (sortedList.get(j).getVideos().size() < sortedList.get(j + 1).getVideos().size()) {
                    Collections.swap(sortedList, j, j + 1);
                }
            }

        }
        return sortedList;
    }
    private ArrayList<FolderHolder> sortItemsByNameReversed(ArrayList<FolderHolder> videos) {
        ArrayList<FolderHolder>list=sortItemsByName(videos);
        Collections.reverse(list);
        return list;
    }


    @Override
    public void applyNameSort() {
        if (folders != null && folders.size() > 0) {
            folders = sortItemsByName(folders);
            adapter.setFolders(folders);
        }
    }
    @Override
    public void applyCountSort() {
        if (folders != null && folders.size() > 0) {
            folders = sortItemsByCount();
            adapter.setFolders(folders);
        }
    }
    @Override
    public void applyNameSortReversed() {
        if (folders != null && folders.size() > 0) {
            folders = sortItemsByNameReversed(folders);
            adapter.setFolders(folders);
        }
    }
    public void refresh() {
        // Posting defers the reload to the view's message queue, and the spinner is shown and
        // hidden within that same run.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                reloadData();
                refreshLayout.setRefreshing(false);
            }
        });

    }
    public void reloadData(){
        // The decoration field is removed before reloading; loadFolders then replaces the adapter
        // data in its callback.
        recyclerView.removeItemDecoration(itemDecoration);
        loadFolders();
        try{
            // The adapter is only notified when a non-empty grouping already exists, and any
            // exception from that call is printed instead of propagating.
            if(folders!=null&&!folders.isEmpty()){
                adapter.notifyDataSetChanged();
            }

        }catch (Exception e){e.printStackTrace();}

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_folder_list,container,false);
        recyclerView=v.findViewById(R.id.recyclerView);
        refreshLayout=v.findViewById(R.id.srl_main);
        setupLayoutManager();
        adapter=new FolderAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        setupRefresh();
        // refresh queues a reload that runs after this method returns, while loadFolders starts
        // one now.
        refresh();
        loadFolders();
        return v;
    }


}
