/*
 * Derives a download file name from a Content-Disposition header, falling back to the last segment
 * of the URL path and then to "downloadfile". The name then gets an extension: one mapped from the
 * MIME type when it has no dot, or a replacement when its last extension maps to a different known
 * type. parseFilename does the header matching and guessFileName does the rest.
 */
package com.app.core;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentDispositionParser {

  /**
   * Matches only "attachment" followed by an optional filename and then an optional filename*, in
   * that order, up to the end of the string. Group 1 captures an optional quote so the same
   * character closes group 2; group 3 is the charset and group 4 the encoded value of filename*.
   */
  private static final Pattern FILENAME_PATTERN = Pattern.compile(
      "attachment" +
          // optional filename
          "(?:;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1)?" +
          // optional filename*
          "(?:;\\s*filename\\s*\\*\\s*=\\s*([^']*)'[^']*'([^']*))?" +
          "\\s*$", // trailing space
      Pattern.CASE_INSENSITIVE
  );

  public static final String guessFileName(String url, @Nullable String contentDisposition, @Nullable String mimeType) {
    String filenameGuess = contentDisposition == null ? null : parseFilename(contentDisposition);

    if (filenameGuess != null) {
      final int position_of_last_slash = filenameGuess.lastIndexOf('/') + 1;

      if (position_of_last_slash > 0) {
        filenameGuess = filenameGuess.substring(position_of_last_slash);
      }
    }

    if (filenameGuess == null) {
      String path = Uri.decode(url);
      if (path != null) {
        final int queryIndex = path.indexOf('?');

        if (queryIndex > 0) {
          path = path.substring(0, queryIndex);
        }

        // A path ending in a slash, or one with no slash at all, leaves the guess null.
        if (!path.endsWith("/")) {
          final int position_of_last_slash = path.lastIndexOf('/') + 1;

          if (position_of_last_slash > 0) {
            filenameGuess = path.substring(position_of_last_slash);
          }
        }
      }
    }

    if (filenameGuess == null) {
      filenameGuess = "downloadfile";
    }

    String extension;
    final String name;

    // The first dot splits name from extension, so "a.tar.gz" gives name "a" and extension
    // ".tar.gz".
    int index = filenameGuess.indexOf('.');
    if (index < 0) {
      if (mimeType != null) {
        extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        extension = extension == null ? null : "." + extension;
      } else extension = null;

      if (extension == null) {
        if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
          if (mimeType.equalsIgnoreCase("text/html")) extension = ".html";
          else extension = ".txt";
        } else extension = ".bin";
      }

      name = filenameGuess;
    } else {
      if (mimeType != null) {
        final int lastDotIndex = filenameGuess.lastIndexOf('.');

        // Only the text after the last dot is looked up; if it maps to a known type other than
        // mimeType, the whole extension from the first dot is replaced by mimeType's extension,
        // unless that one is unknown.
        final String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filenameGuess.substring(lastDotIndex + 1));
        if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
          extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
          extension = extension == null ? null : "." + extension;
        } else extension = null;
      } else extension = null;

      if (extension == null) extension = filenameGuess.substring(index);

      name = filenameGuess.substring(0, index);
    }

    return name + extension;
  }

  /**
   * Returns the decoded filename* value when both its parts matched, using UTF-8 for an empty
   * charset and falling back to the plain filename if the charset is unsupported; returns null
   * when nothing matches, otherwise the plain filename, which may itself be null.
   */
  static String parseFilename(String contentDisposition) {
    try {
      final Matcher m = FILENAME_PATTERN.matcher(contentDisposition);
      if (m.find()) {
        if (null != m.group(3) && null != m.group(4)) {
          try {
            return URLDecoder.decode(m.group(4), m.group(3).isEmpty() ? "UTF-8" : m.group(3));
          } catch (UnsupportedEncodingException ignore) {
          }

          return m.group(2);
        }
        return m.group(2);
      }
    } catch (IllegalStateException ignore) {
      /*
       * This function is defined as returning null when it can't parse the header
       */
    }
    return null;
  }
}
