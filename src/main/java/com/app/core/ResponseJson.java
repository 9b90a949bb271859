/*
 * Builds a JSON object with keys type, code and msg through Gson; because a HashMap is used, key
 * order is not fixed.
 */
package com.app.core;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ResponseJson {
    private ResponseJson() {
    }

    public static String toJson(String type, long code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("code", code);
        map.put("msg", msg);
        return new Gson().toJson(map);
    }
}
