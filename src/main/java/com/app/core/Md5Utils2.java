/*
 * Computes MD5 hex digests of files and strings. It returns null for a null or missing file, a
 * null string or any failure. Each digest byte is written as two lowercase hex digits, so every
 * non-null result is 32 characters long.
 */
package com.app.core;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils2 {

    private static final String TAG = "zp0";

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(byteToHex(b));
        }
        return builder.toString();
    }

    private static String byteToHex(byte b) {
        // Java bytes are signed, so adding 256 maps -1 to 255, which gives "ff". A value of 0x0a
        // gives "0" and then "a", which keeps the leading zero that a single Integer.toHexString
        // call would drop.
        int i = b;
        if (i < 0) {
            i += 256;
        }
        int d1 = i / 16;
        int d2 = i % 16;
        return Integer.toHexString(d1) + Integer.toHexString(d2);
    }

    public static String md5File(File file) {
        if (file != null && file.exists()) {
            MessageDigest messagedigest = null;
            FileInputStream in = null;

            try {
                messagedigest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);

                int len = 0;
                byte[] buffer = new byte[1024];
                // Reads in 1 KB chunks, so a large file is never loaded whole. Only len bytes of
                // each read are fed to the digest, because the last chunk may be short.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    messagedigest.update(buffer, 0, len);
                }
                return toHex(messagedigest.digest());
            } catch (Exception e) {
                Logger2.getLogger(TAG).error(e, "md5File error: %s",
                                            file.getAbsolutePath());
            } finally {
                // Runs on success and on failure alike. The stream is still null here if the
                // digest lookup threw.
                IoUtils2.closeQuietly(in);
            }
        }
        return null;
    }

    public static String md5(String s) {
        if (s == null) {
            return null;
        }

        String value = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes according to
            // that encoding.
            byte[] result = digest.digest(s.getBytes());
            value = toHex(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }
}
