/*
 * Downloads a URL to a file with an AsyncTask. start records the path and executes the task.
 * doInBackground checks the length and storage, writes 1024-byte chunks to disk and publishes the
 * running byte count. onProgressUpdate turns that count into whole-percent steps, and
 * onPostExecute reports success unless cancel was called. fileSize and the cancel flag are read by
 * both the worker and the main thread.
 */
package com.velsabex.protocol.http.client;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.velsabex.protocol.http.client.listener.OnFileProgressListener;
import com.velsabex.protocol.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    private int fileSize = 0;
    private int lastProgress = 0;
    private boolean isCancelDownload;
    private OnFileProgressListener onFileProgressListener;
    private String storePath;

    public DownloadTask(OnFileProgressListener onFileProgressListener) {
        this.onFileProgressListener = onFileProgressListener;
        isCancelDownload = false;
    }

    /**
     * 主动取消下载
     */
    public void cancel() {
        isCancelDownload = true;
    }


    /**
     * An AsyncTask instance can be executed only once, so each download needs a new DownloadTask;
     * lastProgress is reset so the first percent step gets reported.
     */
    public void start(String url,String filePath){
        this.storePath = filePath;
        lastProgress = 0;
        execute(url,filePath);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            URL e = new URL(params[0]);
            URLConnection connection = e.openConnection();
            connection.connect();
            InputStream inputResource = connection.getInputStream();
            fileSize = connection.getContentLength();
            // getContentLength gives -1 when the server sends no length, and progress is computed
            // as a share of this length, so unknown or zero length fails here. This onError call,
            // like the others in this method, runs on the worker thread rather than the main
            // thread.
            if (fileSize < 1 || inputResource == null) {
                onFileProgressListener.onError(0,"下载失败");
                return false;
            }

            String msg = makeDir(params[1]);
            if(TextUtils.isEmpty(msg) == true){
                onFileProgressListener.onError(0,"储存卡不存在或空间不足");
                return false;
            }

            FileOutputStream storeFile = new FileOutputStream(params[1]);
            byte[] buffer = new byte[1024];
            int c;
            int persent = 0;
            while ((c = inputResource.read(buffer)) != -1) {
                // Cancel is checked before each chunk is written; the loop then ends, the streams
                // are closed and true is returned, but onPostExecute sees the flag and skips
                // onSuccess.
                if(isCancelDownload){
                    onFileProgressListener.onError(-1,"");
                    break;
                }
                persent += c;
                storeFile.write(buffer,0,c);
                publishProgress(persent);
            }

            inputResource.close();
            storeFile.close();
        } catch (Exception e) {
            onFileProgressListener.onError(0,"下载失败");
            Logger.e("Exception ERROR: DownloadTask: doInBackground" + e);
            return false;
        }
        return true;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        // Multiplying by 100.0 makes the math double, so large byte counts cannot overflow int;
        // e.g. 5,242,880 of 20,971,520 bytes gives 25.
        int current = (int)(values[0] * 100.0 / fileSize);
        // Only increases are passed on, so the listener gets at most one call per whole percent.
        if(current > lastProgress){
            onFileProgressListener.onProgressChanged(current);
            lastProgress   = current;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if(success && !isCancelDownload){
            onFileProgressListener.onSuccess(storePath);
        }
    }


    private String makeDir(String path) {

        if(!isSdcardExist()){
            return null;
        }
        File file = new File(path);
        File dir= file.getParentFile();

        // When the grandparent is also missing, makeDir recurses on the parent directory's path,
        // then mkdirs creates the remaining levels; a null return means storage is not mounted or
        // creation failed.
        if (!dir.exists()){
            if(!dir.getParentFile().exists()){
                makeDir(dir.getParentFile().getPath());
            }
            boolean success=dir.mkdirs();
            if(!success){
                Logger.e("DownloadTask makeDir--->create file dir fail!");
                return null;
            }
        }

        return path;
    }

    private boolean isSdcardExist() {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) return true;
        return false;
    }

}
