/*
 * Wraps a JSONObject for building request parameters and reading response fields. Callers add
 * string values by key and then call toString to get the JSON text. When bEncrypt is true, that
 * text is CryptoMan-encoded and then URL-safe Base64 encoded.
 */
package com.vellafen.digimon_crusader.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilJsonParam{
    public final static String TAG = "UtilJsonParam";

    private JSONObject jsobj = null;
    private boolean bEncrypt = false;

    public UtilJsonParam(){
        jsobj = new JSONObject();
    }
    /**
     * If the text is not valid JSON, jsobj stays null; toString then returns a fixed message, add
     * catches the resulting exception, and remove does not.
     */
    public UtilJsonParam(String json_string){
        try{
            jsobj = new JSONObject(json_string);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    public JSONObject getRoot(){
        return jsobj;
    }

    public String toString(){
    	String params = "jsobj is null.";
    	if(jsobj != null){
    		params = jsobj.toString();

            UtilMvLog.d(TAG, "Raw params = " + params);

    		CryptoMan crypto = null;
    		try {
 				crypto = new CryptoMan();
 				// CryptoMan is created and initialised even when bEncrypt is false, and is
 				// released in finally whenever construction succeeded.
 				crypto.InitMan();

				if(bEncrypt){
                    // Encrypt
					byte[] byteSrcParams = params.getBytes("UTF-8");
					byte[] byteEncParams = crypto.encode(byteSrcParams);
					params = android.util.Base64.encodeToString(byteEncParams, android.util.Base64.URL_SAFE);
				}

			} catch (Exception e) {
                // If encoding fails, params still holds the raw JSON, so plain text is returned.
                UtilMvLog.e(TAG, "Encrypt exception!");
				e.printStackTrace();
			} finally{
				if(crypto != null){
					try{
						crypto.Release();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}  
    	return params;
    }

    public void add(String value, String key_name){
        try {
            // A null value is stored as JSONObject.NULL because put with null would remove the key
            // instead.
            if(value == null){
                jsobj.put(key_name, JSONObject.NULL);
            }else{
                jsobj.put(key_name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilMvLog.e(TAG, "add json param error.");
        }
    }

    /**
     * Returns an empty string when the key is missing, JSON null, or blank after trimming, e.g. "
     * " gives "".
     */
    public String objectForKey(JSONObject target, String key_name){
        String result = "";
        try {
            if(target.has(key_name) && target.isNull(key_name) == false){
                String _result = target.getString(key_name);
                if(_result != null && _result.trim().length() != 0){
                    result = _result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object.
     */
    public JSONObject JSONObjectForKey(JSONObject target, String key_name){
        JSONObject item = null;

        try {
            if(target.has(key_name)){
                item = target.getJSONObject(key_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public void remove(String key){
        if(jsobj.has(key)){
            jsobj.remove(key);
        }
    }
}
