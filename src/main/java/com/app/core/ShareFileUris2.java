package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件 URI 生成工具
 * <p>
 * 将文件路径转换为 {@link Uri}。Android N（API 24）及以上使用
 * {@link FileProvider} 生成 {@code content://} URI，低版本使用
 * {@code file://} URI。
 */
public class ShareFileUris2 {

    /**
     * The authority is package name plus suffix, e.g. "com.example" gives
     * "com.example.share_file". It must match the FileProvider authority declared in the manifest.
     */
    public static final String SHARE_FILE_SUFFIX = ".share_file";

    /**
     * 获取 FileProvider 的 authority
     *
     * @param context 上下文
     * @return authority 字符串（包名 + .share_file）
     */
    private static String getAuthority(Context context) {
        return context != null ? context.getPackageName() + SHARE_FILE_SUFFIX : "";
    }

    /**
     * 将文件转换为 Uri
     *
     * @param context 上下文，用于获取 FileProvider
     * @param file    文件对象
     * @return 文件的 URI，如果上下文或文件为 null 则返回 null
     */
    public static Uri toUri(Context context, File file) {
        if (context != null && file != null) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths. toUri does not catch it, but toUriFromPath does.
                uri = FileProvider.getUriForFile(context, getAuthority(context), file);
            } else {
                uri = Uri.fromFile(file);
            }

            return uri;
        }

        return null;
    }

    /**
     * 将文件路径字符串转换为 Uri
     *
     * @param context 上下文
     * @param path    文件路径字符串
     * @return 文件的 URI，转换失败返回 null
     */
    public static Uri toUriFromPath(Context context, String path) {
        try {
            // A null path makes new File throw NullPointerException. It is caught, and null is
            // returned.
            return toUri(context, new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
