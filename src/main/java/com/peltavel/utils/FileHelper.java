/*
 * Resolves storage paths and performs small file operations. getUserPath creates a folder named by
 * the caller on mounted external storage. initPath publishes that path in Constants.USER_PATH,
 * where the JNI getters read it, or the app's internal files directory when that path is null. The
 * other methods check, delete, measure, append and rename files by path.
 */
package com.peltavel.utils;

import android.content.Context;
import android.os.Environment;

import com.peltavel.downloader.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    public static String getSaveFilePath(Context c) {
        File root = Environment.getExternalStorageDirectory();
        // The parts are joined without separators, so any slashes must come from EXP_PATH.
        return root.toString() + Constants.EXP_PATH + c.getPackageName();
    }

    // 求用户存储路径
    public static String getUserPath(String appName) {
        String rtPath = null;
        String dir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append(appName).toString();

        // When external storage is not mounted, null is returned and initPath falls back to
        // internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File f = new File(dir);
                // The result of mkdirs is ignored; the existence check below decides which path is
                // returned.
                if (!f.exists())
                    f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return rtPath;
            }

            File f = new File(dir);
            if (f.exists()) {
                // Only this branch adds a trailing slash to the returned path.
                rtPath = new StringBuilder().append(dir).append("/").toString();
            } else {
                rtPath = "/sdcard/rel";
            }
        }
        return rtPath;
    }

    public static void initPath(Context mContext, String root) {
        String rtPath = getUserPath(root);
        if (rtPath == null) {
            File f = mContext.getApplicationContext().getFilesDir();
            rtPath = f.getAbsolutePath();
        }
        Constants.USER_PATH = rtPath;


        System.out.println(" USER_PATH:" + Constants.USER_PATH);
    }

    public static boolean doesFileExist(
            String fileName,
            long fileSize,
            boolean deleteFileOnMismatch,
            String filePath) {
        boolean isFileAlreadyExists;
        File fileForNewFile = new File(filePath, fileName);
        if (fileForNewFile.exists()) {
            long existingFileSize = fileForNewFile.length();
            // Only an exact length match counts. With fileSize 1000 and an 800-byte file, the
            // result is false, and the file is deleted when deleteFileOnMismatch is set.
            if (existingFileSize == fileSize) {
                isFileAlreadyExists = true;
            } else {
                if (deleteFileOnMismatch) {
                    fileForNewFile.delete();
                }
                isFileAlreadyExists = false;
            }
        } else {
            isFileAlreadyExists = false;
        }
        return isFileAlreadyExists;
    }

    public static void deleteFile(String fileName) {
        File fileForNewFile = new File(fileName);
        if (fileForNewFile.exists()) {
            fileForNewFile.delete();
        }
    }

    public static long getFileSize(String fileName) {
        // A missing file reports 0, the same as an empty file.
        long fileSize = 0;
        File fileForNewFile = new File(fileName);
        if (fileForNewFile.exists()) {
            fileSize = fileForNewFile.length();
        }

        return fileSize;
    }

    /** Appends srFile to dtFile; false when the source is missing or an I/O error stops it. */
    public static boolean catfile(String srFile, String dtFile) {
        InputStream in = null;
        OutputStream out = null;
        try {

            File f1 = new File(srFile);
            File f2 = new File(dtFile);
            if (!f2.exists()) {
                f2.createNewFile();
            }
            in = new FileInputStream(f1);
            // Append mode keeps existing content: a 100-byte target plus a 50-byte source ends at
            // 150 bytes.
            out = new FileOutputStream(f2, true);
            byte[] buf = new byte[256 * 1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {}
        }
    }

    public static void renamefile(String srFile, String dtFile) {
        File f1 = new File(srFile);
        File f2 = new File(dtFile);
        // The target is deleted first so renameTo can take its name. The rename result is not
        // checked, so a failed rename leaves no file at dtFile.
        if (f2.exists()) {
            f2.delete();
        }
        f1.renameTo(f2.getAbsoluteFile());
    }
}
