/*
 * Maps a file name's extension to a MIME type and tests MIME strings by prefix or by exact value.
 */
package com.app.core;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class MimeTypeUtils {
  public static final Map<String, String> extraMimeTypes =
      ImmutableMap.of("mkv", "video/x-matroska", "glb", "model/gltf-binary");

  @Nullable
  private static String getExtension(String fileName) {
    // The text after the last dot is the extension: "photo.JPG" gives "JPG", while "readme" and
    // "file." give null.
    int pointIndex = fileName.lastIndexOf('.');
    return (pointIndex < 0 || pointIndex == (fileName.length() - 1))
        ? null
        : fileName.substring(pointIndex + 1);
  }

  @Nullable
  public static String getMimeType(String srcFilePath) {
    final String maybeExtension = getExtension(srcFilePath);
    if (maybeExtension == null) {
      return null;
    }
    // Lowercasing with a fixed locale keeps the lookup stable across device languages. The general
    // table is asked first, and the two extra entries fill in only when it has no answer, so
    // "clip.MKV" falls back to video/x-matroska if the general table lacks mkv.
    final String lowerCaseExtension = maybeExtension.toLowerCase(Locale.US);
    final String mime = MimeTypeUtils2.extensionToMime(lowerCaseExtension);
    return mime == null ? extraMimeTypes.get(lowerCaseExtension) : mime;
  }

  public static boolean isKnownMimeType(String mimeType) {
    // Checks only the two extra types, not the general table.
    return extraMimeTypes.containsValue(mimeType);
  }

  public static boolean isImage(@Nullable String mimeType) {
    return mimeType != null && mimeType.startsWith("image/");
  }

  public static boolean isVideo(@Nullable String mimeType) {
    return mimeType != null && mimeType.startsWith("video/");
  }

  public static boolean isGltf(@Nullable String mimeType) {
    return mimeType != null && mimeType.equals("model/gltf-binary");
  }
}
