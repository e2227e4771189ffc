/*
 * Keeps a single static cursor into a JSON tree, for callers that walk it one step at a time.
 * setJSONObject fixes the root and clears the array cursors. The child, array and index setters
 * then move the current object Json downward, the getters read from it, and setRootJsonObject
 * returns to the root. Most lookups that fail return 0 or null and leave the cursor where it was,
 * instead of throwing. Every caller shares this state, so one walk must finish before another
 * starts. createJSON only builds and logs a sample tree and does not touch the cursor.
 */
package com.vellafen.digimon_crusader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * API構造体使用クラス
 * 
 * 
 */
public class baseAPIStruct {

	public static String LOG_TAG = "baseAPIStruct";
	/**
	 * Stored and logged by setStructSize.
	 */
	public static int bytebufferSize = 0;	//バッファーサイズ
	ByteBufferSuport bbs;
	
	/**
	 * Recorded only when setJSONArray succeeds, and shown in the not-found log messages to say
	 * which array lookup came last.
	 */
	static String lastSetName = "";			//最後に設定したJSON名
    static JSONObject sendJson = null;		//信センドJSON
    private static JSONObject Json;									// JSON オブジェクト
    private static JSONArray JsonArray;
    private static JSONObject JsonArrayIndexObject;					// merge起動Indexオブジェクト
    private static JSONObject RootJson;								// ルート
    private static JSONArray JsonArrayToArraiObject;				// merge用Indexオブジェクト
    
	/*
	 * 構造のサイズをセット
	 */
	public static void setStructSize(int size) {
		bytebufferSize = size;
		mvLogUtil.i(LOG_TAG, "SET BUFFER SIZE:" + size);
	}
	
	/*
	 * JSONオブエジェクトをセット
	 * 他のSETの前にいつも一度セットされる。
	 * 
	 */
	public static void setJSONObject(JSONObject j) {
		// Clearing the array cursors here keeps an array from an earlier tree from being indexed
		// against the new one.
		Json = j;
		RootJson = Json;
		JsonArray = null;
		JsonArrayIndexObject = null;
		JsonArrayToArraiObject = null;
	}
	
	/*
	 * JSON int 取得
	 * 
	 */
	private static int getJSInt(JSONObject j, String name) {
		// A missing key, a wrong type or a null object all give 0, so a stored 0 cannot be told
		// apart from a failure.
		int r = 0;
		if(j != null){
			try {
				r = j.getInt(name);
			} catch (JSONException e) {
			}
		}
		return r;
	}
	/*
	 * JSON string 取得
	 * 
	 */
	private static String getJSString(JSONObject j, String name) {
		// Gives null for a missing key or a null object.
		String s = null;
		if(j != null){
			try {
				s = j.getString(name);
			} catch (JSONException e) {
			}
		}
		return s;
	}
	/*
	 * JSON int 取得
	 * 
	 */
	public static int getJSONInt(String name) {
		return getJSInt(Json, name);
	}
	
