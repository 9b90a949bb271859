/*
 * Helps pick media files to scan. It classifies paths by file-name suffix or by leading file
 * bytes, lists directory suffixes for camera, screenshot and Weixin images, and stores the
 * screenshot and Weixin lists as comma-separated preference strings. detectImageExtension reads
 * the first 20 bytes through readFileHeader, hex-encodes them and matches them against the
 * prefixes in MAGIC_TO_EXTENSION, and getImageType maps that result to the TYPE_ constants. A
 * stored list replaces its built-in default only when it is non-empty.
 */
package com.app.core;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaScanPaths {

    private static final String KEY_WX_PIC_SCAN_PATHS = "key_wx_pic_scan_paths";
    private static final String KEY_SCREEN_SHOTS_SCAN_PATHS = "key_screen_shots_scan_paths";
    /**
     * getFileType also matches this name as a path suffix, so a path ending in it is TYPE_RECYCLE.
     */
    public static final String RECYCLE_DIR_NAME = ".zsrecycle";

    public static final int TYPE_GIF = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_RECYCLE = 4;
    /**
     * Keys are uppercase hex, the same form bytesToHex produces, so startsWith comparisons line
     * up; HashMap iteration order is unspecified.
     */
    public static final HashMap<String, String> MAGIC_TO_EXTENSION = new HashMap<>();

    static {
        MAGIC_TO_EXTENSION.put("FFD8FF", "jpg");
        MAGIC_TO_EXTENSION.put("89504E47", "png");
        MAGIC_TO_EXTENSION.put("47494638", "gif");
        MAGIC_TO_EXTENSION.put("49492A00", "tif");
        MAGIC_TO_EXTENSION.put("424D", "bmp");
        MAGIC_TO_EXTENSION.put("52494646", "webp");
    }

    public static int getFileType(String path){
        if (TextUtils.isEmpty(path)) {
            return TYPE_OTHER;
        }
        // Lower-casing makes the suffix checks case-insensitive, so IMG.JPG is TYPE_IMAGE. The gif
        // check runs first, then the recycle name, then the image list.
        path = path.toLowerCase();
        if (path.endsWith(".gif")) {
            return TYPE_GIF;
        } else if (path.endsWith(RECYCLE_DIR_NAME)) {
            return TYPE_RECYCLE;
        } else if (path.endsWith(".png")
                || path.endsWith(".jpg")
                || path.endsWith(".jpeg")
                || path.endsWith(".svg")
                || path.endsWith(".psd")
                || path.endsWith(".raw")
                || path.endsWith(".webp")
                || path.endsWith(".bmp")
                || path.endsWith(".tiff")
                || path.endsWith(".tga")
                || path.endsWith(".wmf")) {
            return TYPE_IMAGE;
        }
        return TYPE_OTHER;
    }

    public static  String readFileHeader(String path) {
        FileInputStream is = null;
        String value = "";
        try {
            is = new FileInputStream(path);
            // A successful read always encodes 20 bytes as 40 hex characters; a shorter file
            // leaves zero bytes, which encode as 00.
            byte[] b = new byte[20];
            /*
             * int read() 从此输入流中读取一个数据字节。 int read(byte[] b) 从此输入流中将最多 b.length
             * 个字节的数据读入一个 byte 数组中。 int read(byte[] b, int off, int len)
             * 从此输入流中将最多 len 个字节的数据读入一个 byte 数组中。
             */
            is.read(b, 0, b.length);
            value = bytesToHex(b);
        } catch (Throwable e) {
        } finally {
            // Runs on both success and failure; any exception from close, including when the
            // stream was never opened, is caught here.
            try {
                is.close();
            } catch (Throwable e) {
            }
        }
        return value;
    }

    public static String detectImageExtension(String path) {
        Iterator iterator = MAGIC_TO_EXTENSION.entrySet().iterator();
        String extension = "";
        String header = readFileHeader(path);
        // Every entry is tested and a later match would overwrite an earlier one, but no key is a
        // prefix of another, so at most one matches.
        while (iterator.hasNext()) {
            Map.Entry header_extension = (Map.Entry) iterator.next();
            if (header.startsWith((String) header_extension.getKey())) {
                extension = (String) header_extension.getValue();
            }
        }
        return extension;
    }

    public static String[] getAllScanPaths() {
        String[] defaultPaths = getDefaultScanPaths();
        String[] screenshotPaths = getScreenshotScanPaths();
        // Defaults come first, then screenshot paths, so without stored overrides this gives 11 +
        // 4 = 15 entries.
        String[] result = new String[defaultPaths.length + screenshotPaths.length];
        System.arraycopy(defaultPaths, 0, result, 0, defaultPaths.length);
        System.arraycopy(screenshotPaths, 0, result, defaultPaths.length, screenshotPaths.length);
        return result;
    }

    public static String[] getDefaultScanPaths() {
        // The array initializer builds a new array on each call; entries are lower-case path
        // suffixes.
        String paths[] = {
                "/dcim/camera",
                "/dcim/camera/multishoot",
                "/dcim/100andro",
                "/dcim/100media",
                "/camera","/dcim","/pictures/camera","/我的相机",
                "/相机/照片","/照相机/camera", "/相机"};

        return paths;
    }

    public static String[] getWeixinScanPaths() {
        String value = PreferencesUtils.getValue(KEY_WX_PIC_SCAN_PATHS, "");
        if (TextUtils.isEmpty(value)) {
            value = "/pictures/weixin";
        }
        // split does no trimming, so a stored value of "a, b" yields " b" with a leading space.
        return value.split(",");
    }

    public static String[] getScreenshotScanPaths() {
        String value = PreferencesUtils.getValue(KEY_SCREEN_SHOTS_SCAN_PATHS, "");
        if (TextUtils.isEmpty(value)) {
            value = "/screenshot,/dcim/screenshots,/pictures/screenshots,/截屏";
        }
        return value.split(",");
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                // Masking with 0xFF keeps negative bytes from sign-extending, and single digits
                // are zero-padded, so 0x0A becomes 0A.
                String hex = Integer.toHexString(b & 0xFF);
                hex = hex.toUpperCase();
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    public static  boolean isNoExtension(String path) {
        // A dot anywhere counts, so /dir.name/file is treated as having an extension.
        if (TextUtils.isEmpty(path) || !path.contains(".")) {
            return true;
        }
        return false;
    }

    public static int getImageType(String path){
        // Decides by file contents rather than by name; a file that cannot be read matches no
        // prefix and gives TYPE_OTHER.
        String ext = detectImageExtension(path);
        if(ext.equals("gif")){
            return TYPE_GIF;
        }
        if(ext.equals("jpg") || ext.equals("png") || ext.equals("tif") || ext.equals("bmp") || ext.equals("webp")){
            return TYPE_IMAGE;
        }
        return TYPE_OTHER;
    }

    private static boolean containsPath(String path, String[] array){
        if(!TextUtils.isEmpty(path) && array != null && array.length > 0){
            for (String key : array){
                // Exact, case-sensitive equality; a path below a listed directory does not match.
                if(path.equals(key)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isScanPath(String path){
        // Re-reads both preference lists on each call; the camera defaults are not consulted.
        return containsPath(path, getScreenshotScanPaths()) || containsPath(path, getWeixinScanPaths());
    }

    public static void setWeixinScanPaths(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Empty values are ignored, so a stored list cannot be cleared through this setter.
            PreferencesUtils.commitValue(KEY_WX_PIC_SCAN_PATHS, value);
        }
    }

    public static void setScreenShotsScanPaths(String value) {
        if (!TextUtils.isEmpty(value)) {
            PreferencesUtils.commitValue(KEY_SCREEN_SHOTS_SCAN_PATHS, value);
        }
    }

    public static boolean isOutsideSystemMedia(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String lowerPath = path.toLowerCase();
        // The substring checks use the lower-cased path, but the startsWith checks compare the
        // original case.
        if (lowerPath.contains("tencent")
                || lowerPath.contains("dcim")
                || path.startsWith("/storage/emulated/0/moxiu/picture")
                || path.startsWith("/storage/emulated/0/下载/i主题/静态壁纸")
                || path.startsWith("/storage/emulated/0/MIUI")
                || path.startsWith("/storage/emulated/0/Download/i Theme")
                || path.startsWith("/storage/emulated/0/Pictures")
                || path.startsWith("/storage/emulated/0/ColorOS/ThemeStore")
                || path.startsWith("/storage/emulated/0/QQSecureDownload")
                || lowerPath.contains("screenshots")
                || lowerPath.contains("camera")
                || lowerPath.contains("截屏")
                || lowerPath.contains("相机")
                ) {
            return true;
        }
        return false;
    }
}
