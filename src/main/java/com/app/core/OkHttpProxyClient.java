/*
 * Sends Request2 objects through one OkHttpClient, either blocking or with a callback. Both
 * execute methods first turn a Request2 into an OkHttp Request. When getRetryCount() is 0 that is
 * a POST with a form, JSON or multipart body; otherwise it is a GET with the params in the query
 * string. The caller's headers, the "Not" header and a User-Agent are added after that. Responses
 * come back wrapped in WrappedResponseBody together with their headers.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenretec.library.http.ProxyClient;
import com.zenretec.library.http.Request2;
import com.zenretec.library.http.ResponseBody;
import com.zenretec.library.http.wrap.InnerResponseCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpProxyClient implements ProxyClient {

    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once in the constructor with a custom DNS resolver, a logging interceptor and a
     * persistent cookie jar, and shared by every call.
     */
    private OkHttpClient client;

    public OkHttpProxyClient(boolean enableLog) {
        //创建OKHttpClient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.dns(HttpDnsResolver.getInstance());

        //创建响应信息(返回内容)的log对象
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        //根据开关设置日志等级
        loggingInterceptor.setLevel(enableLog ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        //设置log对象给Client
        builder.addInterceptor(loggingInterceptor);
        builder.cookieJar(new PersistentCookieJar());

        client = builder.build();
    }

    private Request buildRequest(@NonNull Request2 request) {
        Request.Builder builder = new Request.Builder();

        // The choice rests only on getRetryCount(). A value of 0 gives a POST to the url as is;
        // any other value gives a GET built by buildUrl.
        if (request.getRetryCount() == 0) {
            builder.post(buildBody(request)).url(request.getUrl());
        } else {
            builder.get().url(buildUrl(request));
        }

        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header != null && isValidHeader(header.getKey(), header.getValue())) {
                    // removeHeader first makes the caller's value replace any earlier one with the
                    // same name. Entries that fail isValidHeader are skipped silently.
                    builder.removeHeader(header.getKey()).addHeader(header.getKey(), header.getValue());
                }
            }
        }

        // 设置加密头
        if (EncryptedJsonConverter.isUseEncryption()) {
            // With encryption on, the "Not" header is left out; otherwise it is set to "1". Either
            // way any value the caller supplied above is replaced.
            builder.removeHeader("Not");
        } else {
            builder.removeHeader("Not").addHeader("Not", "1");
        }

        // 设置 UA
        String ua = WebViewCleaner.getDeviceFingerprint();
        if (!TextUtils.isEmpty(ua)) {
            // Set last, so it overrides a User-Agent from the caller's headers. An empty
            // fingerprint leaves the caller's value or OkHttp's default.
            builder.removeHeader("User-Agent").addHeader("User-Agent", ua);
        }

        return builder.build();
    }

    private RequestBody buildBody(Request2 request) {
        // getMode() 0 builds a url-encoded form, 2 sends getTag() as a UTF-8 JSON body, and any
        // other value builds a multipart form.
        if (request.getMode() == 0) {
            FormBody.Builder body = new FormBody.Builder();
            if (request.getParams() != null) {
                for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                    if (param != null) {
                        body.add(param.getKey(), param.getValue());
                    }
                }
            }
            return body.build();
        } else if (2 == request.getMode()) {
            return RequestBody.create(JSON_MEDIA_TYPE, request.getTag());
        } else {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (request.getParams() != null) {
                for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                    if (param != null) {
                        body.addFormDataPart(param.getKey(), param.getValue());
                    }
                }
            }
            if (request.getFiles() != null) {
                for (Map.Entry<String, List<File>> file : request.getFiles().entrySet()) {
                    if (file != null && file.getValue() != null) {
                        for (File realFile : file.getValue()) {
                            // Every file is sent as application/zip, whatever its real type, with
                            // the map key as the part name and the file's own name as the
                            // filename.
                            body.addFormDataPart(file.getKey(), realFile.getName(), RequestBody.create(MediaType.parse("application/zip"), realFile));
                        }
                    }
                }
            }
            return body.build();
        }
    }

    private boolean isValidHeader(String name, String value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return false;
        }

        int count = name.length();
        for (int i = 0; i < count; i++) {
            char c = name.charAt(i);
            // Only printable ASCII from 32 to 126 passes. For example, a tab (9) or an accented
            // letter (above 127) in the name makes the header be skipped.
            if (c <= 31 || c >= 127) {
                return false;
            }
        }

        count = value.length();
        for (int i = 0; i < count; i++) {
            char c = value.charAt(i);
            if (c <= 31 || c >= 127) {
                return false;
            }
        }

        return true;
    }

    @NonNull
    private Callback wrapCallback(@NonNull final InnerResponseCallback responseCallback) {
        return new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (responseCallback != null) {
                    responseCallback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (responseCallback != null) {
                    // Wrapped the same way as in the blocking execute, so both paths hand back a
                    // WrappedResponseBody with the response headers.
                    responseCallback.onResponse(new WrappedResponseBody(response.body(), response.headers()));
                }
            }
        };
    }

    protected String buildUrl(Request2 request) {
        int count = 0;
        // getParams() is read here without a null check, so a GET needs a non-null params map.
        int size = request.getParams().size();
        int paramIndex = request.getUrl().lastIndexOf("?");
        StringBuilder urlBuilder = new StringBuilder(request.getUrl());

        if (paramIndex < 0) {
            urlBuilder.append('?');
        } else {
            urlBuilder.append('&');
        }

        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            urlBuilder.append(entry.getKey());
            urlBuilder.append("=");
            urlBuilder.append(entry.getValue());
            count++;

            // count tracks how many params are written, so no '&' follows the last one. With no
            // params the url ends in the bare '?' or '&'.
            if (count != size) {
                urlBuilder.append('&');
            }
        }

        return urlBuilder.toString();
    }

    @Override
    public ResponseBody execute(@NonNull Request2 request) throws IOException {
        okhttp3.Request okRequest = buildRequest(request);
        // Blocks the calling thread until the response arrives. Network failures surface as
        // IOException.
        okhttp3.Response response = client.newCall(okRequest).execute();
        return new WrappedResponseBody(response.body(), response.headers());
    }

    @Override
    public void execute(@NonNull Request2 request, @NonNull InnerResponseCallback responseCallback) {
        okhttp3.Request okRequest = buildRequest(request);
        // enqueue returns at once, and the wrapped callback runs later on an OkHttp dispatcher
        // thread.
        client.newCall(okRequest).enqueue(wrapCallback(responseCallback));
    }
}
