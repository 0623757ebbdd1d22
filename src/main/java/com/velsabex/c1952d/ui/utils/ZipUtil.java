/*
 * Packs a file, a directory tree or a list of them into a zip with Apache Ant's ZipOutputStream.
 * The public entry points open the output file and pass the stream to the recursive doZip(zOut,
 * file, path), then close it. That recursion adds a "/" entry for each directory and copies each
 * file through writeFileToZip. Exceptions are printed and reported as false.
 */
package com.velsabex.c1952d.ui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class ZipUtil {
	
	/**
     * 根据传入的inputFile的路径，把压缩包输出到outputFile里
     * inputFile里面的文件结构：inputFile/folder1, inputFile/folder2,...
     */
    public static boolean doZip(File inputFile, File outputFile) {
        boolean success = false;
        try{
            FileOutputStream out = new FileOutputStream(outputFile);
            ZipOutputStream zOut = new ZipOutputStream(out);
            // With an empty starting path, a directory's root entry is "/" and its children are
            // stored under their own names: inputFile/folder1/a.txt becomes folder1/ and
            // folder1/a.txt. A plain file is stored under its own name.
            success = doZip(zOut, inputFile, "");
            zOut.close();
        }catch(Exception e){
        	e.printStackTrace();
        }
        return success;
    }

    /**
     * 根据传入的inputFiles的文件列表，把压缩包输出到outputFile里
     */
    public static boolean doZip(ArrayList<File> inputFiles, File outputFile) {
        boolean success = false;
        try{
            FileOutputStream out = new FileOutputStream(outputFile);
            ZipOutputStream zOut = new ZipOutputStream(out);
            // The result of each entry is collected, so success also requires every entry to be
            // packed.
            boolean allOk = true;
            for (File inputFile : inputFiles) {
                // &= does not short-circuit, so later files are still written after one fails.
                allOk &= doZip(zOut, inputFile, "");
            }
            zOut.close();
            success = allOk;
        }catch(Exception e){
        	e.printStackTrace();
        }
        return success;
    }
    
    /**
     * 根据传入的inputFile的路径，把压缩包输出到zipFileName里
     * inputFile里面的文件结构：inputFile/folder1, inputFile/folder2,...
     */
    public static boolean doZip(File inputFile, String zipFileName) {
        File outputFile = new File(zipFileName);
        return doZip(inputFile, outputFile);
    }

    /**
     * 根据传入的inputFile的路径和传入的relativeFilePath，使用压缩流zOut，进行递归打包
     */
    public static boolean doZip(ZipOutputStream zOut, File inputFile, String relativeFilePath) {
        boolean success = false;
        try{
            if (inputFile.isDirectory()) {
                // listFiles returns null when the directory cannot be read. The exception from
                // fileList.length is then caught below and the call returns false.
                File[] fileList = inputFile.listFiles();
                //打包目录
                zOut.putNextEntry(new ZipEntry(relativeFilePath + "/"));
                // A separator is added only below the top level, so the root's children get no
                // leading slash.
                if (relativeFilePath.length() == 0)
                    relativeFilePath = "";
                else
                    relativeFilePath = relativeFilePath + "/";
                for (int i = 0; i < fileList.length; i++) {//递归打包文件
                    // Recursion stops at the first failed child, and entries written so far stay
                    // in the stream.
                    success = doZip(zOut, fileList[i], relativeFilePath + fileList[i].getName());
                    if (!success)
                        return false;
                }
            } else { //文件不用递归
                String tempPath = relativeFilePath;
                if ("" == tempPath)
                    tempPath = inputFile.getName();
                zOut.putNextEntry(new ZipEntry(tempPath));//单个文件打包，只是一个文件路径名
                writeFileToZip(zOut, inputFile);
            }
            success = true;
        }catch (Exception e){
        	e.printStackTrace();
        }
        return success;
    }

    /**
     * 把文件流写入zip包
     */
    public static void writeFileToZip(ZipOutputStream zOut, File inputFile) throws IOException {
        FileInputStream inStream = new FileInputStream(inputFile);
        byte[] buf = new byte[4096];
        int bytesRead;
        // read returns -1 at end of stream and may fill only part of buf, so only bytesRead bytes
        // are written: a 10000-byte file goes in as 4096, 4096 and 1808.
        while ((bytesRead = inStream.read(buf)) != -1) {
            zOut.write(buf, 0, bytesRead);
        }
        inStream.close();
    }
}
