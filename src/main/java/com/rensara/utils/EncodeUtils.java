package com.rensara.utils;

import android.util.Base64;

/**
 * Base64 helpers for the RSA keys and signatures. encode gives one line with no line breaks.
 */
public class EncodeUtils {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
