package com.app.core;

import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Uri utilities class.
 */
public class UriUtils3 {
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_CONTENT = "content";
    public static final String SCHEME_ASSET = "asset";
    public static final String SCHEME_RES = "res";
    public static final String SCHEME_DATA = "data";
    /**
     * Only the path part is kept; the scheme and authority of the contacts uri are dropped.
     */
    private static final String DISPLAY_PHOTO_PATH = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "display_photo").getPath();

    /**
     * Parses the uri string.
     *
     * @return uri if uriString isn't null, else null.
     */
    public static Uri parseUri(@Nullable String uriString) {
        // Null is passed through as null, because Uri.parse does not accept null.
        return uriString != null ? Uri.parse(uriString) : null;
    }

    /**
     * @return the scheme of the uri. Null if uri is null.
     */
    @Nullable
    public static String getUriScheme(@Nullable Uri uri) {
        return uri == null ? null : uri.getScheme();
    }

    /**
     * @return true if the uri is a data uri. False for null argument.
     */
    public static boolean isDataUri(@Nullable Uri uri) {
        // Scheme checks are exact and case-sensitive, so an upper-case scheme does not match.
        return SCHEME_DATA.equals(getUriScheme(uri));
    }

    /**
     * @return true if the uri is a local asset uri. False for null argument.
     */
    public static boolean isAssetUri(@Nullable Uri uri) {
        return SCHEME_ASSET.equals(getUriScheme(uri));
    }

    /**
     * @return true if the uri is a local content uri.
     * False for null argument.
     */
    public static boolean isContentUri(@Nullable Uri uri) {
        return SCHEME_CONTENT.equals(getUriScheme(uri));
    }

    /**
     * @return true if the uri is a local resource uri. False for null argument.
     */
    public static boolean isResUri(@Nullable Uri uri) {
        return SCHEME_RES.equals(getUriScheme(uri));
    }

    /**
     * @return true if the uri is a local file uri. False for null argument.
     */
    public static boolean isFileUri(@Nullable Uri uri) {
        return SCHEME_FILE.equals(getUriScheme(uri));
    }

    /**
     * @return true if the uri is a https or http uri.
     * False for null argument.
     */
    public static boolean isHttpOrHttpsUri(@Nullable Uri uri) {
        String scheme = getUriScheme(uri);
        // A null uri gives a null scheme, so both checks return false.
        return SCHEME_HTTPS.equals(scheme) || SCHEME_HTTP.equals(scheme);
    }

    /**
     * Unlike parseUri, this never returns null: null and empty input both parse an empty string.
     */
    public static Uri parseUriOrEmpty(String uri) {
        return Uri.parse(TextUtils.isEmpty(uri) ? "" : uri);
    }
}
