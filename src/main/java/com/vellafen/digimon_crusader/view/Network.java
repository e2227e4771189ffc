/*
 * Builds JSON POST requests for a shop server's create-order, check-order and charge endpoints,
 * and queues them on a JsonManager. Results go to a caller-supplied DownloadHandler. The
 * constructor also registers a ViewJniManager with JniHelper. Endpoint URLs are static and
 * concatenated from Host, and initURL rebuilds them from UtilProcessAPI.GetServerURL. addLoadTask
 * adds session id, app version and user id to each request body; session and user id are cached
 * statically across instances.
 */
package com.vellafen.digimon_crusader.view;

import android.content.Context;

import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.peltavel.channel.PayInfo;
import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;
import com.peltavel.downloader.json.JsonManager;
import com.peltavel.jni.JniHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Network 
{
	public static String Host = "http://game-server.example";
	/**
	 * These URLs are concatenated once at class load. Changing Host alone does not update them,
	 * which is why initURL reassigns all three.
	 */
	public static String URL_ORDER = Host+"/shopAPI.php?action=create_order";
	public static String URL_CHECK = Host+"/shopAPI.php?action=check_order";
	public static String URL_CHARG = Host+"/shopAPI.php?action=charge";
	
	/**
	 * Shared by every instance. Once non-null they are never refreshed here, and a null result is
	 * fetched again on the next call.
	 */
	private static String session_id = null;
	private static String user_id = null;
	
	public JsonManager mJniHelper = null;
	public ViewJniManager mViewJniManager = null;
	
	public Network(Context mContext)
	{
		mJniHelper = new JsonManager(mContext, mContext.getPackageName());
		mViewJniManager = new ViewJniManager();
		JniHelper.setJniManager(mViewJniManager);
	}

	public static void initURL()
	{
		Network.Host = UtilProcessAPI.GetServerURL();
		Network.URL_ORDER = Host+"/shopAPI.php?action=create_order";
		Network.URL_CHECK = Host+"/shopAPI.php?action=check_order";
		Network.URL_CHARG = Host+"/shopAPI.php?action=charge";
	}
	
	public String getSessionID()
	{
		if (session_id == null)
			session_id = UtilProcessAPI.GetSessionID();
		return session_id;
	}
	
	public String getUserKey()
	{
		if (user_id == null)
			user_id = UtilProcessAPI.GetUserKey();
		return user_id;
	}
	
	public void clearLoadTask()
	{
		mJniHelper.clearLoadTask();
	}
	
	/**
	 * Writes the common fields into the caller's json object itself. If a put throws, the error is
	 * only logged and the request is still queued. The returned DownloadInfo is stored by callers
	 * in PayInfo.dload.
	 */
	private DownloadInfo addLoadTask(String url, JSONObject json, DownloadHandler callback)
	{
		try 
		{
			json.put("session_id", getSessionID());
			json.put("app_ver", "1.682");
			json.put("user_id", getUserKey());
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		DownloadInfo mDownloadInfo = new DownloadInfo();
		mDownloadInfo.url = url;
		mDownloadInfo.post = json.toString();
		mDownloadInfo.uiHandler = callback;
		mJniHelper.addLoadTask(mDownloadInfo);

		return mDownloadInfo; 
	}
	
	
	/**
	 * Decodes resultData as UTF-8 and returns the inner "result" object only when result_code
	 * matches the expected code. It returns null if the body is not JSON, result_code is missing
	 * or different, or result cannot be parsed. result is read as text and parsed again.
	 */
	public JSONObject getResultJson(DownloadInfo info)
	{
		JSONObject j1 = null;
		try 
		{
			j1 = new JSONObject(new String(info.resultData,"UTF-8"));
		} catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		} catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		
		JSONObject result = null;
		try 
		{
			if (j1 != null 
					&& j1.getString("result_code").equals("S000"))
			{
				result = new JSONObject(j1.getString("result"));
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Sends info.order as order_id. Like getOrder and checkOrder, it replaces info.dload with the
	 * newly queued task.
	 */
	public void charge(PayInfo info, DownloadHandler callback)
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("apiID", 32);
			json.put("msg_id", 1017);
			json.put("product_key", info.productKey);
			json.put("signature", "test");
			json.put("purchase_info", "test");
			json.put("type", "2");
			json.put("order_id", info.order);
			json.put("url", URL_CHARG);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		info.dload = addLoadTask(URL_CHARG, json, callback);
	}
	public void getOrder(PayInfo info, String channel,DownloadHandler callback)
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("url", URL_ORDER);
			json.put("product_key", info.productKey);
			json.put("amount", "1");
			json.put("title", "test");
			json.put("channel_id", channel);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		info.dload = addLoadTask(URL_ORDER, json, callback);
	}
	public void checkOrder(PayInfo info,DownloadHandler callback)
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("url", URL_CHECK);
			json.put("product_key", info.productKey);
			json.put("order_id", info.order);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		info.dload = addLoadTask(URL_CHECK, json, callback);
	}
}
