/*
 * String helpers that format stack traces, split text at a pipe character and parse a URI query
 * into a map of decoded names and values.
 */
package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UriStringUtils {
    public static String stackTraceToString(StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();
        // Each frame becomes one line prefixed with four spaces and "at ".
        for (StackTraceElement traceElement : stackTrace) {
            builder.append("    at ").append(traceElement.toString()).append("\n");
        }
        return builder.toString();
    }

    /**
     * 获取 "paraName=helloword|PMUSIC" 左边的值"helloword"
     */
    public static String getBeforePipe(String pStr) {
        // Splits at the first pipe, so "a|b|c" gives "a"; text ending in a pipe, such as "a|b|",
        // is returned whole.
        if (pStr.contains("|") && !pStr.endsWith("|")) {
            return pStr.substring(0, pStr.indexOf("|"));
        }
        // 没有找到 | 返回全部
        return pStr;
    }

    /**
     * 获取 "paraName=helloword|PMUSIC" 右边的值"PMUSIC"
     */
    public static String getAfterPipe(String pStr) {
        // Takes everything after the first pipe, so "a|b|c" gives "b|c"; text starting with a pipe
        // is returned whole.
        if (pStr.contains("|") && !pStr.startsWith("|")) {
            return pStr.substring(pStr.indexOf("|") + 1);
        }
        // 没有找到 | 返回全部
        return pStr;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static Map<String, String> parseQueryParams(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptyMap();
        }

        // LinkedHashMap keeps first-seen order, so a repeated name keeps its first position but
        // takes the last value.
        Map<String, String> parameters = new LinkedHashMap<>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' found beyond end belongs to a later pair, so this pair has no value;
            // "a=1&b&c=x%20y" gives a=1, b empty and c="x y".
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            // Pairs with an empty name, such as "=5" or an empty segment between two '&', are
            // skipped.
            if (!TextUtils.isEmpty(name)) {
                String value = (separator == end ? "" : query.substring(separator + 1, end));
                parameters.put(Uri.decode(name), Uri.decode(value));
            }

            // Move start past the '&' to the next parameter.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableMap(parameters);
    }
}
