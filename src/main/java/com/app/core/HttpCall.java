package com.app.core;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Result of one HttpExecutor request: the url asked, the status code (-1 when no response came), the
 * status message, and for 200 the headers and the body.
 */
public class HttpCall {

    private final String url;
    private final int code;
    private final String message;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    private HttpCall(Builder builder) {
        this.url = builder.url;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return code == 200;
    }

    /**
     * The body as UTF-8 text, or null when there is none.
     */
    public String getBodyString() {
        return body == null ? null : new String(body, Charset.forName("UTF-8"));
    }

    @Override
    public String toString() {
        return StringUtils2.format("HttpCall{code=%d,message=%s,url=%s}", code, message, url);
    }

    public static class Builder {
        String url;
        int code;
        String message;
        Map<String, List<String>> headers;
        byte[] body;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpCall build() {
            return new HttpCall(this);
        }
    }
}
