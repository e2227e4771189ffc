package com.peltavel.utils;

import com.vellafen.digimon_crusader.util.GameEnv;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESECB {

    /**
     * @param mode 0: encrypt, the result is Base64 text; 1: decrypt Base64 text
     */
    public static String cryptString(String str, int mode) {
        String ret_str = null;
        try {
            SecretKeySpec newKey = new SecretKeySpec(GameEnv.AES_KEYCODE.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            if (mode == 0) {
                cipher.init(Cipher.ENCRYPT_MODE, newKey);
                ret_str = android.util.Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), android.util.Base64.DEFAULT);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, newKey);
                byte[] decstr = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
                ret_str = new String(cipher.doFinal(decstr));
            }
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return ret_str;
    }

    /**
     * Base64 decode, then AES decrypt.
     */
    public static byte[] decodeResponse(byte[] param) {
        byte[] ret_byte = null;
        try {
            SecretKeySpec newKey = new SecretKeySpec(GameEnv.AES_KEYCODE.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, newKey);
            byte[] decstr = android.util.Base64.decode(param, android.util.Base64.DEFAULT);
            ret_byte = cipher.doFinal(decstr);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return ret_byte;
    }
}
