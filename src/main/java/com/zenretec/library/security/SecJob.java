/*
 * Wraps the native functions of the library loaded in the static block behind String-based
 * methods. encrypt and decrypt pass a null key and delegate to encryptWithKey and decryptWithKey.
 * Those turn the input and optional key into UTF-8 bytes, hand them with the context and keyType
 * to the native O000000o or o000000O, and decode the returned bytes as UTF-8. Empty input and
 * caught exceptions both yield an empty string, so callers cannot tell them apart by the result.
 */
package com.zenretec.library.security;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenretec.library.util.SoLoader;

import java.io.UnsupportedEncodingException;

/**
 * 通过so执行加解密
 *
 */

public class SecJob {
     private static final String TAG = "SecJob";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    static {
        // Runs once when the class is first used, so the native methods below are bound before any
        // wrapper can call them.
        SoLoader.load("marketsec-mk-2345");
    }

    @NonNull
    public static String encrypt(Context context, @NonNull String originalData, int keyType) {
        return encryptWithKey(context, originalData, null,  keyType);
    }

    /**
     * 加密
     * @param context 上下文
     * @param originalData 加密数据
     * @param key 密钥
     * @param keyType 类型
     *
     * @return 加密后的字符串
     */
    @NonNull
    public static String encryptWithKey(Context context, @NonNull String originalData, String key,  int keyType) {
        if (TextUtils.isEmpty(originalData)) {
            return "";
        }

        try {
            // An empty or null key stays null rather than becoming an empty array, so the native
            // side receives null.
            byte[] keyData = null;
            if (!TextUtils.isEmpty(key)) {
                keyData = key.getBytes("UTF-8");
            }

            byte[] returnData = O000000o(context, originalData.getBytes("UTF-8"), keyData, keyType);
            return new String(returnData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


    @NonNull
    public static String decrypt(Context context, @NonNull String keyString,int keyType) {
        return decryptWithKey(context, keyString, null,  keyType);
    }

    /**
     * 解密
     * @param context 上下文
     * @param keyString 解密数据
     * @param key 密钥
     * @param keyType 类型
     * @return 解密后的字符串
     */
    @NonNull
    public static String decryptWithKey(Context context, @NonNull String keyString, String key,  int keyType) {
        if (TextUtils.isEmpty(keyString)) {
            return "";
        }

        try {
            byte[] keyData = null;
            if (!TextUtils.isEmpty(key)) {
                keyData = key.getBytes("UTF-8");
            }

              // Unlike encryptWithKey, this path also catches any Throwable, including errors
              // raised by the native call, and returns an empty string; in encryptWithKey such
              // errors propagate to the caller.
              byte[] returnData = o000000O(context, keyString.getBytes("UTF-8"), keyData, keyType);
              return new String(returnData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "";
    }

    public static native byte[] O000000o(Context context, byte[] originalData, byte[] key, int keyType);

    public static native byte[] o000000O(Context context, byte[] keyString, byte[] key, int keyType);



    public static native boolean o000000o(Context context);


}