	/*
	 * JSON string 取得
	 * 
	 */
	public static String getJSONString(String name) {
		return getJSString(Json, name);
	}
	/*
	 * ルートJSONをセット
	 * 
	 */
	public static void setRootJsonObject() {
		Json = RootJson;
	}
	
	
	//セットチャイルドJSONオブエジェクト
	public static void setChildJSONObject(String name) {
		try {
			// On failure, Json stays on the current object.
			Json = Json.getJSONObject(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//セットJSONArray
	public static int setJSONArray(String name) {
		int r = 0;
		if(Json != null){
			try {
				// On failure, JsonArray keeps the previous array; the return value is its length,
				// e.g. 3 for a three-element array, or 0 when it is missing.
				JsonArray = Json.getJSONArray(name);
				lastSetName = name;
				r = JsonArray.length();
			} catch (JSONException e) {
				mvLogUtil.d(LOG_TAG, "setJSONArray not found:" + name +"  last setname:" + lastSetName);
			}
		}
		return r;
	}
	
	//セットJSONArrrayインデックス
	public static int setJSONArrayIndex(int index) {
		int r = 0;
		if(Json == null) return 0;
		try {
			// Reads from JsonArray, not Json, so calling this again with another index moves to a
			// sibling element without going back to the parent. An out-of-range index returns 0
			// and leaves the cursor unchanged.
			JsonArrayIndexObject = (JSONObject)JsonArray.get(index);
			Json = JsonArrayIndexObject;
			r = 1;
		} catch (JSONException e) {
			mvLogUtil.d(LOG_TAG, "setJSONArrayIndex not found:" + index + "  last setname:" + lastSetName);
		}
		return r;
	}
	
	//セットJSONからInt値を取得
	public static int getJSONIntArray(int index) {
		int ret = 0;
		if(JsonArray == null) return 0;
		try {
			if(JsonArray != null){
				// Reads from the array chosen last by setJSONArray or setJSON2Array; a missing or
				// non-numeric element gives 0.
				ret = JsonArray.getInt(index);
			}
		} catch (JSONException e) {
			mvLogUtil.d(LOG_TAG, "getJSONIntArray not found:" + index + "  last setname:" + lastSetName);
		}
		return ret;
	}
	
	/**
	 * Moves into an array of arrays, e.g. for name -> [[{a},{b}],[{c}]] with indexV 1 and indexH
	 * 0, Json becomes {c}. JsonArray is replaced even when a later step fails.
	 */
	public static int setJSON2Array(String name, int indexV, int indexH) {
		int r = 0;
		if(Json != null){
			try {
				JsonArray = Json.getJSONArray(name);
				JsonArrayToArraiObject = JsonArray.getJSONArray(indexV);
				Json = JsonArrayToArraiObject.getJSONObject(indexH);
				r = 1;
			} catch (JSONException e) {
				mvLogUtil.d(LOG_TAG, "setJSONArray not found:" + name + "index:" + indexV + ":" + indexH + "  last setname:" + lastSetName);
			}
		}
		return r;
	}
	
	/**
	 * Gives the row count of a nested array, e.g. 2 for [[x,y],[z]].
	 */
	public static int getJSON2ArrayHeight(String name) {
		int r = 0;
		if(Json != null){
			try {
				JSONArray ja = Json.getJSONArray(name);
				r = ja.length();
			} catch (JSONException e) {
			}
		}
		return r;
	}
	
	/**
	 * Gives the length of a single row, e.g. 1 for indexV 1 in [[x,y],[z]], and 0 when the name or
	 * row is missing.
	 */
	public static int getJSON2ArrayLength(String name, int indexV) {
		int r = 0;
		if(Json != null){
			try {
				JSONArray ja = Json.getJSONArray(name);
				JSONArray ja2 = ja.getJSONArray(indexV);
				r = ja2.length();
			} catch (JSONException e) {
			}
		}
		return r;
	}
	

	//テステューJSON
    public static int createJSON(){
		   // Builds a "quest" array of ten objects whose four keys all equal their index 0 to 9,
		   // logs it and returns 1.
		   final JSONObject rootObj = new JSONObject();     //ルートのJSONオブジェクト
		   final JSONArray ja = new JSONArray();
		   for (int i = 0; i < 10; i++) {
		      final JSONObject jo = new JSONObject();
		      try {
					jo.put("area_id", i);
					jo.put("quest_id", i);
					jo.put("quest_area_id",i);
					jo.put("step", i);
					ja.put(jo);
		      } catch (JSONException e) {
		         e.printStackTrace();
		      }
		   }
		   try {
		      rootObj.put("quest", ja);//quest配列
		   } catch (JSONException e) {
		      e.printStackTrace();
		   }
		   mvLogUtil.i(LOG_TAG, "JSTRING:"+ rootObj.toString());
		   return 1;
    }
    

}
