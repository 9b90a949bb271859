/*
 * Provides string and file hashing plus a reversible string scrambling scheme. encode and
 * encodeNoWrap XOR each input byte with a repeating key taken from hash's hex output and
 * Base64-encode the result. decodeWithKey reverses this by Base64-decoding and XORing with the
 * hash of the key string it is given, so output matches the original text only when the same key
 * string was hashed on both sides. fileHash streams a file through a digest, and signParams builds
 * a sorted key=value string, hashes it and stores the hash back into the map.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HashUtils2 {

    private static final String TAG = "";


    /***
     * 采用base64编码
     */

    public static String encode(String content) {
        // DEFAULT makes Base64 break long output into lines and end it with a newline;
        // encodeNoWrap differs from this method only by using NO_WRAP.
        final int flags = Base64.DEFAULT;
        String key = hash("");
        // getBytes uses the platform default charset, and decodeWithKey rebuilds the string with
        // the same default, so a round trip relies on both sides sharing that charset.
        byte[] text = content.getBytes();
        int keyLen = key.length();
        int length = text.length;
        byte[] encoded = new byte[text.length];
        for (int i = 0; i < length; i++) {
            // The key repeats by index modulo its length: with a key of length 4, index 5 uses key
            // character 1. XOR is its own inverse, so applying the same key again restores the
            // bytes.
            int pad = i % keyLen;
            encoded[i] = (byte) (text[i] ^ key.charAt(pad));
        }
        String result = "";
        try {
            result = new String(Base64.encode(encoded, flags), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decode(String content) {
        return decodeWithKey(content, "");
    }

    /***
     * base64解码
     */

    public static String decodeWithKey(String content, String key) {
        // The hash output is a hex string and therefore ASCII, so getBytes()[pad] here yields the
        // same values as key.charAt(pad) in encode.
        String keys = hash(key);
        int keyLen = keys.length();
        // Malformed Base64 input makes Base64.decode throw IllegalArgumentException, which this
        // method does not catch.
        byte[] text = Base64.decode(content, Base64.DEFAULT);
        int length = text.length;
        byte[] encoded = new byte[text.length];
        for (int i = 0; i < length; i++) {
            int pad = i % keyLen;
            encoded[i] = (byte) (text[i] ^ keys.getBytes()[pad]);
        }
        String result = new String(encoded);
        return result;
    }


    public static String encodeNoWrap(String content) {
        final int noWrap = Base64.NO_WRAP;
        String key = hash("");
        byte[] text = content.getBytes();
        int keyLen = key.length();
        int length = text.length;
        byte[] encoded = new byte[text.length];
        for (int i = 0; i < length; i++) {
            int pad = i % keyLen;
            encoded[i] = (byte) (text[i] ^ key.charAt(pad));
        }
        String result = "";
        try {
            result = new String(Base64.encode(encoded, noWrap), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Digests the content bytes and renders each byte in hex; negative bytes are shifted into
     * 0..255 first, so -1 becomes 255 and prints as ff. A NoSuchAlgorithmException is logged, and
     * the method then falls through to its fallback return.
     */
    public static String hash(String content) {
        // Create hash
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(content.getBytes());
            byte messagedigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder("");
            for (byte md : messagedigest) {
                int b = (md < 0) ? (256 + md) : md;
                if (b < 16) hexString.append("");
                hexString.append(Integer.toHexString(b));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Writes exactly two lowercase hex digits per byte, high nibble first, so 0x0A gives "0a". The
     * inner loop runs twice, switching highBit to the low nibble after the first pass. The >>> 4
     * with & 0x0F still gives the right high nibble for negative bytes, so -93 (0xA3) gives "a3".
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        for (int i = 0, len = bytes.length; i < len; i++) {
            int lowBitIndex = 0;
            byte value = bytes[i];
            int highBit = (value >>> 4) & 0x0F;
            for (; ; ) {
                if (highBit >= 0 && highBit <= 9) {
                    hexString.append((char) ('0' + highBit));
                } else {
                    hexString.append((char) ('a' + (highBit - 10)));
                }
                highBit = value & 0x0F;
                if (lowBitIndex >= 1) {
                    break;
                }
                lowBitIndex++;
            }
        }

        return hexString.toString();
    }

    /**
     * Returns null for an empty path, a path that is not an existing regular file, or any failure
     * while reading or digesting; the finally block closes the stream on every path.
     */
    public static String fileHash(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!file.isFile() || !file.exists()) return null;

        FileInputStream fis = null;
        MessageDigest digest;
        byte[] buffer = new byte[1024];
        try {
            digest = MessageDigest.getInstance("");
            fis = new FileInputStream(file);
            int len;
            // Only len bytes go into the digest, because the last read usually fills less than the
            // 1024-byte buffer.
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
        }

        return null;
    }

    /**
     * Keys are sorted so the hashed text does not depend on map iteration order: {b=2, a=1} starts
     * the text as a=1+b=2+, and a null value is appended as "null". The hash is written under
     * zsSign into the same map, so the map must be mutable. A zsSign entry already present is
     * included in the hashed text and then overwritten.
     */
    public static Map<String, String> signParams(Map<String, String> signParams) {

        Set<String> keySet = signParams.keySet();
        List<String> keyList = new ArrayList<>(keySet);
        Collections.sort(keyList);

        StringBuilder keyValue = new StringBuilder();
        for (String key : keyList) {
            keyValue
                    .append(key)
                    .append('=')
                    .append(signParams.get(key))
                    .append('+');
        }
        keyValue.append("");

        String key = HashUtils2.hash(keyValue.toString());
        Log.i(TAG, "sign:" + key);
        signParams.put("zsSign", key);
        return signParams;
    }
}
