/*
 * Static helpers that classify an android.net.Uri by its scheme, string prefix or authority, and
 * parse strings into Uri objects. Most checks go through getScheme, which yields null for a null
 * uri, so they return false on null instead of throwing. isContactUri is also null-safe because it
 * calls isContentUri first. isApkUri and isMediaStoreUri call methods on the uri directly.
 */
package com.app.core;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * 处理uri 的工具方法
 */
public class UriUtils {
  public static final String HTTP_SCHEME = "http";
  public static final String HTTPS_SCHEME = "https";
  public static final String FILE_SCHEME = "file";
  /**
   * Unlike the other constants, APK_SCHEME and APP_SCHEME include "://". isApkUri matches them as
   * prefixes of the whole string and does not compare them to getScheme.
   */
  public static final String APK_SCHEME = "apk://";
  public static final String CONTENT_SCHEME = "content";
  public static final String ASSET_SCHEME = "asset";
  public static final String RES_SCHEME = "res";
  public static final String DATA_SCHEME = "data";
  public static final String APP_SCHEME = "app://";

  public static boolean isResourceUri(@Nullable Uri uri) {
    return RES_SCHEME.equals(getScheme(uri));
  }

  @Nullable
  public static String getScheme(@Nullable Uri uri) {
    return uri == null ? null : uri.getScheme();
  }

  public static boolean isDataUri(@Nullable Uri uri) {
    return DATA_SCHEME.equals(getScheme(uri));
  }

  public static boolean isApkUri(Uri uri) {
    return uri.toString().startsWith(APK_SCHEME) || uri.toString().startsWith(APP_SCHEME);
  }

  public static boolean isAssetUri(@Nullable Uri uri) {
    return ASSET_SCHEME.equals(getScheme(uri));
  }

  /**
   * The path of the contacts display_photo endpoint, here "/display_photo", computed once when the
   * class loads. isContactUri excludes any URI whose path starts with it.
   */
  private static final String DISPLAY_PHOTO_PATH =
      Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "display_photo").getPath();

  /** Returns true if the uri is a Contacts content URI. */
  public static boolean isContactUri(Uri uri) {
    return isContentUri(uri)
        && "com.android.contacts".equals(uri.getAuthority())
        && !uri.getPath().startsWith(DISPLAY_PHOTO_PATH);
  }

  public static boolean isMediaStoreUri(Uri uri) {
    String uriString = uri.toString();
    // This is a string prefix match, so item URIs with an appended id on the external or internal
    // images table also count.
    return uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
        || uriString.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString());
  }

  public static boolean isContentUri(@Nullable Uri uri) {
    return CONTENT_SCHEME.equals(getScheme(uri));
  }

  public static boolean isFileUri(@Nullable Uri uri) {
    return FILE_SCHEME.equals(getScheme(uri));
  }

  public static boolean isNetworkUri(@Nullable Uri uri) {
    String scheme = getScheme(uri);
    return HTTPS_SCHEME.equals(scheme) || HTTP_SCHEME.equals(scheme);
  }

  /**
   * Null or empty input is replaced by the empty string, so this returns a parsed Uri rather than
   * null.
   */
  public static Uri parseUri(String uriString) {
    return Uri.parse(TextUtils.isEmpty(uriString) ? "" : uriString);
  }

  /**
   * Unlike parseUri, null input yields null, while an empty string is still parsed into a Uri.
   */
  public static Uri parseNullableUri(@Nullable String uriString) {
    return uriString != null ? Uri.parse(uriString) : null;
  }
}
