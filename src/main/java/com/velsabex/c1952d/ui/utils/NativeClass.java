/*
 * Loads the native WitFileUpload library when the class initialises and exposes native upload and
 * download calls that return raw byte arrays.
 */
package com.velsabex.c1952d.ui.utils;

public class NativeClass {
    static {
        System.loadLibrary("WitFileUpload");
    }
    public native byte[] nativeUploadfile(String domain, String fileUuid, int connectType, String localFile,
                                          String fileUrl, String remoteName, int fileType, int bId);

    public native byte[] nativeDownloadfile(String domain, String fileUuid, int connectType, String remoteName,
                                            String remoteUrl, int fileType, int bId);
    
}
