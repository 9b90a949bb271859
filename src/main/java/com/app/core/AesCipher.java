/*
 * Converts strings to and from AES ciphertext using a key the caller supplies. encrypt pads and
 * encrypts the text's bytes, Base64-encodes them without line breaks, then URL-encodes the result,
 * and decrypt undoes those steps in reverse order. Both methods return an empty string on empty
 * input or on any exception, so an empty result stands for both cases.
 */
package com.app.core;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    public static final String ENCODE_KEY_ONE = "PLACEHOLDER_KEY1";
    public static final String ENCODE_KEY_TWO = "PLACEHOLDER_KEY2";

    public static String decrypt(String key, String value) {
        if (StringUtils2.isAnyEmpty(key, value)) {
            return "";
        }
        try {
            Key secretKey = buildKey(key);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // URL decoding must come first because encrypt applies URL encoding last; this
            // restores characters such as '+' and '/' from their percent-escaped form before
            // Base64 decoding.
            byte[] value0 = URLDecoder.decode(value, "utf-8").getBytes();
            byte[] sByte = Base64.decode(value0, Base64.NO_WRAP);
            byte[] data0 = cipher.doFinal(sByte);
            // Because of trim, whitespace at either end of the original plaintext does not survive
            // a round trip.
            return new String(data0).trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String encrypt(String key, String value) {
        if (StringUtils2.isAnyEmpty(key, value)) {
            return "";
        }
        try {
            Key secretKey = buildKey(key);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] data0 = cipher.doFinal(value.getBytes());
            byte[] base64 = Base64.encode(data0, Base64.NO_WRAP);
            String sb64 = new String(base64);
            return URLEncoder.encode(sb64, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private static Key buildKey(String password) {
        // The key bytes use the platform default encoding, and AES accepts only 16, 24 or 32
        // bytes; any other length makes cipher.init throw, and the caller then returns an empty
        // string.
        return new SecretKeySpec(password.getBytes(), ALGORITHM);
    }

}
