/*
 * Holds what is needed to send one HTTP request: url, form params, file uploads, headers, page
 * index, tag, response type and the converter for the body. A Builder collects these values and
 * picks a converter from the response type when none is set. The constructor then merges common
 * headers and takes a snapshot of the params. createCall turns the request into a Call, and getUrl
 * resolves the final url against the server base url and base query params at the moment it is
 * called.
 */
package com.zenretec.library.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.app.core.CommonParamHelper;
import com.app.core.EncryptedJsonConverter;
import com.app.core.PassThroughConverter;
import com.app.core.ResponseStringConverter;
import com.app.core.ServerUrls2;
import com.app.core.UrlUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request2 {
    private final Map<String, String> params;
    /**
     * Copy of params taken at construction, so resetParams can undo later changes to params.
     */
    private final Map<String, String> originalParams;
    private final Map<String, List<File>> files;
    private final Map<String, String> headers;
    private final String url;
    private final boolean absoluteUrl;

    private final int mode;
    private final int pageIndex;
    private final int retryCount;

    private final String tag;
    private final Class<?> responseClass;
    private final Type responseType;
    private final Converter converter;

    private final boolean baseUrlEnabled;

    public Request2(Builder builder) {

        pageIndex = Builder.getPageIndex(builder);
        url = Builder.getUrl(builder);

        retryCount = builder.retryCount;

        responseType = Builder.getResponseType(builder);
        responseClass = Builder.getResponseClass(builder);

        converter = Builder.getConverter(builder);

        // These are the builder's own map objects rather than copies, so params added to the
        // builder afterwards also appear in this request.
        params = Builder.getParams(builder);
        files = Builder.getFiles(builder);
        mode = Builder.getMode(builder);
        absoluteUrl = Builder.isAbsoluteUrl(builder);
        originalParams = new HashMap<>();
        originalParams.putAll(params);
        headers = new HashMap<>();

        // Common params go into the headers, not the query; builder headers are added afterwards
        // and override any common entry with the same key.
        Map<String, String> commonParams = CommonParamHelper.getCommonParams();
        if (commonParams != null) {
            headers.putAll(commonParams);
        }
        if (Builder.getHeaders(builder) != null) {
            headers.putAll(Builder.getHeaders(builder));
        }
        tag = Builder.getTag(builder);

        baseUrlEnabled = Builder.isBaseUrlEnabled(builder);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Call<?> createCall() {
        // A concrete response class is created by reflection and must be a Call; an interface, or
        // a class that cannot be instantiated, falls back to a plain ProxyCall.
        if (!responseClass.isInterface()) {
            try {
                return ((Call) responseClass.newInstance()).initialize(this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return new ProxyCall<>().initialize(this);
    }

    public int getMode() {
        return mode;
    }

    public Converter getConverter() {
        return converter;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isAbsoluteUrl() {
        return absoluteUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void resetParams() {
        params.clear();
        params.putAll(originalParams);
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public Type getResponseType() {
        return responseType;
    }

    public String getUrl() {

        // Base params are read again on each call, so the url reflects their current values.
        return buildUrl(CommonParamHelper.getBaseParams());
    }

    public Map<String, List<File>> getFiles() {
        return files;
    }

    /**
     * Prefixes a relative url with the base url and appends the given query params to it.
     */
    public String buildUrl(Map<String, String> baseParams) {
        String targetUrl;
        // An empty url, one flagged absolute, or one that ServerUrls2 reports as an http url is
        // returned as is, with no base url and no base params.
        if (TextUtils.isEmpty(url) || absoluteUrl || ServerUrls2.isHttpUrl(url)) {
            targetUrl = url;
        } else {
            // For example, with url "user/info" the result is the base url chosen by
            // baseUrlEnabled followed by "user/info", then the base params appended as a query.
            targetUrl = ServerUrls2.buildBaseUrl(baseUrlEnabled) + url;
            if (baseParams != null && baseParams.size() > 0) {
                targetUrl = UrlUtils.appendQueryParams(targetUrl, baseParams);
            }
        }
        return targetUrl;
    }

    static class Builder {
        protected int retryCount;
        /**
         * One Gson instance is shared by every builder for the JSON converter.
         */
        private static Gson gson = new Gson();
        private Map<String, String> params;
        private Map<String, String> headers;
        private Map<String, List<File>> files;
        private String url;
        /**
         * Defaults: mode 0, page index 1, base url on, not absolute, no retries.
         */
        private int mode = 0;
        private int pageIndex = 1;
        private boolean absoluteUrl = false;
        private String tag;
        private Class<?> responseClass;
        private Type responseType;
        private Converter converter;
        private boolean baseUrlEnabled = true;

        public Builder() {
            params = new HashMap<>();
            files = new HashMap<>();
            retryCount = 0;
        }

        static Type getResponseType(Builder builder) {
            return builder.responseType;
        }

        static int getPageIndex(Builder builder) {
            return builder.pageIndex;
        }

        static int getMode(Builder builder) {
            return builder.mode;
        }

        static Converter getConverter(Builder builder) {
            return builder.converter;
        }

        static boolean isAbsoluteUrl(Builder builder) {
            return builder.absoluteUrl;
        }

        static Map getParams(Builder builder) {
            return builder.params;
        }

        static Map getHeaders(Builder builder) {
            return builder.headers;
        }

        static String getTag(Builder builder) {
            return builder.tag;
        }

        static Class getResponseClass(Builder builder) {
            return builder.responseClass;
        }

        static Map getFiles(Builder builder) {
            return builder.files;
        }

        static String getUrl(Builder builder) {
            return builder.url;
        }

        static boolean isBaseUrlEnabled(Builder builder) {
            return builder.baseUrlEnabled;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Request2 build() {
            // A converter that was set explicitly is kept; otherwise ResponseBody uses
            // PassThroughConverter, String uses ResponseStringConverter, and any other type uses
            // EncryptedJsonConverter with the shared Gson.
            if (converter == null) {
                if (ResponseBody.class.equals(responseType)) {
                    converter = new PassThroughConverter();
                } else if (String.class.equals(responseType)) {
                    converter = new ResponseStringConverter();
                } else {
                    converter = new EncryptedJsonConverter(gson);
                }
            }
            return new Request2(this);
        }

        public Builder setConverter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            // The map is kept as given and is merged into the request's headers only when the
            // request is built.
            this.headers = headers;
            return this;
        }

        public Builder addParam(String key, Object value) {
            // Empty keys and null values are ignored; a repeated key overwrites the earlier entry.
            if (!TextUtils.isEmpty(key) && value != null) {
                // A single File is wrapped in a one-element list and stored as an upload instead
                // of a param.
                if (value instanceof File) {
                    List<File> fs = new ArrayList<File>();
                    fs.add((File) value);
                    files.put(key, fs);
                } else if (value.getClass().isAssignableFrom(new TypeToken<ArrayList<File>>() {
                }.getRawType())) {
                    List<File> fs = (List<File>) value;
                    files.put(key, fs);
                } else {
                    // Anything else is sent as text through String.valueOf; for example, the
                    // Integer 5 becomes "5".
                    params.put(key, String.valueOf(value));
                }
            }
            return this;
        }

        public Builder setAbsoluteUrl(boolean absoluteUrl) {
            this.absoluteUrl = absoluteUrl;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) {

                // Entries are added one at a time, so each goes through addParam's rules for keys,
                // nulls and files.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }

            }
            return this;

        }

        public Builder setResponseClass(Class<?> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        public Builder setResponseType(Type responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder setBaseUrlEnabled(boolean baseUrlEnabled) {
            this.baseUrlEnabled = baseUrlEnabled;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Values for the builder's mode field, where 0 is the builder's default.
     */
    public static class RequestMode {
        public static final int MODE_DEFAULT = 0x00;
        public static final int MODE_SINGLE = 0x01;
        public static final int MODE_MULTI = 0x02;

    }

    public static class BodyMode {
        public static final int BODY_FORM = 0x00;
        public static final int BODY_JSON = 0x01;
    }

}
