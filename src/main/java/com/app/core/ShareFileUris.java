/*
 * Turns a file or a path into a shareable Uri. On API 24 and up it goes through FileProvider with
 * the authority built from the package name plus .share_file; below that it makes a plain file
 * Uri.
 */
package com.app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareFileUris {

    public static final String AUTHORITY_SUFFIX = ".share_file";


    private static String getAuthority(Context context) {
        if (context != null) {
            return context.getPackageName() + AUTHORITY_SUFFIX;
        }

        // The empty authority can only arise for a null context, and getUriForFile rejects that
        // before calling here.
        return "";
    }

    /**
     * Returns null for a null context or file; FileProvider throws IllegalArgumentException if the
     * file is outside its configured paths.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getAuthority(context), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Any exception from building the File, such as from a null path, or from FileProvider is
     * printed and turned into a null result.
     */
    public static Uri getUriForPath(Context context, String path) {
        try {
            return getUriForFile(context, new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
