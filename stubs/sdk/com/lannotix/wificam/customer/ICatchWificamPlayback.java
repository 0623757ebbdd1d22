/* Stand-in for the Wi-Fi camera SDK's ICatchWificamPlayback (the SDK is native and not served by any registry): lists,
   downloads (the file's size in plain bytes, over about a second per 3 MB, as the camera's Wi-Fi would) and deletes
   the files on the stand-in Camera's card. */
package com.lannotix.wificam.customer;

import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.type.ICatchFile;
import com.lannotix.wificam.customer.type.ICatchFileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ICatchWificamPlayback {

    private final ICatchWificamSession session;
    private volatile boolean cancelled;

    ICatchWificamPlayback(ICatchWificamSession session) {
        this.session = session;
    }

    public List<ICatchFile> listFiles(ICatchFileType type) throws IchInvalidSessionException {
        session.check();
        List<ICatchFile> list = new ArrayList<ICatchFile>();
        synchronized (Camera.class) {
            for (ICatchFile file : Camera.files) {
                if (type == ICatchFileType.TYPE_ALL || file.getFileType() == type) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public boolean downloadFile(ICatchFile file, String path) throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            if (!Camera.files.contains(file)) {
                return false;
            }
        }
        cancelled = false;
        byte[] chunk = new byte[64 << 10];
        try (OutputStream out = new FileOutputStream(path)) {
            for (long left = file.getFileSize(); left > 0 && !cancelled; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(left, chunk.length));
                Thread.sleep(20);
            }
        } catch (IOException | InterruptedException e) {
            cancelled = true;
        }
        if (cancelled) {
            new File(path).delete();
        }
        return !cancelled;
    }

    public boolean cancelFileDownload() {
        cancelled = true;
        return true;
    }

    public boolean deleteFile(ICatchFile file) throws IchInvalidSessionException {
        session.check();
        synchronized (Camera.class) {
            return Camera.files.remove(file);
        }
    }
}
