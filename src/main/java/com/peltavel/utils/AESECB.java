package com.peltavel.utils;

import com.vellafen.digimon_crusader.util.UtilProcessAPI;

/**
 * AES/ECB/PKCS5 with the game's key and Base64, as the game server API client does it.
 */
public class AESECB {

    /**
     * @param mode 0: encrypt, the result is Base64 text; 1: decrypt Base64 text
     */
    public static String cryptString(String str, int mode) {
        return UtilProcessAPI.cryptString(str, mode);
    }

    /**
     * Base64-decodes the reply, then decrypts it; null when it can't be decrypted.
     */
    public static byte[] decodeResponse(byte[] param) {
        return UtilProcessAPI.decodeResponse(param);
    }
}
