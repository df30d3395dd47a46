/*
 * Turns a flat list of videos into one FolderHolder per distinct parent directory path, in order
 * of first appearance. Each video is appended to its folder's list in input order, and the linear
 * search in hasFolderPath keeps the paths unique.
 */
package com.garratro.saxplayer.folders;

import com.garratro.saxplayer.media.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class FolderGrouper {
    // Groups the videos by the folder that contains them
    public static ArrayList<FolderHolder>groupByFolder(ArrayList<VideoItem>videos){
        ArrayList<FolderHolder>folders=new ArrayList<>();
        // Null or empty input returns an empty list.
        if(videos!=null&&videos.size()>0){
            for(int i=0;i<videos.size();i++){
                File file=new File(videos.get(i).getPath());
                File parent=file.getParentFile();
                // The display name falls back to this label when the parent directory does not
                // exist on disk, but the path is still used as the grouping key.
                String name="Unknow Folder";
                if(parent.exists()){
                    name=parent.getName();
                }
                String path=file.getParent();

                if(!hasFolderPath(folders,path)){
                    folders.add(new FolderHolder(name,path));
                }
                for(FolderHolder folder:folders){
                    if(folder.getPath().equals(path)){
                        folder.getVideos().add(videos.get(i));
                    }
                }
            }
        }
        return folders;
    }
    private static boolean hasFolderPath(ArrayList<FolderHolder> folders,String path){
        for(FolderHolder folder:folders){
            if(folder.getPath().equals(path)){
                return true;
            }
        }
        return false;
    }
}
