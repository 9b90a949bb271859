/*
 * Describes one HTTP request as an immutable value assembled by the nested Builder, which defaults
 * to GET with UTF-8 and switches to POST once post parameters are supplied. The transport reads
 * the request through getUrl, getMethod, getHeaders, getContentType and getBody, where getBody
 * turns the parameter map into URL-encoded form bytes in the request's charset. execute() passes
 * the request to the shared HttpProxyManager, which returns the HttpCall that runs it.
 */
package com.galdetix.bigdatalog.log2345.http;

import android.text.TextUtils;

import com.app.core.CollectionUtils3;
import com.app.core.HttpCall;
import com.app.core.HttpProxyManager;
import com.app.core.Logger2;
import com.app.core.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    private static final String TAG = "HttpRequest";

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final String url;
    private final int method;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final String charset;

    /**
     * Takes the builder's header and parameter maps by reference rather than as copies, so changes
     * made through the builder after build() show up in this request.
     */
    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.params = builder.params;
        this.charset = builder.charset;
    }

    private String getCharset() {
        return charset;
    }

    /**
     * Encodes each pair as key=value followed by '&', including the last pair; for example {q="a
     * b"} in UTF-8 gives "q=a+b&". Pairs with a null key or value are skipped with a warning, and
     * an unsupported charset name makes the method return null instead of throwing.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    Logger2.tag(TAG).warn("params key or value can not be null");
                    continue;
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            Logger2.tag(TAG).error(uee, "Encoding not supported: %s", paramsEncoding);
            return null;
        }
    }

    private Map<String, String> getParams() {
        return params;
    }

    /**
     * Used only by toString; any method value other than GET or POST prints as Unknown.
     */
    private String getMethodName() {
        switch (method) {
            case Method.GET:
                return "GET";
            case Method.POST:
                return "POST";
            default:
                return "Unknown";
        }
    }

    public HttpCall execute() {
        return HttpProxyManager.getInstance().newCall(this);
    }

    /**
     * Returns null when there are no parameters, which is always the case for a GET request
     * because only setPostParams fills the map. It also returns null when encodeParams rejects the
     * charset.
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParams(params, getCharset());
        }
        return null;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringUtils2.format("HttpRequest{method=%s,url=%s}", getMethodName(), url);
    }

    public static class Builder {
        String url;

        int method = Method.GET;

        Map<String, String> headers = new HashMap<>();

        Map<String, String> params = new HashMap<>();

        String charset = "UTF-8";

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            if (CollectionUtils3.isNotEmptyMap(headers)) {
                this.headers.putAll(headers);
            }
            return this;
        }

        /**
         * Switches the method to POST even when the map is null or empty, in which case getBody
         * still returns null.
         */
        public Builder setPostParams(Map<String, String> params) {
            this.method = Method.POST;
            if (CollectionUtils3.isNotEmptyMap(params)) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Rejects a null or empty URL; no other field is checked.
         */
        public HttpRequest build() {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url can not be empty");
            }
            return new HttpRequest(this);
        }
    }
}
