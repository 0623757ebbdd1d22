/*
 * Zips the log directory and posts the zip as a multipart form, and deletes the logs only after
 * the server accepts them. uploadLog runs the whole path on a background thread. getZipFileName
 * names the package, packLogFiles zips the log directory under getMcrmParentDir, and uploadFile
 * posts the zip synchronously. The server's reply then decides whether the log directory is
 * removed. The zip itself is deleted after every upload attempt.
 */
package com.velsabex.c1952d.ui.utils;

import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Files of the MApplication screens: the app's FileUtils (directories, delete) plus the log
 * package sent, under the device id, to the file service's upload_file.cgi (the form of the main
 * insurance photo upload), which answers "Result=0" on success.
 */
public class FileUtil extends FileUtils {

	/** Name of a log package; tag keeps separate packs apart. */
	public static String getZipFileName(String tag) {
		// getMMDDKK comes from FileUtils, so a name looks like tag_<getMMDDKK>_log.zip.
		return tag + "_" + getMMDDKK() + "_log.zip";
	}

	/** Zips the log directory into the named file beside it; null without a log directory. */
	public static File packLogFiles(String zipFileName) {
		File root = new File(getMcrmParentDir() + "log");
		if (!root.isDirectory()) {
			return null;
		}
		File output = new File(getMcrmParentDir() + "/" + zipFileName);
		// A failed zip deletes the partial output, but the File is still returned, so callers must
		// check exists() before using it.
		if (!ZipUtil.doZip(root, output)) {
			deleteFile(output);
		}
		return output;
	}

	/** Uploads one file; the server's reply text, or null when it cannot be reached. */
	public static String uploadFile(String remark, File file) {
		// The form carries the zip as uploadfile, the device id from AppUtils.getImei, the remark
		// as extdata and the byte length as filesize.
		MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("uploadfile", file.getName(), RequestBody.create(MediaType.parse("application/zip"), file))
				.addFormDataPart("devid", AppUtils.getImei())
				.addFormDataPart("extdata", remark)
				.addFormDataPart("filesize", "" + file.length())
				.addFormDataPart("storagetype", "permanent")
				.build();
		Request request = new Request.Builder()
				.url("https://upload.example/upload_file.cgi?action=upload_file").post(body).build();
		try {
			// execute blocks the calling thread, and Android forbids network calls on the main
			// thread, so uploadLog calls this from its own worker thread.
			Response response = new OkHttpClient().newCall(request).execute();
			try {
				// The body is read in full before the finally block closes the response and
				// releases the connection.
				return response.body().string();
			} finally {
				response.close();
			}
		} catch (Exception e) {
			// Any failure, including a network error or a response with no body, is logged and
			// reported as null.
			Log.e("uploadFile: " + e);
			return null;
		}
	}

	/** Packs, uploads and removes the log package in the background; the logs stay after a failure. */
	public static void uploadLog() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The tag login gives names of the form login_<getMMDDKK>_log.zip.
				String zipFileName = getZipFileName("login");
				File zipFile = packLogFiles(zipFileName);
				if (zipFile != null && zipFile.exists()) {
					// The remark is android_app_v followed by AppUtils.getAppVersion().
					String result = uploadFile("android_app_v" + AppUtils.getAppVersion(), zipFile);
					// The zip is removed whether or not the upload worked, so every run packs a
					// fresh one.
					deleteFile(zipFile);
					// Only a reply that starts with Result=0 counts as success; a null reply or
					// any other text keeps the logs for a later run.
					if (result != null && result.startsWith("Result=0")) {
						delete(getMcrmParentDir() + "/" + "log");
					}
				}
			}
		}).start();
	}
}
