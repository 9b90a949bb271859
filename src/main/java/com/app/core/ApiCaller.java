package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.http.HttpRequest;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the log server. Every call posts its body's JSON as the form field "data" to one of the
 * server's URLs in ServerUrls (its environment, or the base URL a setting names) and reads the JSON
 * answer into the call's response type. Null when nothing came back or the answer could not be read.
 */
public final class ApiCaller {

    private static final String TAG = "ApiCaller";

    private ApiCaller() {
    }

    /** Commits the app's events; the answer carries the activation config. */
    public static ActivateConfig request(IClientImpl client, EventRequest body) {
        return post(ServerUrls.SEND_DATA_URL, body, ActivateConfig.class);
    }

    /** Commits log events (type 12). */
    public static ScanResponse postEvents(IClientImpl client, DataResponse body) {
        return post(ServerUrls.LOG_SDK_URL, body, ScanResponse.class);
    }

    /** Commits self-commit events (type 6). */
    public static ApiResponse parse(IClientImpl client, ListResponse body) {
        return post(ServerUrls.SEND_DATA_URL, body, ApiResponse.class);
    }

    /** Reports that the device arrived. */
    public static ApiResponse execute(IClientImpl client, ArriveRequestFactory.ArriveRequest body) {
        return post(ServerUrls.INSTALL_DATA_URL, body, ApiResponse.class);
    }

    /** Asks for the list of hot app packages. */
    public static ApiResponse2 getResponse() {
        return post(ServerUrls.CHEAT_APP_LIST_URL, null, ApiResponse2.class);
    }

    static <T extends IJsonAble> T post(String url, IJsonAble body, Class<T> responseType) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("data", body == null ? "{}" : JsonSerializer.toJson(body).toString());
            HttpRequest request = new HttpRequest.Builder()
                    .setUrl(url)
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
            Logger2.getLogger(TAG).e(e, "post %s", url);
            return null;
        }
    }
}
