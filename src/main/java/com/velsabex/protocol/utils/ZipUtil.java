/*
 * Writes a file or directory tree into a zip archive. The File-to-File doZip starts a recursive
 * walk with an empty base path: directories add an entry and recurse, and files are copied in by
 * writeFileToZip. Failures are logged and returned as false.
 */
package com.velsabex.protocol.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * Zips a file or directory into the given zip file.
	 * 
	 * @param srcFile
	 * @param zipfile
	 */
	public static boolean doZip(File srcFile, File zipfile) {
		try {
			FileOutputStream outputStream = new FileOutputStream(zipfile);
			ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
			boolean result = doZip(zipOutputStream, srcFile, "");
			// Closing finishes the archive, so the zip is complete only after this call.
			zipOutputStream.close();
			return result;
		} catch (Exception e) {
			Logger.e("Exception ERROR: ZipUtil: doZip " + e);
		}
		return false;
	}

	public static boolean doZip(ZipOutputStream out, File baseDir, String base) {
		try {
			if (baseDir.isDirectory()) {
				File[] files = baseDir.listFiles();
				out.putNextEntry(new ZipEntry(base + "/"));
				// At the root the base is empty, so children of the top directory are named
				// without its name, e.g. a.txt rather than dir/a.txt.
				String subBase = (base.length() == 0) ? "" : base + "/";
				for (int i = 0; i < files.length; i++) {
					// The first failing child stops the walk.
					if (!doZip(out, files[i], subBase + files[i].getName())) {
						return false;
					}
				}
			} else {
				String entryName = base == "" ? baseDir.getName() : base;
				out.putNextEntry(new ZipEntry(entryName));
				writeFileToZip(out, baseDir);
			}
			return true;
		} catch (Exception e) {
			Logger.e("Exception ERROR: ZipUtil: doZip " + e);
		}
		return false;
	}

	// inputStream to outputStream
	public static void writeFileToZip(ZipOutputStream outputStream, File file) throws IOException {
		int length = 0;
		// Bytes go into whichever entry putNextEntry opened last, copied in 4096-byte chunks.
		byte[] buff = new byte[4096];
		FileInputStream inputStream = new FileInputStream(file);
		while ((length = inputStream.read(buff)) != -1) {
			outputStream.write(buff, 0, length); // add byte to zip file
		}
		inputStream.close();
	}
}
