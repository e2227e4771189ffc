/*
 * Encodes request JSON into a POST string and decodes response bytes back into JSON using AESECB.
 * Outgoing text is encrypted, stripped of newlines and URL-encoded; incoming bytes are decrypted
 * with decodeResponse and parsed. Encoding, decryption and parse failures are printed and yield an
 * empty string or null instead of throwing.
 */
package com.peltavel.downloader.json;

import com.peltavel.utils.AESECB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParam {
	/**
	 * Private and not reassigned in this class, so the encrypting branch is the one taken.
	 */
	private static boolean is_encryption = true;
	private static String request_encoding = "UTF-8";         //设置请求参数数据编码格式
	private static String response_encoding = "UTF-8";         //设置请求返回数据编码格式
	
	//请求参数处理流程:Json->String->AESEnc->替换换行->URLEncoder->final_post_data->发送Post请求
	//返回数据处理流程:AESDec->String->Json->返回数据处理
	public static String createPostByJson( JSONObject params) {
		String params_str = "";
		if (is_encryption)//需要加密
			params_str = AESECB.cryptString(params.toString(), 0);
		else
			params_str = params.toString();

		String post = "";
        try {
        	// Newlines are removed before URL encoding so they do not reach the POST body as %0A.
        	post = URLEncoder.encode(replaceBlank(params_str), request_encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return post;
	}
	
	public static JSONObject getResultJson(byte[] resultData) {
		if (resultData == null)
			return null;
		
		byte[] params_bytes = AESECB.decodeResponse(resultData);
		if (params_bytes == null)
			return null;

		String params_str = "";
		try {
			params_str = new String(params_bytes, response_encoding);
			return new JSONObject(params_str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return null;
	}
	
	/*
     * 去除string中的换行
     */
    public static String replaceBlank(String str) {
    	String dest = "";
    	if (str != null) {
    		// Only \n is removed; \r characters stay.
    		Pattern p = Pattern.compile("\n");
    		Matcher m = p.matcher(str);
    		dest = m.replaceAll("");
    	}
    	return dest;
    }
    
    /**
     * @param data 原始数据
     * @param cryptType 0:加密  1:解密
     * @param dataType 未使用
     */
    public static byte[] myAesEncDec(byte[] data, int cryptType, int dataType){
    	byte[] retdata = null;
    	
    	try {
    		// Any cryptType other than 1 encrypts, and that branch also URL-encodes, giving the
    		// bytes of what createPostByJson builds with encryption on.
    		if (cryptType == 1) {
    			retdata = AESECB.decodeResponse(data);
    		} else {
    			String params_str = "";
    			params_str = AESECB.cryptString(new String(data,request_encoding), 0);
    			String post = URLEncoder.encode(replaceBlank(params_str), request_encoding);
    			retdata = post.getBytes(request_encoding);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return retdata;
    }
    
}
