/*
 * Connects native code to Android through two groups of members: the native declarations, and
 * static forwarders that pass each request to one registered EventListener. When no listener is
 * set, the forwarders fall back to 0, false or null. A second group of methods passes analytics
 * calls to SdkManager's current channel instead. The Http methods take a fresh request id, start
 * an asynchronous HttpHelper call and return the id at once. The result arrives later through the
 * native onHttpResponse, tagged with that id. setListener must run before the forwarders do
 * anything, and IsFileInPack also needs the listener to be a Context.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.vellafen.digimon_crusader.pay.SdkManager;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.peltavel.downloader.json.JsonParam;
import com.peltavel.utils.HttpHelper;

import java.io.IOException;

public class jinNatives {

  /**
   * Callbacks the host object supplies. Every static forwarder below calls the method of the same
   * name here, except PlayMovie, which never reaches the listener.
   */
  static public interface EventListener {
    public void OnMessage(String str);
    public void OnSysError(String str);
    public byte[] OnReadFile(String fname, int add, int size);
    public void OnPlaySound(int id);
    public void OnStopSound(int id);
    public boolean OnTestSound(int id);
    public void OnSetVolume(float vol);
    public void OnSetBgmVolume(float vol);
    public void OnSetSeVolume(float vol);
    public int OnGetTextureID(int id);
    public int OnGetTextureWidth(int id);
    public int OnGetTextureHeight(int id);
    public boolean OnRemoveTexture(int id);
    public int OnLoadTexture(String fname);
    public int OnGetReloadCounter();
    public byte[] OnReadGameData(String fname, int size);
    public boolean OnWriteGameData(String fname, byte[] data);

    public int PlayMovie();
    public int OnGetAppendFiles(int msgId, String class_url, int count);
    public void OnGetOndemandFiles(int msgId, String[] list);
    public String[] getRemainOndemandFileList();
    public void ondemandFileDeleteAll();
    public void downloadFileDeleteAll();

    public void OnCopyClipboard(String str);
    public byte[] OnSjisToUtf8(String sjis);
    public byte[] OnAesEncDec(byte[] data, int mode, int size);
    public void OnUseAutoSleep(int flag);
    public void OnAppFinish();
    public void ClosePopview();
    public void OnSetMovieView();
    public void OnClearMovieView();
    public int OnUpdateMovieView();

    public int OnInAppBilling(int msgId, UtilProcessAPI.UtilAPIEnums id, String item);
    public void OnSendLTV(int idx, int count);
    public void OnDialog(int value, String data);

    public void OnSetSoundListRecordDL(String ondemandFilename, int id, int mode, int cnt);
    public void OnTurntable(int value, String data);
    public void OnSetSoundListParaDL(int soundid_dl, int soundid_dl_max);
  }

  public static final String TAG = "jinNatives";
  /**
   * A single shared slot read by all forwarders. When it is null they do nothing and return 0,
   * false or null. IsFileInPack also casts this object to Context, so it must be one to avoid a
   * ClassCastException.
   */
  private static EventListener listener;

  /**
   * Replaces any earlier listener; passing null detaches it.
   */
  public static void setListener(EventListener cb)
  {
    listener = cb;
  }

  private static void OnMessage(String str)
  {
    // Logged under the CCLog tag before the listener check, so messages reach logcat even when no
    // listener is set.
    Log.i("CCLog", str);
    if (listener != null) {
      listener.OnMessage(str);
    }
  }

  private static void OnSysError(String str)
  {
    if (listener != null) {
      listener.OnSysError(str);
    }
  }

  /**
   * Returns null when no listener is set, so callers must treat null as a failed read.
   */
  private static byte[] OnReadFile(String fname, int add, int size)
  {
    byte[] ret = null;
    if (listener != null) {
      ret = listener.OnReadFile(fname, add, size);
    }
    return ret;
  }

  /**
   * Works without a listener by asking GameResourceHelper directly.
   */
  private static long GetFreeSpace()
  {
    return GameResourceHelper.GetFreeSpace();
  }

  private static void OnPlaySound(int id)
  {
    if (listener != null) {
      listener.OnPlaySound(id);
    }
  }

  private static void OnStopSound(int id)
  {
    if (listener != null) {
      listener.OnStopSound(id);
    }
  }

  private static boolean OnTestSound(int id)
  {
    // Reports false when no listener is registered.
    return  (listener == null ? false : listener.OnTestSound(id));
  }

  private static void OnSetVolume(float vol)
  {
    if (listener != null) {
      listener.OnSetVolume(vol);
    }
  }

  private static void OnSetBgmVolume(float vol)
  {
    if (listener != null) {
      listener.OnSetBgmVolume(vol);
    }
  }

  private static void OnSetSeVolume(float vol)
  {
    if (listener != null) {
      listener.OnSetSeVolume(vol);
    }
  }

  /**
   * This texture query and the ones after it answer 0 when no listener is set.
   */
  private static int OnGetTextureID(int id)
  {
    int        ret  = 0;
    if (listener != null) {
      ret = listener.OnGetTextureID(id);
    }
    return ret;
  }

  private static int OnGetTextureWidth(int id)
  {
    int        ret  = 0;
    if (listener != null) {
      ret = listener.OnGetTextureWidth(id);
    }
    return ret;
  }

  private static int OnGetTextureHeight(int id)
  {
    int        ret  = 0;
    if (listener != null) {
      ret = listener.OnGetTextureHeight(id);
    }
    return ret;
  }

  private static boolean OnRemoveTexture(int id)
  {
    boolean    ret  = false;
    if (listener != null) {
      ret = listener.OnRemoveTexture(id);
    }
    return ret;
  }

  private static int OnLoadTexture(String fname)
  {
    int        ret  = 0;
    if (listener != null) {
      ret = listener.OnLoadTexture(fname);
    }
    return ret;
  }

  private static int OnGetReloadCounter()
  {
    int        ret  = 0;
    if (listener != null) {
      ret = listener.OnGetReloadCounter();
    }
    return ret;
  }

  /**
   * Returns null without a listener; otherwise returns whatever the listener reads for fname and
   * size.
   */
  private static byte[] OnReadGameData(
    String  fname,
    int     size
  )
  {
    byte[] ret = null;
    if (listener != null) {
      ret = listener.OnReadGameData(fname, size);
    }
    return ret;
  }

  /**
   * Returns false without a listener, and nothing is written.
   */
  private static boolean OnWriteGameData(
    String  fname,
    byte[]  data
  )
  {
    boolean ret = false;
    if (listener != null) {
      ret = listener.OnWriteGameData(fname, data);
    }
    return ret;
  }

  /**
   * True only when the AssetManager lists at least one entry under fname. An IOException is
   * printed and leaves the result false.
   */
  private static boolean IsFileInPack(String fname) {
    boolean      ret = false;
    if (listener != null) {
      // This cast requires the listener to be a Context; any other EventListener implementation
      // throws ClassCastException here.
      Context     context = (Context)listener;
      AssetManager as = context.getAssets();

      try {
        String flist[] = as.list(fname);
        if (flist.length > 0) {
          ret = true;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return ret;
  }

  /**
   * Answers 0 immediately without consulting the listener's PlayMovie.
   */
  private static int PlayMovie()
  {
    return 0;
  }

  private static int OnGetAppendFiles(int msgId, String class_url, int count)
  {
    int ret = 0;
    if (listener != null) {
      ret = listener.OnGetAppendFiles(msgId, class_url, count);
    }
    return ret;
  }

  private static void OnGetOndemandFiles(int msgId, String[] list)
  {
    if (listener != null) {
      listener.OnGetOndemandFiles(msgId, list);
    }
  }

  /**
   * Null without a listener, so callers must handle a null array.
   */
  private static String[] getRemainOndemandFileList()
  {
    String[] ret = null;
    if (listener != null) {
      ret = listener.getRemainOndemandFileList();
    }
    return ret;
  }

  private static void ondemandFileDeleteAll()
  {
    if (listener != null) {
      listener.ondemandFileDeleteAll();
    }
  }

  private static void downloadFileDeleteAll()
  {
    if (listener != null) {
      listener.downloadFileDeleteAll();
    }
  }

  private static void OnCopyClipboard(String str)
  {
    if (listener != null) {
      listener.OnCopyClipboard(str);
    }
  }

  private static byte[] OnSjisToUtf8(String sjis)
  {
    byte[] ret = null;
    if (listener != null) {
      ret = listener.OnSjisToUtf8(sjis);
    }
    return ret;
  }

  /**
   * Routes through the listener, whereas myAesEncDec below calls JsonParam directly and needs no
   * listener.
   */
  private static byte[] OnAesEncDec(byte[] data, int mode, int size)
  {
    byte[] ret = null;
    if (listener != null) {
      ret = listener.OnAesEncDec(data, mode, size);
    }
    return ret;
  }

  private static void OnUseAutoSleep(int flag)
  {
    if (listener != null) {
      listener.OnUseAutoSleep(flag);
    }
  }

  private static void OnAppFinish()
  {
    if (listener != null) {
      listener.OnAppFinish();
    }
  }

  private static void ClosePopview()
  {
    if (listener != null) {
      listener.ClosePopview();
    }
  }

  private static void OnSetMovieView()
  {
    if (listener != null) {
      listener.OnSetMovieView();
    }
  }

  private static void OnClearMovieView()
  {
    if (listener != null) {
      listener.OnClearMovieView();
    }
  }

  private static int OnUpdateMovieView()
  {
    int ret = 0;
    if (listener != null) {
      ret = listener.OnUpdateMovieView();
    }
    return ret;
  }

  /**
   * Returns 0 when no listener is set; otherwise returns the listener's result for this billing
   * request.
   */
  private static int OnInAppBilling(int msgId, UtilProcessAPI.UtilAPIEnums id, String item)
  {
    int ret = 0;;
    if (listener != null ) {
      ret = listener.OnInAppBilling(msgId, id, item);
    }
    return ret;
  }

  private static void OnSendLTV(int idx, int count)
  {
    if (listener != null ) {
      listener.OnSendLTV(idx, count);
    }
  }

  private static void OnSetSoundListParaDL(int soundid_dl, int soundid_dl_max)
  {
    if (listener != null) {
      listener.OnSetSoundListParaDL(soundid_dl, soundid_dl_max);
    }
  }

  private static void OnSetSoundListRecordDL(String ondemandFilename, int id, int mode, int cnt)
  {
    if (listener != null) {
      listener.OnSetSoundListRecordDL(ondemandFilename, id, mode, cnt);

    }
  }
  /**
   * Public, unlike most forwarders, so Java code can also raise these dialog and turntable events
   * through the listener.
   */
  public static void OnDialog(int value, String data) {
    if (listener != null) {
      listener.OnDialog(value, data);
    }
  }
  public static void OnTurntable(int value, String data) {
    if (listener != null) {
      listener.OnTurntable(value, data);
    }
  }
  /**
   * This method and the analytics calls after it, through onAppCpaEvent, go to the channel
   * SdkManager.getChannel returns, independent of the listener.
   */
  public static void startLevel(String level)
  {
    SdkManager.getChannel().startLevel(level);
  }
  
  public static void failLevel(String level)
  {
    SdkManager.getChannel().failLevel(level);
  }
  
  public static void finishLevel(String level)
  {
    SdkManager.getChannel().finishLevel(level);
  }
  
  public static void buy(String item, int number, double price)
  {
    SdkManager.getChannel().buy(item, number, price);
  }
  
  public static void use(String item, int number, double price)
  {
    SdkManager.getChannel().use(item, number, price);
  }
  
  public static void setPlayerLevel(int level)
  {
    SdkManager.getChannel().setPlayerLevel(level);
  }
  
  public static void onEvent(String event, String key, String vaule)
  {
    SdkManager.getChannel().onEvent(event, key, vaule);
  }
  
  public static void onAppCpaEvent(int id)
  {
    SdkManager.getChannel().onAppCpaEvent(id);
  }

  /**
   * Same arguments as OnAesEncDec, but handled by JsonParam instead of the listener.
   */
  public static byte[] myAesEncDec(byte[] data, int mode, int size)
  {
    return JsonParam.myAesEncDec(data, mode, size);
  }

  // native method
  public static native void init(int w, int h);
  /**
   * Native entry points. Calling any of them before their native library is loaded throws
   * UnsatisfiedLinkError.
   */
  public static native void step(int time);
  public static native int ExtractFiles(String fname);
  public static native void SetInAppBillingResultData(int msgId, int rc);
  public static native void GameSetAppRequest(int appRequest);
  public static native int  GameGetState();
  public static native int  GameGetPart();
  public static native void onTexturesReload();
  public static native void CorrectionTime(long millis);
  public static native int backTitle();
  public static native void backTitleSetEnable();
  public static native void initSensor();
  public static native void GameTerm();
  public static native void initDialog();
  public static native void SetSensorResult(int id);
  public static native int ifdef_DOWNLOAD_LOCATION_TYPE();
  public static native int ifdef_DEBUG_RESOURCE();
  public static native int ifdef_NDEBUG();
  public static native void clearBattle();
  public static native void CorrectionTimeWithString(String date);
  public static native void requestDialog();
  public static native void onTouchBegin(float x, float y);
  public static native void onTouchCancle(float x, float y);
  public static native void onTouchMove(float x, float y);
  public static native void onTouchEnd(float x, float y);
  public static native void SetBackKeyState(boolean isEnable);
  public static native void GameInputReleaseTouches(float x, float y);
  public static native void GameInputSetTouches(int touchId, float x, float y, float pressure, float size);
  public static native void showTurntable(int value, int data);

  /**
   * Delivers the result of HttpGet, HttpPost, HttpFileLen or HttpDownload, matched by the id those
   * methods returned. The code is 0 for success and -1 for failure, except for HttpFileLen, where
   * it carries the length.
   */
  public static native void onHttpResponse(int hid, int code, byte[] data);
  /**
   * Called from the download's setProgress callback with its id, the amount received so far and
   * the total length.
   */
  public static native void setDownProgress(int hid, int dnow, int flen);

  /**
   * Written from whichever thread calls the Http methods; getHttpID is synchronized, so two
   * concurrent requests never receive the same id.
   */
  private static volatile int http_id__ = 0;
  // restarts from 1 once the counter has overflowed
  private static synchronized int getHttpID() {
    if (http_id__ < 0)
      http_id__ = 0;
    // Because of the pre-increment, the first id is 1 and the next is 2, so 0 is never issued.
    return ++http_id__;
  }

  private static int HttpGet(String url) {
    // The id is taken before the request starts so it can both be returned and be captured by the
    // response callback.
    final int hid = getHttpID();
    Log.i("DEBUG", "Http Get ID: " + hid);
    HttpHelper.Get(url, new HttpHelper.Handler() {
      @Override
      public void onResponse(boolean suc, byte[] data) {
        // Success passes code 0 and failure passes -1; the data is handed on in both cases.
        if (suc) {
          onHttpResponse(hid, 0, data);
        } else {
          onHttpResponse(hid, -1, data);
        }
      }
    });
    // Returns before the response arrives; the caller matches the later onHttpResponse by this id.
    return hid;
  }

  private static int HttpPost(String url, byte[] param) {
    final int hid = getHttpID();
    Log.i("DEBUG", "Http Post ID: " + hid);
    // The request body is encrypted by HttpHelper.PostEncrypt before sending.
    byte[] content = HttpHelper.PostEncrypt(param);
    HttpHelper.Post(url, content, new HttpHelper.Handler() {
      @Override
      public void onResponse(boolean suc, byte[] data) {
        int code = 0;
        if (suc) {
          // Only successful replies are decrypted; on failure the undecrypted data goes to
          // onHttpResponse with code -1.
          data = HttpHelper.Decrypt(data);
        } else {
          code = -1;
          Log.e("DEBUG", "Post Error!");
        }
        onHttpResponse(hid, code, data);
      }
    });
    return hid;
  }

  private static int HttpFileLen(String url) {
    final int hid = getHttpID();
    Log.i("DEBUG", "Http FileLen ID: " + hid);
    HttpHelper.GetFileLen(url, new HttpHelper.FileLenHandler() {
      @Override
      public void onResponse(int len, String error) {
        Log.i("DEBUG", "File Len: " + len);
        // The length, not a status, fills the code argument and data is null; the error string is
        // not passed on.
        onHttpResponse(hid, len, null);
      }
    });
    return hid;
  }

  /**
   * Downloads url to path. Completion reports code 0 or -1 with no data, and progress goes through
   * setDownProgress.
   */
  private static int HttpDownload(String url, String path, final boolean progress) {
    final int hid = getHttpID();

    Log.i("DEBUG", hid + ": download_url: " + url);
    Log.i("DEBUG", "Path: " + path);

    HttpHelper.Download(url, path, new HttpHelper.DownHandler() {

      @Override
      public void setProgress(int dnow, int flen) {
        setDownProgress(hid, dnow, flen);
      }

      @Override
      public void onResponse(boolean suc, String data) {
        if (suc) {
          onHttpResponse(hid, 0, null);
        } else {
          Log.e("DEBUG", hid + ": Downlaid Fail! Error: " + data);
          onHttpResponse(hid, -1, null);
        }
      }

      @Override
      public boolean callbackProgress() {
        // Tells HttpHelper whether progress callbacks are wanted, using the fixed progress
        // argument.
        return progress;
      }

    });
    return hid;
  }

}
