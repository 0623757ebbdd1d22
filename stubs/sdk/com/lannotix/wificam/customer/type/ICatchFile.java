/* Stand-in for the Wi-Fi camera SDK's ICatchFile (the SDK is native and not served by any registry): one file on the
   camera's card. The type follows the extension the SDK knows (JPG, AVI/MOV); the camera's .MP4 clips are
   TYPE_UNKNOWN to it, as the app's recording lists expect. */
package com.lannotix.wificam.customer.type;

public class ICatchFile {

    private final int handle;
    private final String path;
    private final long size;

    public ICatchFile(int handle, String path, long size) {
        this.handle = handle;
        this.path = path;
        this.size = size;
    }

    public int getFileHandle() {
        return handle;
    }

    public String getFilePath() {
        return path;
    }

    public String getFileName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public long getFileSize() {
        return size;
    }

    public ICatchFileType getFileType() {
        String name = getFileName().toUpperCase();
        if (name.endsWith(".JPG")) {
            return ICatchFileType.TYPE_IMAGE;
        }
        if (name.endsWith(".AVI") || name.endsWith(".MOV")) {
            return ICatchFileType.TYPE_VIDEO;
        }
        return ICatchFileType.TYPE_UNKNOWN;
    }
}
