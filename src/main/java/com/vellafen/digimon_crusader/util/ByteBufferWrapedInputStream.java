package com.vellafen.digimon_crusader.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads a ByteBuffer from index 0 up to its limit with absolute gets, so the buffer's own
 * position is never moved. reset() always rewinds to 0.
 */
public class ByteBufferWrapedInputStream extends InputStream {
	private ByteBuffer bb;
	private int index = 0;

	public ByteBufferWrapedInputStream(ByteBuffer bb){
		this.bb = bb;
	}

	@Override
	public int read() throws IOException {
		if(index >= bb.limit()){
			return -1;
		}
		return bb.get(index++) & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if(len == 0){
			return 0;
		}
		int remain = bb.limit() - index;
		if(remain <= 0){
			return -1;
		}
		int n = Math.min(len, remain);
		for(int i = 0; i < n; i++){
			b[off + i] = bb.get(index++);
		}
		return n;
	}

	@Override
	public boolean markSupported(){
		return true;
	}

	@Override
	public synchronized void reset() throws IOException {
		index = 0;
	}

	/**
	 * The buffer belongs to UtilProcessAPI, and the JSON parser closes the stream when it reaches
	 * the end, so closing leaves it readable again after reset().
	 */
	@Override
	public void close() throws IOException {
	}
}
