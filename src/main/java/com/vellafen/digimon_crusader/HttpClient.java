/*
 * Downloads a queued set of files in parallel over HTTP into fixed-size memory slots, writes each
 * one to storage and checks its MD5 before reporting back to the activity. Callers queue files
 * with request() and then execute the task. doInBackground gives each entry to a free slot, where
 * a worker runs onDownload: fileRequest fills that slot's buffer, then onSuccess or onError
 * handles the result. The static arrays buffers, filesize and isActiveThread are indexed by slot
 * number and shared by all workers. When every slot is free again, onPostExecute closes the dialog
 * and tells the activity the files are done.
 */
package com.vellafen.digimon_crusader;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class HttpClient extends AsyncTask<String, Integer, Long> {
	
	/** バッファサイズの倍率（SDK 10以下は1、それ以外は2）*/
    static final int memorymagnification = (Build.VERSION.SDK_INT <= 10) ? 1 : 2;
    
    /** キャッシュの個数 */
	static int maxDownloadThreadCount = 3;

	jinActivity context;
	static ByteBuffer[] buffers;
	/**
	 * Queued downloads keyed by file name, each holding the URL under "request", the target name
	 * under "filename" and the expected hash under "md5"; a repeated file name replaces the
	 * earlier entry.
	 */
	Map<String, Map<String, String>> m_Dictionary;
	static boolean[] isActiveThread;
	int complete_count = 0;
	int fail_count = 0;
	int dl_count = 0;
	int[] filesize;

	public HttpClient(jinActivity context, int threadCount) {
		mvLogUtil.v("httpclient", "cachemagnification = " + memorymagnification + " : thread count = " + threadCount);
		maxDownloadThreadCount = threadCount;
    	isActiveThread = new boolean[maxDownloadThreadCount];
    	buffers = new ByteBuffer[maxDownloadThreadCount];
    	filesize = new int[maxDownloadThreadCount];
    	for(int i=0;i<maxDownloadThreadCount;i++) {
    		buffers[i] = null;
    		// Each slot gets 2 MiB times the multiplier: 2,097,152 bytes on SDK 10 and lower,
    		// 4,194,304 bytes above it. A larger file fails in fileRequest.
    		buffers[i] = ByteBuffer.allocateDirect(2 * 1024 * 1024 * memorymagnification);
    		filesize[i] = 0;
    		isActiveThread[i] = false;
    	}
		this.context = context;
		m_Dictionary = new HashMap<String, Map<String, String>>();
		CounterReset();
	}
	public void CounterReset() {
		complete_count = 0;
		fail_count = 0;
		dl_count = 0;
	}
	public void close() {
		for(int i=0;i<maxDownloadThreadCount;i++) {
			buffers[i].clear();
			buffers[i] = null;
		}
		System.gc();
	}
	@Override
	protected Long doInBackground(String... params) {
		for(final Map.Entry<String, Map<String, String>> e : m_Dictionary.entrySet()) {
			//空きスレッドが見つかるまで待つ
			int i = 0;
			while(true) {
				if(!isActiveThread[i]) {
					// The slot is marked busy on this thread before the worker starts, so the next
					// entry cannot pick the same slot; the worker clears it at the end of
					// onDownload.
					isActiveThread[i] = true;
					final int inactive_thread = i;
					new Thread(new Runnable() {
						@Override
						public void run() {
							onDownload(e.getValue().get("request"), e.getValue().get("filename"), inactive_thread);
							// complete_count is read after the slot has been freed, so it shows
							// the successes of all workers at that moment.
							publishProgress(complete_count);
							Log.d("HttpClient", "downloaded : " + e.getValue().get("filename"));
						}
					}).start();
					break;
				}
				i = (i + 1) % maxDownloadThreadCount;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					context.closeDialog();
					e1.printStackTrace();
				}
			}
		}
		//すべて終了するまで待つ
		while(true) {
			boolean finish_flag = true;
			for(int i=0;i<maxDownloadThreadCount;++i) {
				if(isActiveThread[i]) {
					finish_flag = false;
				}
			}
			if(finish_flag) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				context.closeDialog();
				e1.printStackTrace();
			}
		}
		m_Dictionary = null;
		return null;
	}
    @Override    
    protected void onProgressUpdate(Integer... values) {    
        super.onProgressUpdate(values);    
        context.updateDialogCount(values[0]);
    }    
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		context.closeDialog();
		context.setIsAppendFilesComplete();
		mvLogUtil.d("HttpClient", "AppendFilesDownload : Finished!");
	}
	
	/**
	 * Must run before execute(), since doInBackground iterates this map and then sets it to null;
	 * each call also counts in dl_count.
	 */
	public void request(String command, String filename, String correct_md5) {
		Log.i("Download", command);
		Map<String, String> item = new HashMap<String, String>();
		item.put("request", command);
		item.put("filename", filename);
		item.put("md5", correct_md5);
		m_Dictionary.put(filename, item);
		dl_count++;
	}

	private void onDownload(String request, String filename, int activethreadno) {
		buffers[activethreadno].clear();
		buffers[activethreadno].position(0);
		filesize[activethreadno] = 0;
		// fileRequest leaves filesize at 0 after a bad response, a failed connection or a file too
		// large for the buffer, which sends the file to onError.
		fileRequest(request, activethreadno);
		if(filesize[activethreadno] != 0){
			onSuccess(filename, activethreadno);
		}
		else{
			onError("error", filename);
		}
		isActiveThread[activethreadno] = false;
	}
	public boolean isDLFinish(String filename) {
		Map<String, String> result = m_Dictionary.get(filename);
		if(result == null) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isDLFinishAll() {
		if(m_Dictionary.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Synchronized like onError and writeFile, so only one worker at a time writes a file and
	 * updates the counters and activity callbacks.
	 */
	private synchronized void onSuccess(String filename, int activethreadno) {
		String _tname;
		// A ".mva" archive is written under a temporary name with its last three characters
		// replaced by "$$$", so "data.mva" is saved as "data.$$$". The activity still gets the
		// original name for the success callback and extraction.
		if(filename.endsWith(".mva")) {
			StringBuilder sb = new StringBuilder();
			sb.append(filename);
			sb.delete(sb.length() - 3, sb.length());
			sb.append("$$$");
			_tname = sb.toString();
		}else{
			_tname = filename;
		}
		boolean res = writeFile(_tname, activethreadno);
		if(res) {
			String current_md5 = getMD5(activethreadno);
			String md5 = m_Dictionary.get(filename).get("md5");
			// A null from getMD5 (empty slot or no MD5 provider) never matches, so the file counts
			// as failed; ignoring case accepts expected hashes in upper or lower case hex.
			if(md5.equalsIgnoreCase(current_md5)) {
				Log.d("HttpClient", "check md5: OK");
				context.downloadSuccessFile(filename, md5);
				complete_count++;
				
				if(filename.endsWith(".mva")) {
					int result = context.OnExtractFiles(filename);
					Log.d("HttpClient", "Extract Files result = " + result);
				}
			}
			else {
				Log.d("HttpClient", "check md5: FAILURE");
				context.downloadErrorFile(filename);
				fail_count++;
			}
		}
		else{
			context.downloadErrorFile(filename);
			fail_count++;
		}
	}

	private synchronized void onError(String error, String filename) {
		Log.e("Download", "Download Error! File: " + filename + " Error: " + error);
		context.downloadErrorFile(filename);
		fail_count++;
	}
	
	/**
	 * <p>ファイルダウンロード<p>
	 * @param uri URL
	 * @param activethreadno 使用するバッファの番号
	 * @return 常にnull（データはバッファに格納される）
	 */
	private byte[] fileRequest(String uri, int activethreadno) {
		final int BUFFER_SIZE = 10240 * memorymagnification;
		HttpURLConnection hURLClient = null;
		try {
			//URLオブジェクト 
			URL url = new URL(uri);
			hURLClient = (HttpURLConnection) url.openConnection();
			//タイムアウト時間
			hURLClient.setConnectTimeout(3000);
			//レスポンスコードを用いてアップデートの可否を判定する
			hURLClient.setRequestMethod("GET");
			hURLClient.connect();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (ProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Stays 0 when the connection or the response read failed; 0 matches none of the branches
		// below, so filesize also stays 0.
		int responseCode = 0;
		try {
			responseCode = hURLClient.getResponseCode();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(responseCode == HttpURLConnection.HTTP_OK) {
			InputStream is = null;
			try {
				//InputStreamの取得
				is = hURLClient.getInputStream();
				byte[] buf = new byte[BUFFER_SIZE];
				int size = 0;
				while ((size=is.read(buf)) != -1) {
					// A chunk that would overflow the slot fails the whole download rather than
					// keep a truncated file.
					if(size > buffers[activethreadno].remaining()) {
						//バッファに収まらない場合は失敗扱い
						filesize[activethreadno] = 0;
						break;
					}
					//書き込み
					buffers[activethreadno].put(buf, 0, size);
					filesize[activethreadno] += size;
				}
			} catch (IllegalStateException e) {
				
			} catch (FileNotFoundException e) {
				
			} catch (IOException e) {
				// the connection dropped partway: failed, so the part replaces no file
				filesize[activethreadno] = 0;
			} finally {
				//InputStreamの解放
				if(null != is) {
					try {
						is.close();
					} catch(Exception e) { }
				}
			}
			mvLogUtil.d("HttpClient", "SC_OK thread = " + activethreadno);
		} else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			//Not Found
			mvLogUtil.d("HttpClient", "SC_NOT_FOUND");
		} else if(responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			//Request Timeout
			mvLogUtil.d("HttpClient", "SC_REQUEST_TIMEOUT");
		}
		hURLClient.disconnect();
		return null;
	}


	/**
	 * 書き出し処理（ファイル）
	 * @param filename ファイル名
	 * @param activethreadno データを格納したバッファの番号
	 * @return true:成功 false:失敗
	 */
	public synchronized boolean writeFile(String filename, int activethreadno) {
		mvLogUtil.v("HttpClient", "writeFile start thread = " + activethreadno);
		FileOutputStream fos = null;
		try {
			if(jinActivity.isHadSDCard()) {
				String fname = new StringBuilder().append(jinActivity.getResourcePathOfSDCard()).append("/").append(filename).toString();
				fos = new FileOutputStream(new File(fname));
			} else {
				fos = context.openFileOutput(filename, android.content.Context.MODE_PRIVATE);
			}
			if(buffers[activethreadno].hasArray()) {
				fos.write(buffers[activethreadno].array(), buffers[activethreadno].arrayOffset(), filesize[activethreadno]);
			}else{
				FileChannel ch = fos.getChannel();
				//受信済みの範囲（先頭からfilesizeまで）を書き出す
				((Buffer) buffers[activethreadno]).flip();
				ch.write(buffers[activethreadno]);
			}
			fos.flush();
			mvLogUtil.v("HttpClient", "writeFile flash thread = " + activethreadno);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace(); return false;
		} catch (IOException ioe) {
			ioe.printStackTrace(); return false;
		} finally {
			if(null != fos) {
				try {
					fos.close();
				} catch(Exception e) { }
			}
			System.gc();
		}
		return true;
	}
	
	public String getMD5(int activethreadno) {
		String hash_result = null;
		// Returns null when the slot holds no data; otherwise returns a 32-character lowercase hex
		// string.
		if(filesize[activethreadno] != 0) {
			StringBuilder hash_str = new StringBuilder(32);
			try {
				MessageDigest mdigest = MessageDigest.getInstance("MD5");
				byte[] md5hash;
				if(buffers[activethreadno].hasArray()){
					mdigest.update(buffers[activethreadno].array(), buffers[activethreadno].arrayOffset(), filesize[activethreadno]);
					md5hash = mdigest.digest();
				}else{
					byte[] file = new byte[filesize[activethreadno]];
					buffers[activethreadno].position(0);
					buffers[activethreadno].get(file);
					md5hash = mdigest.digest(file);
				}
				for(byte b : md5hash) {
					// Masking turns the signed byte into 0..255, and a leading zero pads single
					// digits, so byte -1 gives "ff" and byte 10 gives "0a".
					int hex = b & 0xFF;
					if(hex < 0x10) {
						hash_str.append("0");
					}
					hash_str.append(Integer.toHexString(hex));
				}
			} catch (NoSuchAlgorithmException nsae) {
				nsae.printStackTrace();
				return null;
			}
			hash_result = hash_str.toString();
		}
		return hash_result;
	}

	/**
	 * Counts files that failed since the last CounterReset, whether by download error, failed
	 * write or hash mismatch.
	 */
	public int getDownloadFailureCount() {
		return fail_count;
	}
}
