/*
 * Classifies media in three ways: by MIME type prefix, by a lowercase extension matched against
 * fixed lists, and by a hex header string looked up in two static signature tables.
 * getFileExtension produces the lowercase extension that the is*Extension checks expect. Those
 * checks compare case-sensitively, so an uppercase extension passed in directly never matches. The
 * signature lookups return the extension name for a table key that the given hex string starts
 * with.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MediaTypeHelper {
    private static final String[] VIDEO_EXTENSIONS = {"flv","mp4","mov","mkv","f4v",
            "m4v","rmvb","rm","3gp"
    };

    private static final String[] IMAGE_EXTENSIONS = {"gif","png","jpeg","raw",
                                                    "webp","bmp","wmf","jpg"};

    private static final String[] AUDIO_EXTENSIONS = {"mp3","wma"};

    //文档类
    private static final String[] DOCUMENT_EXTENSIONS = {"doc", "docx", "wps", "xls",
                                                        "xlsx", "ebk", "ebk3", "ppt",
                                                        "pptx", "pdf", "txt"};

    private static final String VIDEO_MIME_PREFIX = "video/";
    private static final String AUDIO_MIME_PREFIX = "audio/";
    private static final String IMAGE_MIME_PREFIX = "image/";

    /**
     * Keys are uppercase hex header prefixes and values are extension names, filled once by the
     * static block below.
     */
    private static final HashMap<String,String> videoSignatures = new HashMap<>();
    private static final HashMap<String,String> imageSignatures = new HashMap<>();
    private static final HashMap<String,String> pendingSignatures = new HashMap<>();

    static {
        imageSignatures.put("FFD8FF","jpg");
        imageSignatures.put("89504E47","png");
        imageSignatures.put("47494638","gif");
        imageSignatures.put("424D","bmp");
        imageSignatures.put("52494646","webp");

        videoSignatures.put("2E524D46","rm");
        videoSignatures.put("6D6F6F76","mov");
        videoSignatures.put("00000020","3gp");
        videoSignatures.put("0000001C","f4v");
        videoSignatures.put("464C5601","flv");
        videoSignatures.put("1A45DFA3","mkv");
        videoSignatures.put("00000018","mp4");
        videoSignatures.put("00000014","mov");
    }

    public static boolean isImageMime(@Nullable String contentType) {
        // A null content type gives false, and the prefix check is case-sensitive, so "Image/png"
        // gives false.
        return contentType != null && contentType.startsWith(IMAGE_MIME_PREFIX);
    }

    public static boolean isAudioMime(@Nullable String contentType) {
        return contentType != null && contentType.startsWith(AUDIO_MIME_PREFIX);
    }

    public static boolean isVideoMime(@Nullable String contentType) {
        return contentType != null && contentType.startsWith(VIDEO_MIME_PREFIX);
    }

    public static boolean isVideoExtension(@Nullable String ext) {
        for (String videoExtension : VIDEO_EXTENSIONS
        ) {
            // TextUtils.equals treats two nulls as equal, but no list entry is null, so a null ext
            // gives false here and in the three sibling checks.
            if (TextUtils.equals(videoExtension, ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageExtension(@Nullable String ext) {
        for (String imgExtension : IMAGE_EXTENSIONS
        ) {
            if (TextUtils.equals(imgExtension, ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAudioExtension(@Nullable String ext) {
        for (String audioExtension : AUDIO_EXTENSIONS
        ) {
            if (TextUtils.equals(audioExtension, ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDocumentExtension(@Nullable String ext) {
        for (String docExtension : DOCUMENT_EXTENSIONS
        ) {
            if (TextUtils.equals(docExtension, ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the text after the last dot and lowercases it, so "a/Photo.JPG" gives "jpg" and
     * "x.tar.gz" gives "gz". Null or empty input, no dot, or a trailing dot as in "name." give
     * null. The dot is searched over the whole string, so "dir.v2/file" gives "v2/file".
     */
    public static String getFileExtension(@Nullable String uriString) {
        if(TextUtils.isEmpty(uriString)) return null;
        int dotIndex = uriString.lastIndexOf(".");
        if(dotIndex != -1 && dotIndex != uriString.length() - 1) {
            return uriString.substring(dotIndex + 1).toLowerCase();
        } else {
            return null;
        }
    }

    private static boolean isVideoFile(@Nullable File videoFile) {
        return false;
    }

    /**
     * Only a prefix must match, so a longer header string still finds its key. Keys compare
     * exactly, so lowercase hex matches nothing. Null or empty input, or no matching key, gives
     * null.
     */
    public static String getImageTypeFromSignature(@Nullable String signature) {
        if(TextUtils.isEmpty(signature)) return null;
        Set<Map.Entry<String, String>> entrySet = imageSignatures.entrySet();
        if(entrySet != null) {
            for (Map.Entry<String, String> en : entrySet
                    ) {
                if(en == null) continue;
                String key = en.getKey();
                String value = en.getValue();
                if(signature.startsWith(key)) return value;
            }
        }
        return null;
    }

    /**
     * Works like getImageTypeFromSignature over the video table. Two different keys both yield
     * "mov", so that result does not identify a single header.
     */
    public static String getVideoTypeFromSignature(@Nullable String signature) {
        if(TextUtils.isEmpty(signature)) return null;
        Set<Map.Entry<String, String>> entrySet = videoSignatures.entrySet();
        if(entrySet != null) {
            for (Map.Entry<String, String> en : entrySet
            ) {
                if(en == null) continue;
                String key = en.getKey();
                String value = en.getValue();
                if(signature.startsWith(key)) return value;
            }
        }
        return null;
    }

}
