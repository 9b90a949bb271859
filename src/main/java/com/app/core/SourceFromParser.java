/*
 * Parses a JSON string and reports whether its sourceFrom field equals 130.
 */
package com.app.core;

import android.text.TextUtils;

import org.json.JSONObject;

public class SourceFromParser {
    public static boolean isSourceFrom130(String arg) {
        if (TextUtils.isEmpty(arg)) return false;
        try {
            JSONObject json = new JSONObject(arg);
            // optInt gives 0 when the key is missing or not numeric, so such input yields false;
            // malformed JSON also yields false through the catch.
            int sourceFrom = json.optInt("sourceFrom");
            return sourceFrom == 130;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
