/*
 * Plain holder for one status file. In the adapter, fileName names the saved copy, displayName
 * labels the card, filePath is the copy source, and uri drives the thumbnail and the .mp4 check.
 */
package com.garratro.saxplayer.statussaver.model;

import android.net.Uri;

public class StatusFile {
    private String fileName, displayName, filePath;
    private Uri uri;

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Uri getUri() {
        return uri;
    }

    public void setFileName(String t) {
        fileName = t;
    }

    public void setDisplayName(String t) {
        displayName = t;
    }

    public void setFilePath(String t) {
        filePath = t;
    }

    public void setUri(Uri t) {
        uri = t;
    }

}
