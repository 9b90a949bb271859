/*
 * Hashes a string's bytes with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 * It also returns null if MD5 is unavailable.
 */
package com.app.core;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Lowercase hex MD5 of the string, or null for empty input.
     */
    public static String md5(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (int b : digest) {
                int a = b;
                // Each byte is sign-extended to int, so -1 becomes 255 here and prints as ff.
                if (a < 0) {
                    a += 256;
                }
                // Pads values below 16 so each byte takes two characters; for example 10 prints as
                // 0a.
                if (a < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(a));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
