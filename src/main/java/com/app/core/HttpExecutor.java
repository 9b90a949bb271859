/*
 * Sends one HTTP request described by an HttpRequest over HttpURLConnection and turns the outcome
 * into an HttpCall. execute logs around doRequest. doRequest parses the URL and lets config
 * rewrite it, then opens the connection with config timeouts and, for https, config's hostname
 * verifier and socket factory. It then applies headers, method and body before reading the
 * response. Any exception ends in an HttpCall with code -1 instead of propagating to the caller.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HttpURLConnection implementation of the HTTP stack.
 *
 */
public class HttpExecutor {
    private static final String TAG = "cb0";
    private final HttpProxyManager config;
    private final HttpRequest request;

    private HttpExecutor(HttpProxyManager config, HttpRequest request) {
        this.config = config;
        this.request = request;
    }

    /**
     * Headers are copied one by one, and an empty map leaves the connection untouched. This runs
     * before applyMethod, so a Content-Type given here is kept by writeBody.
     */
    private static void setRequestHeaders(HttpURLConnection connection, HttpRequest baseRequest) {
        Map<String, String> headersMap = baseRequest.getHeaders();
        if (CollectionUtils3.isEmptyMap(headersMap))
            return;

        for (String headerName : headersMap.keySet()) {
            connection.setRequestProperty(headerName, headersMap.get(headerName));
        }
    }

    private static void writeBody(HttpURLConnection connection,
                                  HttpRequest baseRequest,
                                  byte[] body) throws IOException {
        // setDoOutput has to be enabled before getOutputStream is called, otherwise
        // HttpURLConnection refuses to give an output stream.
        connection.setDoOutput(true);
        // The request's own content type is only a fallback, used when no Content-Type header was
        // set earlier.
        if (!connection.getRequestProperties().containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", baseRequest.getContentType());
        }
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.close();
    }

    private static void writeBodyIfPresent(HttpURLConnection connection, HttpRequest baseRequest) throws IOException {
        byte[] rawBody = baseRequest.getBody();
        // A POST whose body is null sends no body and sets no Content-Type.
        if (null != rawBody) {
            writeBody(connection, baseRequest, rawBody);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until end of stream and closes it. A null stream gives
     * null rather than an empty array.
     */
    private byte[] readStream(InputStream is) throws IOException {
        if (is == null)
            return null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];

        int len;
        while ((len = is.read(b)) != -1) {
            bos.write(b, 0, len);
        }
        bos.close();
        is.close();

        return bos.toByteArray();
    }

    private HttpURLConnection openConnection(HttpProxyManager config, URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());

        connection.setUseCaches(false);
        connection.setDoInput(true);

        // Only https URLs are cast to HttpsURLConnection, so plain http connections skip the TLS
        // settings.
        if ("https".equals(url.getProtocol())) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            httpsURLConnection.setHostnameVerifier(config.getHostnameVerifier());
            httpsURLConnection.setSSLSocketFactory(config.getSslSocketFactory());
        }
        return connection;
    }

    static HttpExecutor create(HttpProxyManager config, HttpRequest request) {
        return new HttpExecutor(config, request);
    }

    /**
     * Performs the request and builds a {@link HttpCall} from the response.
     *
     * @return request response
     */
    private HttpCall doRequest() {
        HttpCall.Builder builder = new HttpCall.Builder();
        HttpURLConnection connection = null;
        try {
            String url = request.getUrl();
            builder.setUrl(url);
            URL parsedUrl = new URL(url);
            // The connection is opened to the URL returned by config, while the HttpCall keeps the
            // original string set just above.
            URL interceptURL = config.interceptUrl(parsedUrl);
            connection = openConnection(config, interceptURL);
            setRequestHeaders(connection, request);
            applyMethod(connection, request);
            // getResponseCode sends the request, so headers, method and body must already be
            // applied at this point.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            builder.setCode(responseCode);
            builder.setMessage(responseMessage);

            // Only code 200 reads headers and body. Any other code, for example 204 or 404,
            // returns just the code and message.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                builder.setCode(responseCode);
                return builder.build();
            }
            builder.setHeaders(connection.getHeaderFields());
            builder.setBody(readStream(connection.getInputStream()));
            return builder.build();
        } catch (Exception e) {
            // URL parsing errors, connect and I/O failures and an unknown method type all end here
            // and fall through to the -1 result below.
            Logger2.tag(TAG).error(e, "requestWidthHttpsURLConnection occur error");
        } finally {
            // Runs on every path, after any body has already been copied into memory by
            // readStream.
            if (null != connection) {
                connection.disconnect();
            }
        }
        builder.setCode(-1);
        builder.setMessage("requestWidthHttpsURLConnection occur error, please read log for more detail");

        return builder.build();
    }

    /**
     * Method 0 maps to GET and 1 to POST, and only POST writes a body. Any other value throws,
     * which doRequest turns into code -1.
     */
    private static void applyMethod(HttpURLConnection connection, HttpRequest baseRequest) throws IOException, IllegalStateException {
        int method = baseRequest.getMethod();
        switch (method) {
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                writeBodyIfPresent(connection, baseRequest);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Executes the specified {@link HttpRequest}.
     *
     * @return A {@link HttpCall} as executing result.
     */
    public HttpCall execute() {
        // The debug flag is read once, so both log lines below are either both written or both
        // skipped.
        boolean debug = Logger2.isDebug();
        if (debug) {
            Logger2.tag(TAG).debug("execute: %s", request);
        }
        HttpCall result = doRequest();
        if (debug) {
            Logger2.tag(TAG).debug("response: %s", result);
        }
        return result;
    }
}
