package com.app.core;

import com.facebook.infer.annotation.Assertions;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.infer.annotation.PropagatesNullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.Nullable;

/**
 * Static helpers that classify and convert Android URIs. Every scheme check goes through
 * getScheme, so a null URI gives false instead of throwing.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class UriUtils2 {
    /** data URI constant */
    public static final String SCHEME_DATA = "data";

    /** http URI constant */
    public static final String SCHEME_HTTP = "http";

    /** https URI constant */
    public static final String SCHEME_HTTPS = "https";

    /** file URI constant */
    public static final String SCHEME_FILE = "file";

    /** content URI constant */
    public static final String SCHEME_CONTENT = "content";

    /** asset URI constant */
    public static final String SCHEME_ASSET = "asset";

    /** resource URI constant */
    public static final String SCHEME_RES = "res";

    /** Android resource URI constant */
    public static final String SCHEME_ANDROID_RESOURCE = "android.resource";

    /** the display photo uri */
    private static final Uri displayPhotoUri;

    static {
        // Built once when the class loads. Only its path is used, as the prefix compared against
        // contact URI paths in isDisplayPhotoUri.
        displayPhotoUri = Uri.withAppendedPath(
                Assertions.assumeNotNull(ContactsContract.AUTHORITY_URI), "display_photo");
    }

    public static boolean isGoogleContentUri(final Uri uri) {
        final String uriString = uri.toString();
        return uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) || uriString.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString());
    }

    /**
     * Returns null for any non-content URI, and also when the resolver cannot open the file. The
     * descriptor is opened read-only, and the caller must close it.
     */
    @Nullable
    public static AssetFileDescriptor openAssetFileDescriptor(
            final ContentResolver contentResolver, final Uri srcUri) {
        if (isContentScheme(srcUri)) {
            try{
                return contentResolver.openAssetFileDescriptor(srcUri, "r");
            }catch (final FileNotFoundException fileNotFoundException){
                return null;
            }
        }
        return null;
    }

    /**
     * For content URIs this reads the MediaStore DATA column of the first row. For file URIs it
     * returns the path part. It returns null for other schemes, for an empty or null cursor, and
     * when there is no such column.
     */
    @Nullable
    public static String getFilePath(
            final ContentResolver contentResolver, final Uri srcUri) {
        String path = null;
        if (isContentScheme(srcUri)) {
            Cursor cursor = null;
            try {
                // A null projection returns all columns, so DATA can then be looked up by name.
                cursor = contentResolver.query(srcUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex returns -1 when the provider does not expose the column.
                    if (index != -1) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even when reading throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (isFileScheme(srcUri)) {
            path = srcUri.getPath();
        }

        return path;
    }

    /**
     * Scheme lookup that tolerates null. The scheme is also null for a relative URI.
     */
    @Nullable
    public static String getScheme(@Nullable final Uri uri) {
        return uri == null ? null : uri.getScheme();
    }

    /**
     * Generate the file URI of the given file object
     * @param file the file object to get the URI for
     * @return the URI object
     */
    public static Uri fromFile(final File file) {
        return Uri.fromFile(file);
    }

    /**
     * Generates a resource URI
     * @param resourceId the resource identifier
     * @return the URI object
     */
    public static Uri resourceUri(final int resourceId) {
        // The id becomes the path in decimal and there is no authority. For example, resource id
        // 123 gives "res:/123".
        return new Uri.Builder()
                .scheme(SCHEME_RES)
                .path(String.valueOf(resourceId))
                .build();
    }

    /**
     * Generates a URI for an Android resource
     *
     * @param packageName The package name to be used to fetch the resource.
     * @param resourceId The resource id
     * @return The URI of the specified resource
     */
    public static Uri resourceUriForPackage(final String packageName, final int resourceId) {
        return new Uri.Builder()
                .scheme(SCHEME_ANDROID_RESOURCE)
                .authority(packageName)
                .path(String.valueOf(resourceId))
                .build();
    }

    /**
     * Is the URI given of data scheme.
     * @param uri the URI to check
     * @return <tt>true</tt> if the uri scheme is 'data'
     */
    public static boolean isDataScheme(@Nullable final Uri uri) {
        return SCHEME_DATA.equals(getScheme(uri));
    }

    /**
     * Is the URI given of asset scheme.
     * @param uri the URI to check
     * @return <tt>true</tt> if the uri scheme is 'asset'
     */
    public static boolean isAssetScheme(@Nullable final Uri uri) {
        return SCHEME_ASSET.equals(getScheme(uri));
    }

    public static boolean isDisplayPhotoUri(final Uri uri) {
        final String uriString = uri.getPath();
        // A URI without a path is never reported as a display photo URI.
        if (uriString == null) {
            return false;
        }
        return isContentScheme(uri) && ContactsContract.AUTHORITY.equals(uri.getAuthority()) && !uri.getPath().startsWith(Assertions.assumeNotNull(displayPhotoUri.getPath()));
    }

    public static boolean isContentScheme(@Nullable final Uri uri) {
        return SCHEME_CONTENT.equals(getScheme(uri));
    }

    public static boolean isFileScheme(@Nullable final Uri uri) {
        return SCHEME_FILE.equals(getScheme(uri));
    }

    /**
     * Is the URI given of network scheme.
     * @param uri the URI to check
     * @return <tt>true</tt> if the uri scheme is network, false otherwise
     */
    public static boolean isHttpScheme(@Nullable final Uri uri) {
        final String scheme = getScheme(uri);
        // The comparison is case-sensitive, so a scheme of "HTTP" does not match.
        return SCHEME_HTTPS.equals(scheme) || SCHEME_HTTP.equals(scheme);
    }

    /**
     * Is the URI given of resource scheme.
     * @param uri the URI to check
     * @return <tt>true</tt> if the uri scheme is resource scheme
     */
    public static boolean isResScheme(@Nullable final Uri uri) {
        return SCHEME_RES.equals(getScheme(uri));
    }

    /**
     * Is the URI given of Android resource scheme.
     * @param uri the URI to check
     * @return <tt>true</tt> if the uri scheme is 'android.resource'
     */
    public static boolean isAndroidResourceScheme(@Nullable final Uri uri) {
        return SCHEME_ANDROID_RESOURCE.equals(getScheme(uri));
    }

    /**
     * Null in gives null out. Uri.parse does not validate, so any non-null string yields a Uri.
     */
    @Nullable
    public static Uri parseUri(@Nullable String uriAsString) {
        return uriAsString != null
                ? Uri.parse(uriAsString)
                : null;
    }

    /**
     * Null in gives null out. A scheme that java.net.URL has no handler for, such as content,
     * makes the constructor throw, and that is rethrown unchecked.
     */
    @Nullable
    public static URL toUrl(@Nullable @PropagatesNullable final Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            return new URL(uri.toString());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }
}
