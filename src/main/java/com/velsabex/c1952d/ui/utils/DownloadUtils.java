/*
 * Downloads one file over HTTP GET and writes the response body to a local path. The URL is built
 * from a device id and a file id. The outcome comes back as the string "0" for success or "1" for
 * any failure. Status checks, the stream copy and every caught exception all end in one of those
 * two values, so callers get no error detail.
 */
package com.velsabex.c1952d.ui.utils;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.utils.CustomLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadUtils {
    public String downloadFile(String devId,String fid,String filePath){
        // String.format fills the template's placeholders with devId and then fid, in that order.
        String uri = String.format(EnumConstant.DOWNLOAD_FILE_URL,devId,fid);
        try{
            HttpGet uploadRequest = new HttpGet(uri);
            HttpParams paramsX = new BasicHttpParams();
            // The connect and read timeouts are both 15000 ms, so a silent server ends in an
            // exception and "1" rather than blocking.
            HttpConnectionParams.setConnectionTimeout(paramsX, 15000);
            HttpConnectionParams.setSoTimeout(paramsX, 15000);
            DefaultHttpClient hcX = new DefaultHttpClient(paramsX);
            HttpResponse resX = hcX.execute(uploadRequest);
            // Any status other than 200 reads no body and falls through to the final "1".
            if(resX.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                InputStream inputStream = null;
                    try {
                        inputStream = resX.getEntity().getContent();
                        File file = new File(filePath);
                        FileOutputStream fileos = new FileOutputStream(file);
                        IoUtils.copyStream(inputStream,fileos,null);
                        return "0";
                    } catch (Exception e) {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        inputStream = null;
                        return "1";
                    } finally {
                        IoUtils.closeSilently(inputStream);
                    }
               
            }
        }catch(Exception e){
            CustomLog.e("NativeClass", e);
        }
        return "1";
    }
}
