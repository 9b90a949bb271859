package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Sorts a picture of the media store into the photo album it comes from: camera, screenshots, QQ
 * pictures or other.
 */
public class MediaFileUtils {

    private static final String TYPE_CAMERA = "camera";
    private static final String TYPE_SCREENSHOT = "screenshot";
    private static final String TYPE_QQ = "qq";
    private static final String TYPE_OTHER = "other";

    /**
     * Classifies by the picture's folder (bucket) name and path, case-insensitively.
     */
    public static String classify(Context context, String path, String bucketName) {
        String lowerPath = TextUtils.isEmpty(path) ? "" : path.toLowerCase(Locale.ROOT);
        String bucket = TextUtils.isEmpty(bucketName) ? "" : bucketName.toLowerCase(Locale.ROOT);
        if (bucket.equals("camera") || bucket.equals("相机") || lowerPath.contains("/dcim/camera/")) {
            return TYPE_CAMERA;
        }
        if (bucket.contains("screenshot") || bucket.equals("截屏") || lowerPath.contains("/screenshots/")) {
            return TYPE_SCREENSHOT;
        }
        if (bucket.equals("qq_images") || bucket.equals("qq") || lowerPath.contains("/tencent/qq_images/")
                || lowerPath.contains("/pictures/qq/")) {
            return TYPE_QQ;
        }
        return TYPE_OTHER;
    }

    public static boolean isPrimaryType(String type) {
        return TYPE_CAMERA.equals(type);
    }

    public static boolean isSecondaryType(String type) {
        return TYPE_SCREENSHOT.equals(type);
    }

    public static boolean isTertiaryType(String type) {
        return TYPE_QQ.equals(type);
    }
}
