package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.http.HttpRequest;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the log server. Every call posts its body's JSON as the form field "data" to a path under
 * the server url that ProcessChecker.getEndpoint() names (a setting; nothing is sent while it is empty)
 * and reads the JSON answer into the call's response type. Null when nothing came back or the answer
 * could not be read.
 */
public final class ApiCaller {

    private static final String TAG = "ApiCaller";

    static final String PATH_EVENTS = "/log2345/events";
    static final String PATH_LOGS = "/log2345/logs";
    static final String PATH_SELF_COMMIT = "/log2345/selfcmt";
    static final String PATH_ARRIVE = "/log2345/arrive";
    static final String PATH_HOT_APPS = "/log2345/hotapps";

    private ApiCaller() {
    }

    /** Commits events (type 5); the answer carries the activation config. */
    public static ActivateConfig request(IClientImpl client, EventRequest body) {
        return post(PATH_EVENTS, body, ActivateConfig.class);
    }

    /** Commits log events (type 12). */
    public static ScanResponse postEvents(IClientImpl client, DataResponse body) {
        return post(PATH_LOGS, body, ScanResponse.class);
    }

    /** Commits self-commit events (type 6). */
    public static ApiResponse parse(IClientImpl client, ListResponse body) {
        return post(PATH_SELF_COMMIT, body, ApiResponse.class);
    }

    /** Reports that the device arrived. */
    public static ApiResponse execute(IClientImpl client, ArriveRequestFactory.ArriveRequest body) {
        return post(PATH_ARRIVE, body, ApiResponse.class);
    }

    /** Asks for the list of hot app packages. */
    public static ApiResponse2 getResponse() {
        return post(PATH_HOT_APPS, null, ApiResponse2.class);
    }

    static <T extends IJsonAble> T post(String path, IJsonAble body, Class<T> responseType) {
        String endpoint = ProcessChecker.getEndpoint();
        if (TextUtils.isEmpty(endpoint)) {
            Logger2.getLogger(TAG).w("no log server set, %s not sent", path);
            return null;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("data", body == null ? "{}" : JsonSerializer.toJson(body).toString());
            HttpRequest request = new HttpRequest.Builder()
                    .setUrl(trimEnd(endpoint) + path)
                    .setPostParams(params)
                    .build();
            HttpCall call = request.execute();
            if (call == null || !call.isSuccessful()) {
                return null;
            }
            String text = call.getBodyString();
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            return JsonUnpacker.unpackFromJson(new JSONObject(text), responseType);
        } catch (Exception e) {
            Logger2.getLogger(TAG).e(e, "post %s", path);
            return null;
        }
    }

    private static String trimEnd(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
