package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Picks the camera's picture directory out of the media store: a picture belongs to it when its
 * bucket (or, without one, its parent folder) is named "Camera".
 */
public class MediaFileFilter {
    private static final String CAMERA_BUCKET = "camera";

    private MediaFileFilter() {
    }

    public static String buildKey(Context context, String path, String bucketName) {
        if (!TextUtils.isEmpty(bucketName)) {
            return bucketName.trim().toLowerCase();
        }
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName().toLowerCase();
    }

    public static boolean isAccepted(String key) {
        return CAMERA_BUCKET.equals(key);
    }
}
