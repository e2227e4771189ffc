/*
 * Lays out a fixed-format record in a direct ByteBuffer by absolute puts at a cursor that only
 * moves forward. Ints and floats take four bytes and strings a fixed width. The JSON variants read
 * a named field from the object given to setJson. When that field is missing, or the array slot is
 * at or past MaxCount, they still advance the cursor by the field's width, so later fields keep
 * their offsets.
 */
package com.vellafen.digimon_crusader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

//NativeへのByteBuffer処理簡略化
public class ByteBufferSuport {
	private ByteBuffer bb = null;
	private int index = 0;
	private int maxsize = 0;
	private JSONObject Json = null;
	private final int OneByteSize = 8;
	/**
	 * OneByteSize is 8, so IntSize and FloatSize are 4 and ByteSize is 1, matching Java int and
	 * float widths.
	 */
	private int IntSize = OneByteSize/2;
	private int FloatSize = OneByteSize/2;
	private int ByteSize = OneByteSize/8;
	private static String LOG_TAG = "ByteBufferSuport";

	
	/**
	  * @brief コンストラクタ
	  * @param size : allocateDirectの長さ
	  * @param byteOrder : putする場合のByteOrder
	 */
	ByteBufferSuport(int size,ByteOrder byteOrder){
		bb = ByteBuffer.allocateDirect(size);
		bb.order(byteOrder);
		index = 0;
		maxsize = size;
	}

	public ByteBuffer getBb() {
		return bb;
	}
	public int getIndex() {
		return index;
	}

	/**
	  * @brief putした上でindex(カーソル)を相対移動させる。
	  * @param add : 移動させる相対量
	 */
	private void addPutIndex(int add){
		index += add;
		if(index > maxsize){
		}
	}
	//put
	void putInt(int val){
		if (bb != null) {
			bb.putInt(index,val);
			addPutIndex(IntSize); // index += IntSize; と等価
		}
	}
	
	void putFloat(float val){
		if (bb != null) {
			bb.putFloat(index, val);
			addPutIndex(FloatSize); // index += FloatSize; と等価
		}
	}

	/**
	 * Copies up to maxlength bytes from the cursor on, then advances by maxlength whatever the
	 * array length, so a 3-byte string in a 16-byte field leaves 13 bytes of the field unwritten.
	 */
	void putByte(byte[] arrayB,int maxlength){
		int topIndex = index;
		for(int i = 0; i < arrayB.length; i++){
			// the field ends maxlength bytes after index; no byte goes past it
			if (topIndex >= index + maxlength) {
				assert false; // ASSERT! // 本当に必要？
				break;
			}
			bb.put(topIndex, arrayB[i]);
			topIndex += ByteSize;
		}
		addPutIndex(maxlength);
	}
	
	void putString(String text, int maxlength){
		// getBytes uses the platform default charset, so maxlength counts encoded bytes, not
		// characters.
		byte[] btext = text.getBytes();
		putByte(btext,maxlength);
	}
	
	//JSON 追加エントリ
	public void setJson(JSONObject json) {
		this.Json = json;
	}
	void putInt(String Name){
		try {
			putInt(Json.getInt(Name));
		} catch (JSONException e) {
			addPutIndex(IntSize); // index += IntSize と等価

		}
	}
	void putJString(String Name,int maxlength){
		try {
			putString(Json.getString(Name),maxlength);
		} catch (JSONException e) {
			addPutIndex(ByteSize*maxlength);
		}
	}
	void putArrayInt(String arrayName,int NowIndex,int MaxCount){
		if (NowIndex < MaxCount && Json != null) {
			putInt(arrayName);
		}else{
			addPutIndex(IntSize); // index += IntSize; と等価
		}		
	}
	void putArrayString(String arrayName,int textmax,int NowIndex,int MaxCount){
		if (NowIndex < MaxCount && Json != null) {
			putJString(arrayName,textmax);
		}else{
			addPutIndex(ByteSize*textmax);
		}		
	}
	void putSkipInt(String name_dbg) {
		addPutIndex(IntSize);
	}
	void putSkipString(String name_dbg,int textmax) {
		addPutIndex(ByteSize*textmax);
	}
}
