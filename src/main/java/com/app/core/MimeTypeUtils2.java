/*
 * Maps between MIME types and file extensions. It checks a local table for HEIF and HEIC first and
 * falls back to the platform MimeTypeMap singleton for everything else. The platform lookups give
 * null for unknown values, so both conversion methods can return null.
 */
package com.app.core;

import android.webkit.MimeTypeMap;

import com.facebook.common.internal.ImmutableMap;

import java.util.Map;

public class MimeTypeUtils2 {

    private static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

    /**
     * Keys must match exactly. Lookups are case-sensitive, so image/HEIC falls through to the
     * platform map.
     */
    private static final Map<String, String> mimeToExtension =
            ImmutableMap.of("image/heif", "heif", "image/heic", "heic");

    private static final Map<String, String> extensionToMime =
            ImmutableMap.of("heif", "image/heif", "heic", "image/heic");

    public static String mimeToExtension(String mimeType) {
        String extension = mimeToExtension.get(mimeType);
        if (extension != null) {
            return extension;
        }

        return mimeTypeMap.getExtensionFromMimeType(mimeType);
    }

    public static String extensionToMime(String extension) {
        String mime = extensionToMime.get(extension);
        if (mime != null) {
            return mime;
        }
        return mimeTypeMap.getMimeTypeFromExtension(extension);
    }

    public static boolean isKnownExtension(String extension) {
        // True when either the local table or the platform map knows the extension.
        return extensionToMime.containsKey(extension) || mimeTypeMap.hasExtension(extension);
    }

    public static boolean isKnownMimeType(String mimeType) {
        return mimeToExtension.containsKey(mimeType) || mimeTypeMap.hasMimeType(mimeType);
    }
}
