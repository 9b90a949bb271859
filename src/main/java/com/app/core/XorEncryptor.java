/*
 * XOR-masks a string with the output of Md5Utils2.md5 applied to secretKey, then Base64-encodes
 * the bytes. It returns null when either input is empty or the encoding step fails.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 日志内容异或加密
 */
public class XorEncryptor {
    private static final String TAG = "Log2345EncryptUtils";

    /**
     * @param secretKey 加密的key
     * @param content   需要加密的内容
     * @return 使用Base64编码后的加密字符串，UTF-8编码
     */
    public static String encrypt(String secretKey, String content) {
        if (TextUtils.isEmpty(secretKey)) {
            Logger2.withTag(TAG).error("secretKey must not be empty!");
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            Logger2.withTag(TAG).error("content must not be empty!");
            return null;
        }
        // 对key进行md5
        String encryptKey = Md5Utils2.md5(secretKey);
        byte[] strBytes = content.getBytes();
        int encryptKeyLength = encryptKey.length();
        int contentLength = strBytes.length;
        byte[] encryptBytes = new byte[contentLength];
        // With a key of length 4, content byte 5 is XORed with key char 1 (5 % 4). The XOR yields
        // an int, and the cast keeps its low 8 bits.
        for (int i = 0; i < contentLength; i++) {
            // key循环使用，与内容逐字节异或
            encryptBytes[i] = (byte) (strBytes[i] ^ encryptKey.charAt(i % encryptKeyLength));
        }

        try {
            // Flag 0 is Base64.DEFAULT, which pads the output and inserts line breaks into long
            // output.
            return new String(Base64.encode(encryptBytes, 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }
}
