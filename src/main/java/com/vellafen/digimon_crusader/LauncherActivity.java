/*
 * Shows the launch screen while a worker thread copies the files bundled under the assets folder
 * "resource" into game storage, then opens jinActivity. copy2Local reads the marker file
 * copyend.dat and either runs toCopy or goes straight to jumpToNextActivity. That method keeps the
 * screen up for at least five seconds in total before posting jump to the main thread. Helpers
 * also read and write a serialized name-to-value map in resource storage.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.vellafen.digimon_crusader.baidu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends Activity {
	
	private static final String TAG = "iLog";
	// 配置初始界面的显示时间，毫秒为单位
	private static final int LOAD_DISPLAY_TIME = 5000;
	private long mTimestamp;

	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.launcher);
		GameResourceHelper.setContext(this);

		mTimestamp = System.currentTimeMillis();
		// Created on the UI thread, so runnables posted to it from the copy thread run jump on the
		// main thread.
		mHandler = new Handler();

		new Thread(new Runnable() {
			@Override
			public void run() {
				copy2Local();
			}
		}).start();
	}
	
	private void jump()
	{
		Intent mainIntent = new Intent(LauncherActivity.this, jinActivity.class);
		startActivity(mainIntent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// Finishing the launcher keeps Back from returning to the splash screen.
		finish();
	}

	private void jumpToNextActivity()
	{
		long t = System.currentTimeMillis() - mTimestamp;
		Log.i(TAG, "Load File Time: " + t);
		// 剩余需要显示的时间
		t = LOAD_DISPLAY_TIME - t;
		if(t <= 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					jump();
				}
			});
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					jump();
				}
			}, t);
		}
	}

	public void copy2Local() {
		boolean bCopy = true;
		try {
			FileInputStream fis = GameResourceHelper.getInputStream("copyend.dat");
			byte[] buf = new byte[64];
			fis.read(buf);
			fis.close();
			// Only a first byte of 8 skips the copy; an IOException while reading also skips it
			// and goes straight on.
			if (buf[0] == 8) {
				bCopy = false;
			}
		} catch (FileNotFoundException e) {
			// 首次启动时文件不存在，这里不处理
		} catch (IOException e) {
			jumpToNextActivity();
			return;
		}

		if (bCopy) {
			toCopy();
		} else {
			jumpToNextActivity();
		}
	}

	private void toCopy() {
		String[] fileList = null;

		try {
			fileList = getResources().getAssets().list("resource");
		} catch (IOException e2) {
			e2.printStackTrace();
			jumpToNextActivity();
			return;
		}

		if (null == fileList || 0 == fileList.length) {
			jumpToNextActivity();
			return;
		}

		AssetManager as = getResources().getAssets();
		final int DEFAULT_BUFFER_SIZE = 1024 * 4;
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int n = 0;
		boolean copied = true;
		// Each asset is copied through the same 4 KiB buffer; a failing file is logged and the
		// loop goes on with the rest.
		for (String file : fileList) {
			try (InputStream input = as.open("resource/" + file);
					FileOutputStream output = GameResourceHelper.getOutputStream(file)) {
				while (-1 != (n = input.read(buffer))) {
					if (n > 0) { 
						output.write(buffer, 0, n);
					}
				}
			} catch (IOException e) {
				mvLogUtil.e(TAG, "copy error : " + file);
				copied = false;
				continue;
			}
		}

		byte[] buf = new byte[64];
		// 8 marks a finished copy; after a failed file it stays 0, so the next start copies again
		if (copied) {
			buf[0] = 8;
		}

		try {
			FileOutputStream output = GameResourceHelper.getOutputStream("copyend.dat");
			output.write(buf, 0, 1);
			output.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 跳转到下一个Activity
		jumpToNextActivity();
	}
	
	/**
	 * Resolves a name to the SD-card resource path when GameResourceHelper reports a card, and
	 * otherwise to the app's private file of that name.
	 */
	public File getResourceFile(String fname)
	{
		if(GameResourceHelper.isHadCDCard()) {
			return new File(GameResourceHelper.getResPath(fname));
		} else {
			return this.getFileStreamPath(fname);
		}
	}
	
	// ファイルの読み込み
	@SuppressWarnings("unchecked")
	Map<String, String> getDownloadListFromFile(String filename) {
	    // A missing file, a read error or an unknown class each yield a new empty map instead of
	    // an exception.
	    FileInputStream fis = null;
	    ObjectInputStream ois = null;
	    Map<String, String> listmap = null;
	    try {
			fis = new FileInputStream(getResourceFile(filename));
	        ois = new ObjectInputStream(fis);
	        listmap = (Map<String, String>)ois.readObject();
	    } catch (FileNotFoundException e) {
	        listmap = new HashMap<String, String>();
	    } catch (IOException e) {
	        listmap = new HashMap<String, String>();
	    } catch (ClassNotFoundException e) {
	        listmap = new HashMap<String, String>();
	    } finally {
	        try {
	            if (fis != null) fis.close();
	            if (ois != null) ois.close();
	        } catch (IOException e) {}
	    }
	    return listmap;
	}
	
	// ファイルへの書き込み
	static void setDownloadListToFile(String filename, Map<String, String> listmap) {
	    // Write errors are swallowed, so callers cannot tell whether the map was saved.
	    FileOutputStream fos = null;
	    ObjectOutputStream oos = null;
	    try {
			fos = GameResourceHelper.getOutputStream(filename);
	        oos = new ObjectOutputStream(fos);
	        oos.writeObject(listmap);
	        oos.flush();
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    } finally {
	        try {
	            if (fos != null) fos.close();
	            if (oos != null) oos.close();
	        } catch (IOException e) {}
	    }
	}

	private static final String dllistfilename = "downloadedfilelist.lst";
}
