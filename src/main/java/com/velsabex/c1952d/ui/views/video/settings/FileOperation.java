/*
 * Wraps the playback client of the shared session to list, download and delete files on the card,
 * and to cancel a download. Each call catches every exception and reports failure as an empty list
 * or false, so a missing session looks the same as a failed operation. Every failure is logged
 * except in cancelDownload.
 */
package com.velsabex.c1952d.ui.views.video.settings;

import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;
import com.velsabex.c1952d.ui.views.video.SDKSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The files on the camera's card, through the open SDKSession: list by type, download to a local path
 * (cancelDownload stops the running one) and delete. A failure gives an empty list or false.
 */
public class FileOperation {

    public List<ICatchFile> getFileList(ICatchFileType type) {
        try {
            // The fallback list is new and empty, so callers may add to it.
            return SDKSession.getplaybackClient().listFiles(type);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ICatchFile>();
        }
    }

    public boolean downloadFile(ICatchFile file, String path) {
        try {
            // path is the local destination and is handed straight to the client.
            return SDKSession.getplaybackClient().downloadFile(file, path);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean cancelDownload() {
        try {
            // Failures here are not logged, unlike in the other calls.
            return SDKSession.getplaybackClient().cancelFileDownload();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteFile(ICatchFile file) {
        try {
            return SDKSession.getplaybackClient().deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
