package com.xy.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the server's answer: Base64 of AES/ECB/PKCS5Padding with the app's key.
 */
public class AES {
    public static final String KEY = "xygame2026config";
    public static final String MODE = "AES/ECB/PKCS5Padding";

    /**
     * Text that is not valid cipher text gives "".
     */
    public static String decode(String str) {
        try {
            // ECB takes no IV, so init needs only the key.
            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
