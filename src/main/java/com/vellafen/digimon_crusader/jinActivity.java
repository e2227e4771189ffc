package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.vellafen.digimon_crusader.audio.SoundManager;
import com.vellafen.digimon_crusader.pay.SdkManager;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.vellafen.digimon_crusader.view.AccountView;
import com.vellafen.digimon_crusader.view.LoadingView;
import com.vellafen.digimon_crusader.view.Network;
import com.vellafen.digimon_crusader.view.TurntableView;
import com.peltavel.channel.Analytics;
import com.peltavel.channel.Channel;
import com.peltavel.channel.PayInfo;
import com.peltavel.channel.Store;
import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jinActivity extends Activity implements jinNatives.EventListener {

	private static final String TAG = "jinActivity";

	public static Handler mHandler = new Handler(Looper.getMainLooper());

	static {
		System.loadLibrary("game");
	}

	private jinGLView mGLView = null;
	private RelativeLayout mRootLayout = null;
	private SoundManager mSoundManager = null;
	private Network mNetwork = null;
	// one for the process: a second main activity keeps the signed-in user (the SDK stays signed in)
	private static PayInfo mPayInfo = null;
	private int mDisplayWidth = 0;
	private int mDisplayHeight = 0;

	// the wait indicator of the game server's API calls
	private ProgressBar mWaitView = null;

	// in-app billing
	private static final String NO_PURCHASE_DATA = "\"\"";
	private static String mPurchaseData = NO_PURCHASE_DATA;
	private int mBillingMsgId = 0;
	private String mPayPrice = "1";

	// downloads
	private static final String dllistfilename = "downloadedfilelist.lst";
	private Map<String, String> mDownloadList = null;
	private String[] mOndemandList = new String[0];
	private HttpClient mHttpClient = null;
	private ProgressDialog mDownloadDialog = null;
	private int mAppendFilesMsgId = 0;
	private volatile int mAppendFilesStatus = 0;

	// textures: id -> bitmap, size and GL name
	private static class TextureInfo {
		Bitmap bitmap;
		int width;
		int height;
		int glId = 0;
	}
	private HashMap<Integer, TextureInfo> mTextures = new HashMap<Integer, TextureInfo>();
	private int mTextureCount = 0;
	private int mReloadCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GameResourceHelper.setContext(this);
		new UtilProcessAPI(this);
		mDownloadList = getDownloadListFromFile(dllistfilename);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mDisplayWidth = metrics.widthPixels;
		mDisplayHeight = metrics.heightPixels;

		mGLView = new jinGLView(this);
		mRootLayout = new RelativeLayout(this);
		mRootLayout.addView(mGLView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// the turntable inflates into its own layer and empties it when closed
		RelativeLayout turntableLayout = new RelativeLayout(this);
		turntableLayout.setVisibility(View.INVISIBLE);
		mRootLayout.addView(turntableLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mRootLayout);

		// adds the root dialog over the GL view
		dialogCenter.setContext(this, mDisplayWidth, mDisplayHeight, mGLView);
		SensorController.setup(this, mDisplayWidth, mDisplayHeight);

		mWaitView = new ProgressBar(this);
		mWaitView.setVisibility(View.GONE);
		addContentView(mWaitView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mSoundManager = new SoundManager();
		mSoundManager.reset(this);

		// its ViewJniManager takes the engine's messages for the views below
		mNetwork = new Network(this);
		new AccountView(this, mGLView, mRootLayout);
		new LoadingView(this);
		new TurntableView(this, mGLView, turntableLayout);

		jinNatives.setListener(this);

		if (mPayInfo == null) {
			mPayInfo = new PayInfo();
		}
		SdkManager.init(this, mPayInfo);
		// the store sets the channel that analytics reports
		Store.init(this, mStoreHandler, mPayInfo);
		Analytics.init(this, mPayInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		mSoundManager.allPause();
		Store.onPause();
		Analytics.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		mSoundManager.allResume();
		Store.onResume();
		Analytics.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Store.onStop();
	}

	@Override
	protected void onDestroy() {
		jinNatives.GameTerm();
		mSoundManager.allRelease(this);
		Store.onDestroy();
		Analytics.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Store.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Store.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Store.onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// the engine decides what back does (the newest dialog's back-key answer etc.)
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run() {
					jinNatives.SetBackKeyState(true);
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// A finger's touches go to the root dialog, which hands them to its panels or to the GL view,
	// and so to the gasha sensor (screen coordinates, actions adjusted): the sensor's own layer,
	// added over the root dialog, takes none.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return dialogCenter.m_RootDialog.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
	}

	// ---------------- channel SDK (Store) ----------------

	private Handler mStoreHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mvLogUtil.d(TAG, "Store message: " + msg.what);
			switch (msg.what) {
			case 10001:	// init ok
				Store.login();
				break;
			case 10002:	// init failed
				mvLogUtil.e(TAG, "channel SDK init failed");
				break;
			case 10003:	// login ok
				mvLogUtil.d(TAG, "channel login: " + mPayInfo.userId);
				break;
			case 10004:	// login failed
			case 10005:	// login cancelled
				mvLogUtil.e(TAG, "channel login failed or cancelled");
				break;
			case 10008:	// paid
				checkOrder();
				break;
			case 10009:	// not paid
				billingResult(false);
				break;
			case 10012:	// account switched: back to the title
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run() {
						jinNatives.backTitle();
					}
				});
				break;
			case 10013:	// account switch cancelled
				mvLogUtil.d(TAG, "account switch cancelled");
				break;
			case 10020:	// session invalid
				Store.login();
				break;
			}
		}
	};

	// ---------------- game server API ----------------

	public static void OnReceiveFromServer(int nNetCommandID, ByteBuffer oNetBuffer, int nLength) {
		UtilProcessAPI.OnReceiveFromServer(nNetCommandID, oNetBuffer, nLength);
	}

	public static boolean isHadSDCard() {
		return GameResourceHelper.isHadCDCard();
	}

	public static String getResourcePathOfSDCard() {
		return GameResourceHelper.getCDCardPath();
	}

	public void waitDialogShow() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWaitView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void waitDialogClose() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWaitView.setVisibility(View.GONE);
			}
		});
	}

	// run on the main thread just before the request is posted
	public void sendServerRequest(String name, String url, String param) {
		mvLogUtil.d(TAG, name + " url: " + url + " param: " + param);
	}

	public void sendServerRequestSub(String name, String url, String params) {
		mvLogUtil.d(TAG, name + " url: " + url);
	}

	// ---------------- in-app billing ----------------

	public static String getPurchaseData() {
		return mPurchaseData;
	}

	public void onConsume() {
		mPurchaseData = NO_PURCHASE_DATA;
	}

	@Override
	public int OnInAppBilling(int msgId, UtilProcessAPI.UtilAPIEnums id, String item) {
		mvLogUtil.d(TAG, "OnInAppBilling msgId: " + msgId + " api: " + id + " product: " + item);
		mBillingMsgId = msgId;
		mPayInfo.productKey = item;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Network.initURL();
				mNetwork.getOrder(mPayInfo, Channel.channel_name, new DownloadHandler() {
					@Override
					public void handleMessage(Message msg) {
						JSONObject result = getShopResult(msg);
						if (result == null) {
							billingResult(false);
							return;
						}
						mPayInfo.order = result.optString("order_id");
						mPayPrice = result.optString("amount", "1");
						Analytics.payStart(mPayInfo.order, mPayInfo.productKey, Double.parseDouble(mPayPrice));
						Store.pay(mPayInfo.order, mPayInfo.productKey, mPayInfo.productKey, mPayPrice);
					}
				});
			}
		});
		return 0;
	}

	// the shop's answer, or null when it failed
	private JSONObject getShopResult(Message msg) {
		if (msg.what != DownloadHandler.LOAD_OK) {
			return null;
		}
		return mNetwork.getResultJson((DownloadInfo)msg.obj);
	}

	private void checkOrder() {
		mNetwork.checkOrder(mPayInfo, new DownloadHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (getShopResult(msg) == null) {
					billingResult(false);
					return;
				}
				mNetwork.charge(mPayInfo, new DownloadHandler() {
					@Override
					public void handleMessage(Message msg) {
						billingResult(getShopResult(msg) != null);
					}
				});
			}
		});
	}

	private void billingResult(boolean paid) {
		mvLogUtil.d(TAG, "InAppBilling result: " + paid + " order: " + mPayInfo.order);
		if (paid) {
			JSONObject data = new JSONObject();
			try {
				data.put("order_id", mPayInfo.order);
				data.put("product_key", mPayInfo.productKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mPurchaseData = data.toString();
			Analytics.payOK(mPayInfo.order, mPayInfo.productKey, Double.parseDouble(mPayPrice));
		}
		jinNatives.SetInAppBillingResultData(mBillingMsgId, paid ? 0 : 1);
	}

	// ---------------- downloads ----------------

	/**
	 * json: the GETAPPENDFILES result, whose "file_list" holds {"file_name", "md5", "url"}; files
	 * already downloaded with the same md5 are skipped.
	 */
	@Override
	public int OnGetAppendFiles(final int msgId, final String json, final int maxDl) {
		mvLogUtil.d(TAG, "OnGetAppendFiles msgId: " + msgId + " max_dl: " + maxDl);
		mAppendFilesStatus = 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAppendFilesMsgId = msgId;
				mHttpClient = new HttpClient(jinActivity.this, maxDl);
				int count = 0;
				try {
					JSONArray list = new JSONObject(json).getJSONArray("file_list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject file = list.getJSONObject(i);
						String filename = file.getString("file_name");
						String md5 = file.getString("md5");
						if (md5.equalsIgnoreCase(mDownloadList.get(filename))) {
							continue;
						}
						mHttpClient.request(file.getString("url"), filename, md5);
						count++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mAppendFilesStatus = 1;
				}

				mDownloadDialog = new ProgressDialog(jinActivity.this);
				mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mDownloadDialog.setMax(count);
				mDownloadDialog.setCancelable(false);
				mDownloadDialog.show();
				mHttpClient.execute();
			}
		});
		return 0;
	}

	public void setIsAppendFilesDownloadStatus(int status) {
		mAppendFilesStatus = status;
	}

	public void closeDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
					mDownloadDialog = null;
				}
			}
		});
	}

	public void updateDialogCount(int count) {
		if (mDownloadDialog != null) {
			mDownloadDialog.setProgress(count);
		}
	}

	// every download has ended: one answer to the engine
	public void setIsAppendFilesComplete() {
		mHttpClient.close();
		mHttpClient = null;
		if (mAppendFilesStatus == 0) {
			UtilProcessAPI.SetAppendFilesComplete(mAppendFilesMsgId, true, 0);
		} else {
			UtilProcessAPI.SetAppendFilesComplete(mAppendFilesMsgId, false, UtilProcessAPI.UtilAPIResultCode.eAPI_ConnectionError_Reboot.ordinal());
		}
	}

	public synchronized void downloadSuccessFile(String filename, String md5) {
		mDownloadList.put(filename, md5);
		LauncherActivity.setDownloadListToFile(dllistfilename, mDownloadList);
	}

	public void downloadErrorFile(String filename) {
		mvLogUtil.e(TAG, "download error: " + filename);
		mAppendFilesStatus = 1;
	}

	public int OnExtractFiles(String fname) {
		return jinNatives.ExtractFiles(fname);
	}

	@Override
	public void OnGetOndemandFiles(int msgId, String[] list) {
		mOndemandList = list;
	}

	@Override
	public synchronized String[] getRemainOndemandFileList() {
		ArrayList<String> remain = new ArrayList<String>();
		for (String name : mOndemandList) {
			if (!mDownloadList.containsKey(name)) {
				remain.add(name);
			}
		}
		return remain.toArray(new String[remain.size()]);
	}

	@Override
	public synchronized void ondemandFileDeleteAll() {
		for (String name : mOndemandList) {
			GameResourceHelper.openResourceFile(name).delete();
			mDownloadList.remove(name);
		}
		LauncherActivity.setDownloadListToFile(dllistfilename, mDownloadList);
	}

	@Override
	public synchronized void downloadFileDeleteAll() {
		for (String name : mDownloadList.keySet()) {
			GameResourceHelper.openResourceFile(name).delete();
		}
		mDownloadList.clear();
		LauncherActivity.setDownloadListToFile(dllistfilename, mDownloadList);
	}

	// ファイルの読み込み
	@SuppressWarnings("unchecked")
	Map<String, String> getDownloadListFromFile(String filename) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Map<String, String> listmap = null;
		try {
			fis = new FileInputStream(GameResourceHelper.openResourceFile(filename));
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

	// ---------------- engine services (jinNatives.EventListener) ----------------

	@Override
	public void OnMessage(String str) {
		mvLogUtil.i(TAG, "OnMessage: " + str);
	}

	@Override
	public void OnSysError(final String str) {
		mvLogUtil.e(TAG, "OnSysError: " + str);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(jinActivity.this)
				.setMessage(str)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			}
		});
	}

	// size bytes from offset add of a file in the resource folder
	@Override
	public byte[] OnReadFile(String fname, int add, int size) {
		try (InputStream is = GameResourceHelper.getInputStream(fname)) {
			long skipped = 0;
			while (skipped < add) {
				long n = is.skip(add - skipped);
				if (n <= 0) break;
				skipped += n;
			}
			return readBytes(is, size);
		} catch (IOException e) {
			mvLogUtil.e(TAG, "OnReadFile error: " + fname);
			return null;
		}
	}

	@Override
	public byte[] OnReadGameData(String fname, int size) {
		try (InputStream is = openFileInput(fname)) {
			return readBytes(is, size);
		} catch (IOException e) {
			mvLogUtil.e(TAG, "OnReadGameData error: " + fname);
			return null;
		}
	}

	@Override
	public boolean OnWriteGameData(String fname, byte[] data) {
		try (FileOutputStream fos = openFileOutput(fname, Context.MODE_PRIVATE)) {
			fos.write(data);
			return true;
		} catch (IOException e) {
			mvLogUtil.e(TAG, "OnWriteGameData error: " + fname);
			return false;
		}
	}

	// up to size bytes; fewer when the stream ends first
	private static byte[] readBytes(InputStream is, int size) throws IOException {
		byte[] buf = new byte[size];
		int pos = 0;
		while (pos < size) {
			int n = is.read(buf, pos, size - pos);
			if (n < 0) break;
			pos += n;
		}
		if (pos < size) {
			byte[] part = new byte[pos];
			System.arraycopy(buf, 0, part, 0, pos);
			buf = part;
		}
		return buf;
	}

	// --- textures ---

	private static boolean hasGLContext() {
		EGLContext context = EGL14.eglGetCurrentContext();
		return context != null && !context.equals(EGL14.EGL_NO_CONTEXT);
	}

	private static void uploadTexture(TextureInfo tex) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tex.bitmap, 0);
		tex.glId = ids[0];
	}

	// on the GL thread, after the GL context was made again
	void reloadTextures() {
		synchronized (mTextures) {
			for (TextureInfo tex : mTextures.values()) {
				uploadTexture(tex);
			}
			mReloadCounter++;
		}
	}

	@Override
	public int OnLoadTexture(String fname) {
		Bitmap bitmap = dialogCenter.getBitMap(fname, this);
		if (bitmap == null) {
			mvLogUtil.e(TAG, "OnLoadTexture error: " + fname);
			return 0;
		}
		TextureInfo tex = new TextureInfo();
		tex.bitmap = bitmap;
		tex.width = bitmap.getWidth();
		tex.height = bitmap.getHeight();
		synchronized (mTextures) {
			if (hasGLContext()) {
				uploadTexture(tex);
			}
			mTextures.put(++mTextureCount, tex);
			return mTextureCount;
		}
	}

	@Override
	public int OnGetTextureID(int id) {
		synchronized (mTextures) {
			TextureInfo tex = mTextures.get(id);
			return tex == null ? 0 : tex.glId;
		}
	}

	@Override
	public int OnGetTextureWidth(int id) {
		synchronized (mTextures) {
			TextureInfo tex = mTextures.get(id);
			return tex == null ? 0 : tex.width;
		}
	}

	@Override
	public int OnGetTextureHeight(int id) {
		synchronized (mTextures) {
			TextureInfo tex = mTextures.get(id);
			return tex == null ? 0 : tex.height;
		}
	}

	@Override
	public boolean OnRemoveTexture(int id) {
		synchronized (mTextures) {
			TextureInfo tex = mTextures.remove(id);
			if (tex == null) {
				return false;
			}
			if (tex.glId != 0 && hasGLContext()) {
				GLES20.glDeleteTextures(1, new int[] { tex.glId }, 0);
			}
			tex.bitmap.recycle();
			return true;
		}
	}

	@Override
	public int OnGetReloadCounter() {
		return mReloadCounter;
	}

	// --- sound ---

	@Override
	public void OnPlaySound(int id) {
		mSoundManager.play(id);
	}

	@Override
	public void OnStopSound(int id) {
		mSoundManager.stop(id);
	}

	@Override
	public boolean OnTestSound(int id) {
		return mSoundManager.test(id);
	}

	@Override
	public void OnSetVolume(float vol) {
		mSoundManager.SetVolume(vol);
	}

	@Override
	public void OnSetBgmVolume(float vol) {
		mSoundManager.SetBgmVolume(vol);
	}

	@Override
	public void OnSetSeVolume(float vol) {
		mSoundManager.SetSeVolume(vol);
	}

	@Override
	public void OnSetSoundListParaDL(int soundid_dl, int soundid_dl_max) {
		mSoundManager.SetSoundListParaDL(soundid_dl, soundid_dl_max);
	}

	@Override
	public void OnSetSoundListRecordDL(String ondemandFilename, int id, int mode, int cnt) {
		mSoundManager.SetSoundListRecordDL(ondemandFilename, id, mode, cnt);
	}

	// --- the rest ---

	@Override
	public int PlayMovie() {
		return 0;
	}

	@Override
	public void OnCopyClipboard(final String str) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
			}
		});
	}

	// the string carries Shift_JIS bytes, one per char
	@Override
	public byte[] OnSjisToUtf8(String sjis) {
		byte[] ret = null;
		try {
			ret = new String(sjis.getBytes("ISO-8859-1"), "Shift_JIS").getBytes("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public byte[] OnAesEncDec(byte[] data, int mode, int size) {
		return jinNatives.myAesEncDec(data, mode, size);
	}

	@Override
	public void OnUseAutoSleep(final int flag) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (flag != 0) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	@Override
	public void OnAppFinish() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	// closes every dialog of dialogCenter
	@Override
	public void ClosePopview() {
		for (int i = 0; i < dialogCenter.getDialogMax(); i++) {
			if (dialogCenter.isUseDialog(i) == 1) {
				dialogCenter.clearDialog(i);
			}
		}
	}

	@Override
	public void OnSetMovieView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dialogCenter.m_RootDialog.setMovie(0, 0, mDisplayWidth, mDisplayHeight, 0, 0, mDisplayWidth, mDisplayHeight, jinActivity.this);
			}
		});
	}

	// 1 while the movie view that OnSetMovieView set plays, else 0
	@Override
	public int OnUpdateMovieView() {
		baseDialog root = dialogCenter.m_RootDialog;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof VideoView && ((VideoView)root.getChildAt(i)).isPlaying()) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public void OnClearMovieView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				baseDialog root = dialogCenter.m_RootDialog;
				for (int i = root.getChildCount() - 1; i >= 0; i--) {
					if (root.getChildAt(i) instanceof VideoView) {
						root.removeViewAt(i);
					}
				}
				root.setBackgroundColor(Color.TRANSPARENT);
			}
		});
	}

	@Override
	public void OnSendLTV(int idx, int count) {
		SdkManager.getChannel().onEvent("LTV", String.valueOf(idx), String.valueOf(count));
	}

	// value: the account screen to show (AccountView.JNI_CMD_JavaRequest_*)
	@Override
	public void OnDialog(final int value, String data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AccountView.mAccountView.show(value);
			}
		});
	}

	/**
	 * value: TurntableView.JNI_Turntable_CMD_*. For SHOW, data is
	 * {"type", "icons" (eight image names in the resource folder), "rlu", "cus_num", "awrard_num"};
	 * for RET, data is the won slot (0..7).
	 */
	@Override
	public void OnTurntable(final int value, final String data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				TurntableView view = TurntableView.mTurntableView;
				switch (value) {
				case TurntableView.JNI_Turntable_CMD_SHOW:
					try {
						JSONObject json = new JSONObject(data);
						JSONArray names = json.getJSONArray("icons");
						ArrayList<String> icons = new ArrayList<String>();
						for (int i = 0; i < names.length(); i++) {
							icons.add(GameResourceHelper.getResPath(names.getString(i)));
						}
						view.showTurntableView(json.getInt("type"), icons, json.getString("rlu"), json.getInt("cus_num"), json.getInt("awrard_num"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case TurntableView.JNI_Turntable_CMD_RET:
					view.startTurntable(Integer.parseInt(data.trim()));
					break;
				case TurntableView.JNI_Turntable_CMD_DIS:
					view.disShowTurntableView();
					break;
				case TurntableView.JNI_Turntable_CMD_ANIM_EDN:
					view.showTurntableViewAnimEnd();
					break;
				case TurntableView.JNI_Turntable_CMD_ERR:
					view.showTurntableViewError();
					break;
				case TurntableView.JNI_Turntable_CMD_SHOWITEM_END:
					view.showTurntableViewItemEnd();
					break;
				}
			}
		});
	}
}
