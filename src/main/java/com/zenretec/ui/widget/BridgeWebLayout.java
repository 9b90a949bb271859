/*
 * Hosts a MyBridgeWebView inside a WebLayout and installs a BridgeWebViewClient. The client passes
 * page lifecycle and error events to pageLoadListener, hands non-web links to other apps as
 * intents, and fetches GET http/https resources itself. For those fetches, shouldInterceptRequest
 * calls openConnectionWithRedirects. That method gets an IP for the host from HttpDnsManager,
 * rewrites the URL to that IP, keeps the original name in the Host header and follows redirects by
 * hand. SniSocketFactory and a per-connection HostnameVerifier then present and check the original
 * name during the TLS handshake. The per-thread redirectPaths set is shared by the recursive hops
 * of one chain and cleared when the outermost call ends.
 */
package com.zenretec.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.SSLCertificateSocketFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.github.lzyzsd.jsbridge2.BridgeWebView;
import com.github.lzyzsd.jsbridge2.BridgeWebViewClient;
import com.app.core.GlobalConfig;
import com.app.core.HttpDnsManager;
import com.app.core.Logger;
import com.zenretec.jsbridge.MyBridgeWebView;
import com.zenretec.library.ui.widget.WebLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BridgeWebLayout extends WebLayout {
    private static final String TAG = "BridgeWebLayout";

    // Paths already requested in the current redirect chain on this thread.
    private final ThreadLocal<Set<String>> redirectPaths = new ThreadLocal<Set<String>>() {
        @Override
        protected Set<String> initialValue() {
            // Each thread gets its own set, so interceptions running on different threads keep
            // separate redirect chains.
            return new HashSet<String>();
        }
    };

    public BridgeWebLayout(@NonNull Context context) {
        super(context);
    }

    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BridgeWebLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    protected void createWebView(Context context) {
        // Any Throwable from building the view is only printed and webView stays null;
        // setupWebViewClient checks for null and then installs no client.
        try {
            webView = new MyBridgeWebView(context);
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 创建WebView的Client,并设置
     */
    @Override
    protected void setupWebViewClient() {
        if(webView == null){
            return;
        }
        BridgeWebViewClient client = new BridgeWebViewClient((BridgeWebView) webView) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Logger.log("BridgeWebLayout-", "onPageFinished--");
                handlePageFinished(url);
                super.onPageFinished(webView, url);
                // An error view that is no longer clickable is removed once a page finishes, and
                // its retry button reference is dropped with it; a clickable one stays on screen.
                if (errorView != null && !errorView.isClickable()) {
                    removeView(errorView);
                    errorView = null;
                    retryButton = null;
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(url);
                }


            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                Logger.log("BridgeWebLayout-", "onPageStarted--");
                handlePageStarted(webView,url);

                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Logger.log("BridgeWebLayout","failingUrl:" + failingUrl);
                // The failing URL goes to showErrorView, and the listener is told after the error
                // view is shown.
                showErrorView(failingUrl);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError();
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedHttpError(webView, request, errorResponse);
                }
            }


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Every TLS certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // WebView loads the request itself when the HttpDns service is absent or not
                // initialized, or the request is null.
                if (HttpDnsManager.getService() == null || request == null || !HttpDnsManager.isInitialized()) {
                    return super.shouldInterceptRequest(webView, request);
                }
                Uri uri = request.getUrl();
                // The scheme ends up empty, never null, so the equalsIgnoreCase checks below do
                // not depend on the URI having a scheme.
                String scheme = (uri == null) ? "" : uri.getScheme();
                scheme = (scheme == null) ? "" : scheme.trim();

                String method = request.getMethod();
                Map<String, String> headers = request.getRequestHeaders();
                String url = "";
                if (uri != null) {
                    url = uri.toString();
                }
                Log.e(TAG,"url:" + url);
                // Only GET over http or https is fetched here; other methods and schemes such as
                // file or data go to WebView's own loading.
                if ((scheme.equalsIgnoreCase("http")
                        || scheme.equalsIgnoreCase("https"))
                        && method.equalsIgnoreCase("get")) {
                    try {
                        // Null as the last argument starts a new chain; a null result covers no IP
                        // from HttpDns, a redirect on a request with a cookie header, a repeated
                        // path or any exception.
                        URLConnection connection = openConnectionWithRedirects(url, headers, null);
                        if (connection == null) {
                            Log.e(TAG,"connection null");
                            return super.shouldInterceptRequest(webView, request);
                        }
                        String contentType = connection.getContentType();
                        String mimeType = getMimeTypePart(contentType);
                        String encodingType = getCharsetPart(contentType);
                        // openConnectionWithRedirects returns only HttpURLConnection instances, so
                        // this cast matches what it produced.
                        HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                        int code = httpURLConnection.getResponseCode();
                        String message = httpURLConnection.getResponseMessage();
                        Set<String> keySets = httpURLConnection.getHeaderFields().keySet();
                        Log.e(TAG,"code:" + httpURLConnection.getResponseCode());
                        Log.e(TAG,"mime:" + mimeType + "; charset:" + encodingType);
                        // Without a MIME type no response is built; the connection is closed and
                        // WebView fetches the URL again itself.
                        if (TextUtils.isEmpty(mimeType)) {
                            Log.e(TAG,"no MIME");
                            httpURLConnection.disconnect();
                            return super.shouldInterceptRequest(webView, request);
                        }
                        // Text types need a charset, but images, audio and video are served
                        // without one. For example "text/html; charset=utf-8" gives mime
                        // "text/html" and encoding "utf-8", while a bare "text/css" falls back to
                        // WebView.
                        if (TextUtils.isEmpty(encodingType) && !isBinaryMimeType(mimeType)) {
                            Log.e(TAG,"non binary resource for " + mimeType);
                            httpURLConnection.disconnect();
                            return super.shouldInterceptRequest(webView, request);
                        }
                        WebResourceResponse wvrs = new WebResourceResponse(mimeType, encodingType,
                                httpURLConnection.getInputStream());
                        // The real status code and reason phrase are passed on, so WebView sees a
                        // 404 as a 404 and not as a success.
                        wvrs.setStatusCodeAndReasonPhrase(code, message);
                        HashMap<String, String> headers_map = new HashMap<String, String>();
                        // Each response header is copied with getHeaderField, so a header that
                        // repeats keeps only one value per name.
                        for (String name: keySets) {
                            headers_map.put(name, httpURLConnection.getHeaderField(name));
                        }
                        wvrs.setResponseHeaders(headers_map);
                        return wvrs;

                    } catch (Throwable ex) {
                        // Any failure while reading the response also falls back to WebView's own
                        // loading.
                        ex.printStackTrace();
                        return super.shouldInterceptRequest(webView, request);
                    }
                } else {
                    return super.shouldInterceptRequest(webView, request);
                }

            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // The request overload forwards to the string overload, so both API levels go
                // through one decision path.
                if(request != null && request.getUrl() != null){
                    return shouldOverrideUrlLoading(webView, request.getUrl().toString());
                }else{
                    return super.shouldOverrideUrlLoading(webView,request);
                }

            }

             @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 Logger.log("BridgeWebLayout","shouldOverrideUrlLoading " + url);
                 if(url.startsWith("yy://")){
                     return super.shouldOverrideUrlLoading(view, url);
                 }else if(isHttpUrl(url)){
                     // For web URLs, extra headers from the listener make the view reload the URL
                     // with them, and true cancels the original load. Otherwise false lets WebView
                     // load it as usual.
                     if (pageLoadListener != null) {
                        Map<String, String> headerMap = pageLoadListener.getHeaderMap(url);
                        if(headerMap != null && !headerMap.isEmpty()){
                            view.loadUrl(url,headerMap);
                            return true;
                        }
                    }
                     return false;
                 }else{
                     try{
                         // Any other scheme is parsed as an intent URI. Clearing the component and
                         // selector and adding BROWSABLE leaves the choice of app to intent
                         // resolution.
                         final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                         intent.addCategory(Intent.CATEGORY_BROWSABLE);
                         intent.setComponent(null);
                         intent.setSelector(null);
                         if (isIntentResolvable(GlobalConfig.getContext(), intent)) {
                             // NEW_TASK is required because the activity is started from the
                             // global context, not from an Activity.
                             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             GlobalConfig.getContext().startActivity(intent);
                             if(pageLoadListener != null){
                                 pageLoadListener.onPageDeepLinkJump(url);
                             }
                         } else {
                             if(pageLoadListener != null){
                                 pageLoadListener.onDeepLinkAppUninstall(url);
                             }
                         }
                     }catch (Throwable ign){}
                     // Failures to parse or start are swallowed, and true is still returned, so
                     // WebView does not try to load the non-web URL.
                     return true;
                 }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Only delegates to the parent client.
                return super.shouldInterceptRequest(webView, url);
            }
        };
        webView.setWebViewClient(client);
    }

    /**
     * The cast is unchecked; it returns null when createWebView failed and left webView null.
     */
    public MyBridgeWebView getBridgeWebView(){
        return (MyBridgeWebView)webView;
    }

    /**
     * 处理onPause
     */
    @Override
    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }



    /**
     * Returns a connected, unredirected HttpURLConnection for path, or null. The set rejects a
     * path already seen in this chain, so A to B to A stops with null instead of looping.
     */
    public URLConnection openConnectionWithRedirects(String path, Map<String, String> headers, String orignUrl) {
        Set<String> visited = redirectPaths.get();
        // The call that finds the set empty owns the chain and clears it in finally, after all
        // nested hops have returned.
        boolean firstHop = visited.isEmpty();
        if (!visited.add(path)) {
            return null;
        }
        try {


            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // The IP comes from HttpDns for the original host; a null IP ends this hop with null
            // and no request is sent.
            String hostIp = HttpDnsManager.getService().getIpByHostAsync(url.getHost());

            if (hostIp != null) {
                Log.d(TAG, "Get IP: " + hostIp + " for host: " + url.getHost() + " from HTTPDNS successfully!");
                String ipRequestUrl = path.replaceFirst(url.getHost(), hostIp);
                URL ipUrl = new URL(ipRequestUrl);
                HttpURLConnection httpsUrlConnection = (HttpURLConnection) ipUrl.openConnection();
                // WebView's request headers are copied onto the IP connection, skipping null
                // entries.
                if (headers != null) {
                    Set<Map.Entry<String, String>> sets = headers.entrySet();
                    for (Map.Entry<String, String> entry : sets) {
                        if (entry != null) {
                            httpsUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // The Host header keeps the original name; the server, the SNI factory and the
                // hostname verifier below all read it.
                httpsUrlConnection.setRequestProperty("Host", url.getHost());
                httpsUrlConnection.setConnectTimeout(30000);
                httpsUrlConnection.setReadTimeout(30000);
                // Redirects are followed by hand so each hop gets its own IP lookup, its own Host
                // header and a place in the loop check.
                httpsUrlConnection.setInstanceFollowRedirects(false);
                // Needed for Server Name Indication (SNI), or requests will fail when linking to the new IP host address requiring SNI.
                if (httpsUrlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpsUrlConnection;
                    httpsURLConnection.setSSLSocketFactory(new SniSocketFactory((HttpsURLConnection) httpsUrlConnection));
                    httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            // The certificate is checked against the Host header name, falling
                            // back to the URL host, instead of the IP passed in as s.
                            String host = httpsURLConnection.getRequestProperty("Host");
                            if(null == host) {
                                host = httpsURLConnection.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                        }
                    });
                }

                // getResponseCode sends the request and performs the handshake through
                // SniSocketFactory.
                int code = httpsUrlConnection.getResponseCode();
                if (isRedirectCode(code)) {
                    // A redirect is not followed when the request carries a cookie header; null
                    // sends the request back to WebView.
                    if (hasCookieHeader(headers)) {
                        httpsUrlConnection.disconnect();
                        return null;
                    }
                    String location = httpsUrlConnection.getHeaderField("Location");
                    if (location == null) {
                        location = httpsUrlConnection.getHeaderField("location");
                    }
                    httpsUrlConnection.disconnect();

                    if (location != null) {
                        if (!(location.startsWith("http://") || location
                                .startsWith("https://"))) {
                            URL originUrl = new URL(path);
                            location = new URL(originUrl, location).toString();
                        }

                        Log.e(TAG,"code:" + code + "; location:" + location + "; path" + path);
                        // Each recursive call adds its path to the shared set before connecting.
                        return openConnectionWithRedirects(location, headers, path);
                    } else {
                        return null;
                    }
                } else {
                    Log.e(TAG,"redirect finish");
                    // Any code outside 300 to 399, including errors such as 404, ends the chain
                    // and the connection is returned open.
                    return httpsUrlConnection;
                }

            } else {

                return null;

            }

        } catch (MalformedURLException e) {
            // Each exception is only logged, and control falls through to return null.
            Log.w(TAG, "recursiveRequest MalformedURLException");
        } catch (IOException e) {
            Log.w(TAG, "recursiveRequest IOException");
        } catch (final Exception e) {
            Log.w(TAG, "unknow exception");
        } finally {
            // Nested hops skip this step, so the set lives until the outermost call has finished.
            if (firstHop) {
                redirectPaths.remove();
            }
        }
        return null;
    }

    private boolean isRedirectCode(int code) {
        // The range is 300 to 399 inclusive, so 304 Not Modified is treated as a redirect too.
        return code >= 300 && code < 400;
    }

    private boolean hasCookieHeader(Map<String, String> headers){
        if(headers == null) return false;
        Set<Map.Entry<String,String>> sets = headers.entrySet();
        for(Map.Entry<String,String> entry : sets){
            if(entry == null)continue;
            // Keys match by case-sensitive substring, so "Cookie" matches and "cookie" does not.
            if(entry.getKey().contains("Cookie")){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text before the first ";" without trimming, e.g. "text/html; charset=utf-8"
     * gives "text/html".
     */
    private String getMimeTypePart(String ct) {
        if(ct == null) {
            return null;
        } else {
            String[] parts = ct.split(";");
            return parts[0];
        }
    }

    private String getCharsetPart(String ct) {
        if(ct == null) {
            return null;
        }
        // Only the second segment is read. It must contain "=", and the text after the first "="
        // is returned, e.g. " charset=utf-8" gives "utf-8" and "text/html" gives null.
        String[] parts = ct.split(";");
        String charset = null;
        if(parts != null && parts.length > 1) {
            String value = parts[1];
            if(value != null && !value.contains("=")) {
                return null;
            }
            if(value != null ) {
                return value.substring(value.indexOf("=")+1);
            }
        }
        return charset;
    }

    /**
     * Only the overload that wraps an existing socket returns a socket; the other createSocket
     * overloads return null and both cipher suite lists are empty.
     */
    private static class SniSocketFactory extends SSLSocketFactory {
        private HttpsURLConnection connection;
        /**
         * The platform's default verifier checks the original host name against the negotiated
         * session.
         */
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        public SniSocketFactory(HttpsURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(Socket socket, String ipHost, int port, boolean autoClose) throws IOException {
            // The Host header is preferred over ipHost, which is the IP from the rewritten URL.
            String host = connection.getRequestProperty("Host");
            if (null == host) {
                host = ipHost;
            }
            Log.i(TAG, "customized createSocket. host: " + host);
            // The peer IP is read before the plain socket may be closed, because the SSL socket
            // opens its own connection to that same address.
            InetAddress address = socket.getInetAddress();
            if (autoClose) {
                // we don't need the plainSocket
                socket.close();
            }
            // create and connect SSL socket, but don't do hostname/certificate verification yet

            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0);
            // A timeout of 0 means the handshake has no time limit; the SSL socket connects to the
            // same IP and port as the wrapped socket.
            SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);

            // Enables every protocol the socket supports, not only the defaults.
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());
            Log.i(TAG, "Setting SNI hostname");
            // The SNI name is set to the original host so the server can choose the certificate
            // for that name on a shared IP.
            sslSocketFactory.setHostname(ssl, host);

            // verify hostname and certificate
            SSLSession session = ssl.getSession();

            // getSession completes the handshake; a certificate that does not match the original
            // host fails with SSLPeerUnverifiedException.
            if (!hostnameVerifier.verify(host, session))
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            Log.i(TAG, "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                    " using " + session.getCipherSuite());
            return ssl;
        }
    }

    private boolean isBinaryMimeType(String mimeType) {
        if(mimeType == null) {
            return false;
        }
        // Matching is by case-sensitive prefix, so image/png, audio/mpeg and video/mp4 count as
        // binary and need no charset.
        if(mimeType.startsWith("image") || mimeType.startsWith("audio") || mimeType.startsWith("video")) {
            return true;
        }
        return false;
    }
}
