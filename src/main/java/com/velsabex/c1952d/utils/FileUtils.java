/*
 * Collects static file helpers for the app: building folder paths under external storage or the
 * app cache, saving objects by Java serialization, shrinking and writing bitmaps, deleting and
 * copying files and folder trees, and zipping log and statistics folders. Most writers get their
 * folder from makeDir, which returns null when the folder cannot be made or external storage is
 * not mounted, and callers build file paths on that result. Content URIs become files through a
 * MediaStore query, and if that yields no usable path the stream is copied into a file named by
 * getTempFile. No mutable state is shared, and most failures are logged and turned into null or
 * false rather than thrown.
 */
package com.velsabex.c1952d.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;
import com.velsabex.protocol.utils.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class FileUtils {

    /**
     * Equals 1024 * 1024 bytes; getMcrmParentDir picks external storage only when at least this
     * much space is free there.
     */
    private static final long SIZE_1M = 1048576L;
    /**
     * sdcard 目录
     */
    public static final String FileSaveRoot = "/roiland/1952D/";
    /**
     * 下载存储缓存文件目录
     */
    public static final String DownFileDir = "downCache/";
    /**
     * 对象类型的文件
     */
    public static final String ObjectFileDir = "downCache/object/";
    /**
     * app安装包文件
     */
    public static final String ApkFileDir = "downCache/apk/";
    /**
     * 图片文件
     */
    public static final String ImageFileDir = "downCache/image/";
    /**
     * 临时文件
     */
    public static final String TempFileDir = "downCache/tmp/";
    /**
     * 没有响应信息
     */
    public static final String RESPONSE_NULL = "-1";
    /**
     * 网络超时 消息
     */
    public static final String SOCKET_TIMEOUT = "7";
    /**
     * 文件转换异常信息
     */
    public static final String FILE_ERROR = "8";
    /**
     * 没有网络连接的错误代码
     */
    public static final String NET_ERROR = "9";


    /**
     * 获取文件数据库的路径
     * @param context 上下文
     * @param external 未使用
     * @param dbName 数据库名
     * @return
     */
    public static String getDBPath(Context context,boolean external,String dbName){
        // The external flag is ignored, so the result always comes from the context's private
        // database folder, for example dbName "a.db" gives that folder plus "a.db".
        return context.getDatabasePath(dbName).getAbsolutePath();
    }


    /**
     * 获取本地存储磁盘文件路径的公共方法（公共文件夹）
     *
     * @return 本地存储磁盘路径
     */
    public static String getFileSaveRoot() {
        // No separator is added here; FileSaveRoot starts and ends with a slash, so the result
        // ends with one and the sub-folder constants can be appended directly.
        return Environment.getExternalStorageDirectory() + FileSaveRoot;
    }

    /**
     * 获取手机缓存路径
     *
     * @param context
     * @return
     */
    public static String getPhoneSaveRoot(Context context) {
        // Points into the app-private cache folder, whose files the platform may delete when
        // storage runs low, so objects saved under it can disappear.
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 保存任意对象item
     *
     * @param item     对象
     * @param fileName 文件名
     */
    public static void objectToSave(final Context context,
                                    final Object item, final String fileName) {
        // The work is handed to ThreadHelper as an Executable whose result is ignored, so this
        // method reports neither success nor failure, and a read issued right after it may not yet
        // find the file.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                // makeDir returns null when the directory cannot be created. The File is then built
                // from a null parent, which resolves fileName against the working directory.
                String path = makeDir(getPhoneSaveRoot(context)
                        + ObjectFileDir);
                FileOutputStream fos = null;
                ObjectOutputStream oos = null;
                try {
                    File file = new File(path, fileName);
                    fos = new FileOutputStream(file);
                    // writeObject needs item and everything it references to be Serializable;
                    // otherwise it throws NotSerializableException, which the catch below only
                    // logs, leaving a partly written file behind.
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(item);
                    oos.flush();
                } catch (Exception ex) {
                    Logger.e("Exception ERROR: FileUtils: smallBitmap " + ex);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (oos != null) {
                            oos.close();
                        }
                    } catch (Exception ex) {
                        Logger.e("Exception ERROR: FileUtils: smallBitmap " + ex);
                    }
                }
                return null;
            }
        }

                , null);
    }

    /**
     * 按要求的尺寸压缩图片并保存，无需压缩时返回false
     *
     * @param sourceFile
     * @param fullPath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static boolean smallBitmap(String sourceFile, String fullPath,
                                      int reqWidth, int reqHeight) {
        // Empty paths or non-positive target sizes return false before any decoding; the size
        // check also keeps the divisions below away from zero and negative values.
        if (TextUtils.isEmpty(fullPath) || TextUtils.isEmpty(sourceFile)
                || reqWidth <= 0 || reqHeight <= 0) {
            return false;
        }
        Bitmap tmpBitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check
            // dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated; a file that cannot be decoded leaves bounds no larger than the
            // targets, so inSampleSize stays 1 and the method returns false.
            BitmapFactory.decodeFile(sourceFile, options);

            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            int tmp = 1;
            // Puts the shorter side in width and the longer in height, so orientation does not
            // matter: a 4000x3000 landscape and a 3000x4000 portrait are both treated as 3000 wide
            // and 4000 high.
            if (width > height) {
                tmp = width;
                width = height;
                height = tmp;
            }
            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to requested height
                // and
                // width
                final int heightRatio = Math.round((float) height
                        / (float) reqHeight);
                final int widthRatio = Math.round((float) width
                        / (float) reqWidth);

                // Choose the smallest ratio as inSampleSize value, this
                // will
                // guarantee
                // a final image with both dimensions larger than or equal
                // to the
                // requested height and width.
                inSampleSize = heightRatio < widthRatio ? heightRatio
                        : widthRatio;
            }
            // A value of 1 means either the image already fits or rounding brought both ratios to
            // 1, as in the 700x900 example; nothing is written to fullPath, so callers must keep
            // using sourceFile when false comes back.
            if (inSampleSize == 1)
                return false;
            // Decode bitmap with inSampleSize set
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // This second decode allocates the pixels, at roughly 1/inSampleSize of each source
            // side.
            tmpBitmap = BitmapFactory.decodeFile(sourceFile, options);
            // 保存 之后 回收图片
            boolean fbl = saveImag(fullPath, tmpBitmap,
                    Bitmap.CompressFormat.JPEG, 80);
            return fbl;
        } catch (OutOfMemoryError ox) {
            ox.printStackTrace();
        } catch (Exception ex) {
            Logger.e("Exception ERROR: FileUtils: smallBitmap " + ex);
        } finally {
            // Runs on every exit path; the bitmap is only needed until saveImag returns, and
            // recycle releases its pixel memory right away.
            if (tmpBitmap != null)
                tmpBitmap.recycle();
        }
        return false;
    }

    /**
     * 保存文件到本地磁盘
     *
     * @param fullPath 文件路径
     * @param bmp      文件
     * @param format   文件类型
     * @param quality
     * @return 是否保存成功
     */
    public static boolean saveImag(String fullPath, Bitmap bmp,
                                   Bitmap.CompressFormat format, int quality) {
        boolean fbl = false;
        // No folders are created here; if the parent of fullPath is missing, opening the stream
        // throws FileNotFoundException and the result is false.
        File file = new File(fullPath);

        OutputStream outStream = null;
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            // bmp must not be null: a NullPointerException is not among the caught types and
            // reaches the caller; compress itself returns false when encoding or writing fails.
            fbl = bmp.compress(format, quality, outStream);
        } catch (FileNotFoundException e) {
            Logger.e("FileNotFoundException ERROR: FileUtils: saveImag "
                    + e);
        } catch (OutOfMemoryError ox) {
            Logger.e("OutOfMemoryError ERROR: FileUtils: saveImag "
                    + ox);
            // After an OutOfMemoryError the method asks for a collection and finalization and then
            // returns false, so the caller may retry.
            System.gc();// 回收
            System.runFinalization();// 运行finalization来回收已经被gc清理掉的对象
        } finally {
            if (outStream != null) {
                try {
                    // Closing the buffered stream also flushes the bytes still held in its buffer
                    // to the file.
                    outStream.close();
                } catch (IOException e) {
                    Logger.e("IOException ERROR: FileUtils: saveImag "
                            + e);
                }
            }
        }
        return fbl;
    }

    /**
     * 获取临时文件
     *
     * @return
     */
    public static File getTempFile() {
        File file = null;
        // The name is dot-prefixed ".__<millis>_.temp" inside the external temp folder; makeDir
        // returns the folder path with its trailing slash, so the name is appended directly. The
        // file itself is not created here, and two calls within the same millisecond give the same
        // name.
        String path = makeDir(getFileSaveRoot() + TempFileDir);
        file = new File(path + ".__" + System.currentTimeMillis() + "_"
                + ".temp");
        return file;
    }

    public static File getTempFile(String suffix) {
        File file = null;
        String path = makeDir(getFileSaveRoot() + TempFileDir);
        // Same as the overload above, but the caller picks the extension, so suffix "jpg" gives
        // ".__<millis>_.jpg".
        file = new File(path + ".__" + System.currentTimeMillis() + "_"
                + "." + suffix);
        return file;
    }

    public static boolean deleteToObject(Context context, String fileName) {
        // Resolves the same folder as objectToSave and readToObject, so a fileName saved there is
        // deleted here; makeDir creates that folder even for a delete, and a missing file makes
        // delete return false.
        String path = makeDir(getPhoneSaveRoot(context) + ObjectFileDir);
        File file = new File(path, fileName);
        return file.delete();
    }

    /**
     * 获取存储的对象item
     *
     * @param fileName 文件名
     * @return item
     */
    public static Object readToObject(Context context, String fileName) {
        // Returns null on any failure, such as a missing file, a changed class or an I/O error, so
        // a null result cannot be told apart from a stored null value.
        Object ret = null;
        String path = makeDir(getPhoneSaveRoot(context)
                + ObjectFileDir);
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(new File(path, fileName));
            ois = new ObjectInputStream(fis);
            // readObject rebuilds an instance of whatever type was written, and callers cast it; a
            // file still being written by objectToSave's background task can fail to read here and
            // give null.
            ret = ois.readObject();
        } catch (Exception ex) {
            Logger.e("Exception ERROR: FileUtils: readToObject " + ex);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception ex) {
                Logger.e("Exception ERROR: FileUtils: readToObject " + ex);
            }

        }
        return ret;
    }

    /**
     * 创建文件夹
     *
     * @return
     */
    public static String makeDir(String path) {
        // Paths on external storage give null while it is unmounted.
        if (!isSdcardExist()
                && path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            return null;
        }

        File fd = new File(path);
        if (!fd.exists()) {
            // Missing ancestors are created first through recursion; the result of that call is
            // not checked because mkdirs below creates any remaining parents anyway.
            if (!fd.getParentFile().exists()) {
                makeDir(fd.getParentFile().getPath());
            }
            // A null return marks failure; callers use the returned string as a folder path.
            if (!fd.mkdirs()) {
                Logger.e("FileUtils: makeDir --->create file dir fail!");
                return null;
            }
        }
        // Returns the input unchanged, so a trailing slash in the argument is kept and callers can
        // append file names directly.
        return path;
    }

    /**
     * 判断SD卡是否存在
     *
     * @return true : 存在<br>
     * false : 不存在
     */
    public static boolean isSdcardExist() {
        // Only the MEDIA_MOUNTED state counts, so read-only or removed storage is treated as
        // absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getAPKDownLoadDir() {
        // Gives null when external storage is not mounted or the apk folder cannot be created.
        return makeDir(getFileSaveRoot() + ApkFileDir);
    }

    /**
     * 压缩指定文件
     *
     * @param file     待压缩的文件
     * @param fileName 文件名
     * @return
     */
    public static File packLogFiles(File file, String fileName) {
        // Proceeds only when a "log" folder exists under the storage root; that folder is only a
        // precondition, because the zip source is the file argument.
        String filePath = FileUtils.getFileSaveRoot();
        File root = new File(filePath + "log");
        if (!(root.exists() && root.isDirectory())) {
            return null;
        }

        File output = new File(filePath + fileName);
        // When zipping fails, a partial output is deleted but the same File is still returned, so
        // callers should check exists() before using it.
        if (!ZipUtil.doZip(file, output)) {
            deleteFile(output);
        }
        return output;
    }

    /**
     * 删除某个文件
     *
     * @param file 文件实例
     */
    public static void deleteFile(File file) {
        // The result of delete is discarded, so callers get no report of failure.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; folders and missing paths return false without any
        // attempt.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件，可以是文件或文件夹
     *
     * @param fileName 要删除的文件名
     * @return 删除成功返回true，否则返回false
     */
    public static boolean delete(String fileName) {
        File file = new File(fileName);
        // Routes to deleteFile for plain files and to deleteDirectory for folders, returning that
        // call's result.
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(fileName);
            } else {
                return deleteDirectory(fileName);
            }
        }
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param dir 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Deletes depth-first and stops at the first failure, leaving the remaining entries in
        // place and returning false without trying to remove this folder.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将字符串写入文件
     *
     * @param file   文件实例
     * @param msg    写入文本
     * @return true 写入成功<br>
     * false 写入失败<br>
     * @throws IOException
     */
    public static boolean write(File file, StringBuffer msg)
            throws IOException {
        // Creates the file and its parent folders when missing; an IOException from creation or
        // writing reaches the caller instead of giving false.
        if (!FileUtils.checkAndCreadFile(file)) {
            Log.i("write", "write log fail");
            return false;
        }
        // The true argument opens in append mode, so each call adds the UTF-8 text to the end of
        // the file.
        org.apache.commons.io.FileUtils.writeStringToFile(file, msg.toString(),
                "UTF-8", true);
        return true;
    }

    /**
     * 检查文件是否存在，如果不存在则创建文件
     *
     * @param file 文件实例
     * @return
     * @throws IOException
     */
    public static boolean checkAndCreadFile(File file) throws IOException {
        if (!file.exists()) {
            // The result of mkdirs is ignored; if the parent still cannot be made, createNewFile
            // throws IOException. An existing path returns true even when it is a folder.
            file.getParentFile().mkdirs();
            boolean b = file.createNewFile();
            return b;
        }
        return true;
    }

    /**
     * 复制单个文件
     *
     * @param srcFileName   待复制的文件名
     * @param descFileName  目标文件名
     */
    public static void copyFile(String srcFileName, String descFileName) {

        try {
            /**
             * 检查原文件是否存在
             */
            File srcFile = new File(srcFileName);
            // A missing source returns silently, so callers cannot tell this case apart from a
            // successful copy.
            if (!srcFile.exists()) {
                return;
            }
            InputStream is = new FileInputStream(srcFileName);
            // Any existing file at descFileName is overwritten, and its parent folder must already
            // exist.
            FileOutputStream fos = new FileOutputStream(descFileName);

            int ch = 0;
            // Copies in 1444-byte chunks and prints the running byte count after each chunk.
            byte[] bt_buffer = new byte[1444];
            int i_length = 0;
            while ((i_length = is.read(bt_buffer)) != -1) {
                ch += i_length;
                System.out.println(ch);
                fos.write(bt_buffer, 0, i_length);
            }
            is.close();
            fos.close();
        } catch (Exception ex) {
            Logger.e("Exception ERROR: FileUtils: copyFile "
                    + ex);
            System.out.println("复制单个文件操作出错");
        }

    }

    /**
     * 复制整个文件夹的内容
     *
     * @param srcDirName 待复制目录的目录名
     * @param descDirName 目标目录名
     */
    public static void copyFolder(String srcDirName, String descDirName) {
        try {
            File descDir = new File(descDirName);
            // Creates the destination and its parents before the loop; a source that is not a
            // readable folder makes list return null, and the resulting NullPointerException is
            // logged by the catch below.
            descDir.mkdirs();
            // 获取原目录下的文件名数组，便于遍历
            String[] files = (new File(srcDirName)).list();
            for (int i = 0; i < files.length; i++) {
                File file;
                // Accepts srcDirName with or without a trailing separator when building each child
                // path.
                if (srcDirName.endsWith(File.separator)) {
                    file = new File(srcDirName + files[i]);
                } else {
                    file = new File(srcDirName + File.separator + files[i]);
                }
                if (file.isFile()) {// 原目录中含有文件则复制文件
                    InputStream is = new FileInputStream(file);
                    FileOutputStream fos = new FileOutputStream(
                            descDirName + "/" + file.getName().toString());

                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = is.read(b)) != -1) {
                        fos.write(b, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                }
                if (file.isDirectory()) {// 原目录中含有子文件夹，递归执行copyFolder()
                    // destFolder holds the source sub-folder and scrFolder the target sub-folder,
                    // so the recursive call still receives source first and destination second.
                    String destFolder = srcDirName + "/" + files[i];
                    String scrFolder = descDirName + "/" + files[i];

                    copyFolder(destFolder, scrFolder);
                }
            }
        } catch (Exception ex) {
            Logger.e("Exception ERROR: FileUtils: copyFolder "
                    + ex);
            System.out.println("复制整个文件夹内容操作出错");
        }

    }

    public static String getMcrmParentDir() {
        // Places FileSaveRoot under whichever base folder getMcrmParentDir(String) selects.
        return getMcrmParentDir(FileSaveRoot);
    }

    public static String getMcrmParentDir(String absolute) {
        boolean writable = false;

        // External storage is chosen only when it is mounted and has at least SIZE_1M bytes free;
        // otherwise the internal files folder is used.
        if (FileUtils.hasStorageCard()
                && SIZE_1M <= getAvailableStore()) {
            writable = true;
        }

        // The string always ends with a separator; FileSaveRoot's own slashes give doubled
        // separators, which File collapses but which remain in the returned string.
        String dir = writable ? getSDCardDir() + "/" + absolute + "/"
                : getInternalDir() + "/" + absolute + "/";

        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            makeDir(fileDir);
        }

        return dir;
    }

    public static boolean makeDir(File dir) {
        // Creates missing ancestors recursively, then the folder itself; mkdir returns false both
        // on failure and when the folder already exists.
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());

        }
        return dir.mkdir();

    }

    public static File getSDCardDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    public static File getInternalDir() {
        // Builds the path of the app's private files folder from the package name; File collapses
        // the doubled slashes.
        String path = "//data//data//"
                + BaseApplication.getApplication().getBaseContext()
                .getPackageName() + "//files//";
        return new File(path);

    }
    
    /**
     * 获取压缩包统计文件名 规则：imei_时间_event.zip
     * @return
     */
    public static String getZipStatiticsFileName(){
        return AppUtils.getImei().concat("_").concat(StatisticsUtils.getZIPSaveTime()).concat("_event.zip");
    }
    
    /**
     * 获取压缩日志文件的文件名 规则：userName_MMddkk_log.zip
     * @return
     */
    public static String getZipLogFileName(){
        // Prefers the signed-in user name as the prefix and falls back to the IMEI when the
        // manager or the name is missing, giving "<name>_<MMddkk>_log.zip".
        AccountManager userManager = (AccountManager) ManagerFactory
                .getInstance().getManager(
                        BaseApplication.getApplication().getBaseContext(),
                        AccountManager.class);
        if(userManager!=null&&!TextUtils.isEmpty(userManager.getUserName()))
            return userManager.getUserName().concat("_").concat(FileUtils.getMMDDKK()).concat("_log.zip");
        return AppUtils.getImei().concat("_").concat(FileUtils.getMMDDKK()).concat("_log.zip");
    }
    
    /**
     * 打包统计文件
     *
     * @param fileName 文件名
     * @return
     */
    public static File packStaticsFiles(String fileName) {

        // Works on two sibling folders under getMcrmParentDir: "statistics", where files are
        // written, and "statisticstemp", which collects what will be zipped.
        File parent = new File(FileUtils.getMcrmParentDir());
        File file = org.apache.commons.io.FileUtils.getFile(parent + "/statistics");
        File temp = org.apache.commons.io.FileUtils.getFile(parent + "/statisticstemp");
        try {
            if (!file.isDirectory()) {
                org.apache.commons.io.FileUtils.forceMkdir(file);
            }
            // The temp folder is created or emptied on each run, so the zip holds only the files
            // moved in this call.
            if (!temp.isDirectory()) {
                org.apache.commons.io.FileUtils.forceMkdir(temp);
            } else {
                if (temp.isDirectory()) {
                    org.apache.commons.io.FileUtils.cleanDirectory(temp);
                }
            }

            // 将非当前时间的统计文件移动到temp目录下
            String nameArr[] = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (!filename.contains(StatisticsUtils.getFileSaveTime())) {
                        File tempfile = null;
                        try {
                            tempfile = org.apache.commons.io.FileUtils.getFile(file.getPath()
                                    + "/" + filename);

                            // With createDestDir false the move relies on temp existing already; a
                            // failed move is logged and that file stays behind.
                            org.apache.commons.io.FileUtils.moveFileToDirectory(
                                    tempfile, temp, false);

                        } catch (IOException e) {
                            Logger.e("IOException ERROR: FileUtils: packStaticsFiles "
                                    + e);
                        }
                    }
                    return true;
                }
            });
            for (String filename : nameArr) {
            }
        } catch (IOException ioex) {
            Logger.e("IOException ERROR: FileUtils: packStaticsFiles "
                    + ioex);
        }
        // When nothing was moved, null is returned and no zip is made.
        if (temp.isDirectory()) {
            if (temp.listFiles() == null || temp.listFiles().length == 0) {
                return null;
            }
        }
        File output = new File(parent + "/" + fileName);
        // A failed zip deletes the partial output, but the File is still returned, so callers
        // should check exists().
        if (!ZipUtil.doZip(temp, output)) {
            FileUtils.deleteFile(output);
        }
        return (output);
    }

    /**
     * 打包日志文件
     *
     * @param fileName 文件名
     * @return
     */
    public static File packLogFiles(String fileName) {

        // Follows the same steps as packStaticsFiles, using the "log" and "logtemp" folders.
        File parent = new File(FileUtils.getMcrmParentDir());
        File file = org.apache.commons.io.FileUtils.getFile(parent + "/log");
        File temp = org.apache.commons.io.FileUtils.getFile(parent + "/logtemp");
        try {
            if (!file.isDirectory()) {
                org.apache.commons.io.FileUtils.forceMkdir(file);
            }
            if (!temp.isDirectory()) {
                org.apache.commons.io.FileUtils.forceMkdir(temp);
            } else if (temp.isDirectory()) {
                org.apache.commons.io.FileUtils.cleanDirectory(temp);
            }
            // 将日志非当前时间的日志移动到temp目录下
            String nameArr[] = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Files whose names contain the current month-day-hour stamp from the MMddkk
                    // pattern stay in place, and older ones are moved; moveToDirectory accepts
                    // files as well as folders.
                    if (!filename.contains(DateFormat.format("MMddkk", new Date()).toString())) {
                        File tempfile = null;
                        try {
                            tempfile = org.apache.commons.io.FileUtils.getFile(file.getPath()
                                    + "/" + filename);
                            org.apache.commons.io.FileUtils.moveToDirectory(
                                    tempfile, temp, false);
                        } catch (IOException e) {
                            Logger.e("IOException ERROR: FileUtils: packLogFiles "
                                    + e);
                        }
                    }
                    return true;
                }

            });
            for (String filename : nameArr) {
            }
        } catch (IOException ioex) {
            Logger.e("IOException ERROR: FileUtils: packLogFiles "
                    + ioex);

        }
        if (temp.isDirectory()) {
            if (temp.listFiles() == null || temp.listFiles().length == 0) {
                return null;
            }
        }
        File output;
        output = new File(parent + "/" + fileName);

        if (!ZipUtil.doZip(temp, output)) {
            FileUtils.deleteFile(output);
        }
        return (output);
    }
    
    
    public static boolean bitmapTofile(Bitmap bitmap, String filePath,
                                       String fileName) {
        // The two parts are joined without a separator, so filePath must end with one.
        String files = filePath + fileName;
        File file = null;

        try {
            // Writes only while external storage is mounted, and returns false otherwise, wherever
            // the target path is.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                file = new File(files);
                if (!file.exists()) {
                    try {
                        // An exception from createNewFile is only logged, and the method still
                        // goes on to open the stream.
                        if (file.createNewFile() == false)
                            return false;
                    } catch (Exception ex) {
                        Logger.e("Exception ERROR: FileUtils: bitmapTofile "
                                + ex);
                    }
                }
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 does not change the output.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos) == false)
                    return false;
                fos.flush();
                fos.close();
                return true;
            }
        } catch (Exception ex) {
            Logger.e("Exception ERROR: FileUtils: bitmapTofile "
                    + ex);
        }

        return false;
    }

    /**
     * 从网上下载一个文件
     * 
     * @param url
     *            地址
     * @return
     */
    public static boolean getFile(String url) {
        String urlstr = url.toString();
        // The name is everything after the last '/', including any query string, for example
        // ".../b.png?x=1" gives "b.png?x=1".
        String filename = urlstr.substring(urlstr.lastIndexOf("/") + 1,
                urlstr.length());
        // The folder is external root plus ImageFileDir, not under FileSaveRoot.
        File dir = org.apache.commons.io.FileUtils.getFile(Environment
                .getExternalStorageDirectory()
                + File.separator
                + FileUtils.ImageFileDir);
        if (!dir.exists()) {
            try {
                // A failure is only logged; writeByteArrayToFile below also creates missing parent
                // folders.
                org.apache.commons.io.FileUtils.forceMkdir(dir);
            } catch (IOException e) {
                Logger.e("IOException ERROR: FileUtils: getFile "+e);
                e.printStackTrace();
            }
        }
        try {
            InputStream fis;
            fis = new URL(url.toString()).openStream();
            // The whole response body is read into memory before anything is written, so a large
            // download needs that much heap.
            byte[] buffer = IOUtils.toByteArray(fis);
            org.apache.commons.io.FileUtils.writeByteArrayToFile(
                    new File(dir.getAbsolutePath() + File.separator + filename),
                    buffer);
            IOUtils.closeQuietly(fis);
        } catch (IOException e) {
            Logger.e("IOException ERROR: FileUtils: getFile " + e);
            return false;
        }
        return true;
    }
    
    /**
     * 日期格式化
     *
     * @return
     */
    public static String getMMDDKK() {
        // Gives six digits: two each for month, day and hour of day; packLogFiles matches file
        // names against the same pattern.
        String dateNow = DateFormat.format("MMddkk", new Date()).toString(); // 月日小时
        return dateNow;
    }
    
    public static boolean isInstallByread(String packageName) {
        // True only when that folder under the data path exists and is visible to this process.
        return new File("//data//data//" + packageName).exists();
    }
    
    public static boolean hasStorageCard() {
        // Same test as isSdcardExist: only the MEDIA_MOUNTED state counts as present.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }
    
    public static long getAvailableStore() {

        String dir = Environment.getExternalStorageDirectory().getPath();
        if (dir == null) {
            return 0;
        }

        StatFs statFs = new StatFs(dir);

        // Both counts are held in long variables, so the product is computed in long and does not
        // overflow int; for example 4096-byte blocks with 500000 available gives 2048000000 bytes.
        long blockSize = statFs.getBlockSize();

        statFs.getBlockCount();

        long availCount = statFs.getAvailableBlocks();

        return availCount * blockSize;
    }
    
    /******************************************************************
     * 功能描述：获取文件的真实路径(支持文件上传时获取真实路径)
     * @param context
     * @param uri
     * @return
     ******************************************************************/
    public static File getFilePathByUri(Context context, Uri uri){

        // A null uri gives null before the scheme is read.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        
        // Switching on a null String throws NullPointerException, so the uri must carry a scheme.
        switch (scheme) {
            case "file":
                return new File(uri.getPath());
            case ContentResolver.SCHEME_CONTENT:
                 return getFileFromContentUri(uri, context);
            // Resource URIs and any other scheme give null.
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
            default:
                return null;
        }
    }

    private static File getFileFromContentUri(Uri contentUri, Context context) {
        if (contentUri == null) {
            return null;
        }
        File file = null;
        String filePath = "";
        String displayName = "";
        // Asks for the file path column and the display name; when there is no usable path, the
        // copy fallback below is used.
        String[] filePathColumn = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME};

        // query can return null, and then the method returns null without trying the stream copy.
        Cursor cursor = context.getContentResolver().query(contentUri,
                filePathColumn, null, null, null);
        if (cursor != null) {
            // An empty cursor or a column the provider does not return leaves the value empty.
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(filePathColumn[0]);
                int nameIndex = cursor.getColumnIndex(filePathColumn[1]);
                if (dataIndex >= 0) {
                    filePath = cursor.getString(dataIndex);
                }
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
            cursor.close();

            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }
            // 没有真实路径时，从输入流复制到临时文件
            if (file == null || !file.exists() || file.length() <= 0 || TextUtils.isEmpty(filePath)) {
                filePath=getPathFromInputStreamUri(context,contentUri,displayName);
            }else{
            	return file;
            }
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
                return file;
            }
        }
        return file;
    }
    
    public static String getPathFromInputStreamUri(Context context, Uri uri,String displayName) {
        InputStream inputStream = null;
        String filePath = null;
        // URIs without an authority are not opened, and null is returned.
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                // Any failure while opening or copying is logged, and filePath stays null.
                File file = createTemporalFileFrom(context,inputStream,displayName);
                filePath = file.getPath();

            } catch (Exception e) {
                Logger.e(e);
            } finally {
                try {
                    if (inputStream != null) {
                        // The input stream is closed here, because createTemporalFileFrom reads it
                        // without closing it.
                        inputStream.close();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
        return filePath;
    }

    private static File createTemporalFileFrom(Context context, InputStream inputStream,String displayName)
            throws IOException {
        File targetFile = null;

        // A null stream gives a null file.
        if (inputStream != null) {
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[8 * 1024];
                // The copy goes to a name from getTempFile in the external temp folder; any file
                // already there under that name is removed before writing.
                targetFile = getTempFile();
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                outputStream = new FileOutputStream(targetFile);

                int read;
                // Copies in 8 KiB chunks; an IOException here propagates to the caller once the
                // output stream is closed in finally.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();

            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return targetFile;
    }
    
    /**************************************************************
     * 功能：将文件转换为二进制数据流
    * @return 
    ***************************************************************/
    public static byte[] File2byte(String filePath) 
    { 
        byte[] buffer = null; 
        try 
        { 
            // Reads the whole file into memory and returns null when the file is missing or a read
            // fails.
            File file = new File(filePath); 
            FileInputStream fis = new FileInputStream(file); 
            ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
            byte[] b = new byte[1024]; 
            int n; 
            while ((n = fis.read(b)) != -1) 
            { 
                bos.write(b, 0, n); 
            } 
            fis.close(); 
            bos.close(); 
            // ByteArrayOutputStream keeps its contents after close, so taking the array after
            // close still returns every byte read.
            buffer = bos.toByteArray(); 
        } 
        catch (FileNotFoundException e) 
        { 
            e.printStackTrace(); 
        } 
        catch (IOException e) 
        { 
            e.printStackTrace(); 
        } 
        return buffer; 
    } 
    
    
}
