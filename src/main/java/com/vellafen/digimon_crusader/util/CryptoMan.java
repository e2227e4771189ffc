package com.vellafen.digimon_crusader.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding encryption with GameEnv.AES_KEYCODE; InitMan must run before encode.
 */
public class CryptoMan {
	private Cipher cipher = null;

	public void InitMan() throws GeneralSecurityException, UnsupportedEncodingException {
		SecretKeySpec newKey = new SecretKeySpec(GameEnv.AES_KEYCODE.getBytes("UTF-8"), "AES");
		cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, newKey);
	}

	public byte[] encode(byte[] src) throws GeneralSecurityException {
		return cipher.doFinal(src);
	}

	public void Release(){
		cipher = null;
	}
}
