/*
 * Keeps one process-wide choice of where game resource files live, and hands out paths, File
 * objects and streams under it. setContext must run first. init picks the app's external files
 * directory when external storage is mounted and that directory resolves, and the internal files
 * directory otherwise. Every later call reads the static mPath and mUseSDCard that init set.
 */
package com.vellafen.digimon_crusader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class GameResourceHelper {
	private static Context mContext = null;
	private static boolean mUseSDCard = false;
	private static String mPath = null;
	
	public static void setContext(Context c) {
		mContext = c;
		GameResourceHelper.init();
	}
	
	private static void init() {
		mUseSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if( mUseSDCard) {
			mPath = GameResourceHelper.getCDCardPath();
			if( mPath == null ) {
				mPath = mContext.getFilesDir().getAbsolutePath();				
			}
		}		
		else {
			mPath = mContext.getFilesDir().getAbsolutePath();
		}
		Log.e("TEST","Befer Out Cdcard Paht!");
		if( mPath == null ) {
			Log.e("TEST", "CD CARD PATH IS NIL!!");
		}
		else {
			Log.i("Resource", "Resource Path: "+mPath);			
		}
	}
	
	public static String getCDCardPath() {
		String rst = null;
		// Returns null before setContext or when external storage was not mounted; init relies on
		// that null to fall back to internal storage.
		if( mContext != null && mUseSDCard) {
			File f = mContext.getExternalFilesDir("");
			if( f != null) {
				rst = f.getAbsolutePath();
			}
		}
		return rst;
	}
	
	public static boolean isHadCDCard() {
		return mUseSDCard;
	}
	
	
	public static String getResPath() {
        return mPath;
	}
	public static String getResPath(String fname) {
		// String.valueOf turns a null mPath into the text "null" rather than throwing, so before
		// setContext the result starts with "null".
		return new StringBuilder(String.valueOf(mPath)).append(File.separator).append(fname).toString();
	}
	
	public static File openResourceFile(String name) {
		if(mUseSDCard) {
			// Taken from mPath, so it follows init's internal-directory fallback.
			return  new File(new StringBuilder(String.valueOf(mPath)).append(File.separator).append(name).toString());
		}
		else {
			// Without mounted external storage, files go through the Context's private-file calls,
			// which resolve inside the same internal files directory that mPath then holds.
			return mContext.getFileStreamPath(name);
		}				
	}
	public static FileInputStream getInputStream(String name) throws FileNotFoundException {
		FileInputStream fis;
		if( mUseSDCard) {							
			fis = new FileInputStream( new StringBuilder(String.valueOf(mPath)).append(File.separator).append(name).toString()  );
		}
		else {
			fis = mContext.openFileInput(name);
		}
		return fis;
	}
	public static FileOutputStream getOutputStream(String name) throws FileNotFoundException {
		FileOutputStream fos;
		if( mUseSDCard) {
			fos = new FileOutputStream( new StringBuilder(String.valueOf(mPath)).append(File.separator).append(name).toString()  );
		}
		else {
			fos = mContext.openFileOutput(name, Context.MODE_PRIVATE);//Mode
		}
		return fos;
	}
	@SuppressLint("NewApi")
	public static long GetFreeSpace() {
		File path = new File(mPath);
		StatFs stat = new StatFs(path.getPath());
		
		long result;
		
		try {
			// StatFs.getFreeBytes counts all free bytes on the filesystem, including blocks
			// reserved for the system.
			result = stat.getFreeBytes();
			
		} catch (NoSuchMethodError e) {
			// getFreeBytesが無い場合はブロック数から計算
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getFreeBlocks();
			// For example, 4096-byte blocks with 1000 free give 4,096,000 bytes.
			result = blockSize * availableBlocks;
		}
		return result;
	}
}
