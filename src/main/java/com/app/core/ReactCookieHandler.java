/*
 * Connects java.net cookie handling to the WebView CookieManager. put stores the values of
 * Set-Cookie and Set-Cookie2 response headers under the request URL, and get returns everything
 * CookieManager holds for a URL as a single Cookie header. The CookieManager is fetched lazily and
 * cached; while it is unavailable, reads return nothing and writes are skipped. clearCookies and
 * setCookies expose removal and bulk storage, and the inner CookieSync can run CookieManager.flush
 * on a GuardedAsyncTask tied to the React context.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.GuardedAsyncTask;
import com.facebook.react.bridge.ReactContext;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Persistent cookie store that uses Android {@link
 * android.webkit.CookieManager}.
 */
public class ReactCookieHandler extends CookieHandler {
  private static final String SET_COOKIE_HEADER = "Set-cookie";
  private static final String SET_COOKIE2_HEADER = "Set-cookie2";
  private static final String COOKIE_HEADER = "Cookie";

  @Nullable
  private CookieManager cookieManager;
  private final ReactContext reactContext;
  private final CookieSync cookieSync;

  public ReactCookieHandler(ReactContext reactContext) {
    this.reactContext = reactContext;
    this.cookieSync = new CookieSync();
  }

  @Nullable
  private CookieManager getCookieManager() {
    // If getInstance throws, null is returned and the field stays null, so the next call tries
    // again.
    if (cookieManager == null) {
      initCookieManager(reactContext);
      try {
        cookieManager = CookieManager.getInstance();
      } catch (Exception e) {
        return null;
      }
    }
    return cookieManager;
  }

  /**
   * Store the cookies to the Android CookieManager
   * @param url The url to which the cookies are associated
   * @param cookie The cookie to store
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void setCookie(String url, String cookie) {
    CookieManager cookieManager = getCookieManager();
    if (cookieManager != null) {
      // The null callback means there is no notification when storing finishes.
      cookieManager.setCookie(url, cookie, null);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void removeAllCookies(final Callback callback) {
    CookieManager cookieManager = getCookieManager();
    if (cookieManager != null) {
      cookieManager.removeAllCookies(
        new ValueCallback<Boolean>() {
          @Override
          public void onReceiveValue(Boolean value) {
            // callback.invoke receives the Boolean that CookieManager reports; callback must be
            // non-null.
            cookieSync.onSyncComplete();
            callback.invoke(value);
          }
        });
    } else {
      // Without a CookieManager the callback still fires, with false.
      callback.invoke(false);
    }
  }

  private static void initCookieManager(Context context) {
  }

  private static boolean isSetCookieHeader(String header) {
    // The match ignores case, so header keys such as set-cookie or SET-COOKIE2 also count.
    return header.equalsIgnoreCase(SET_COOKIE_HEADER) ||
      header.equalsIgnoreCase(SET_COOKIE2_HEADER);
  }

  private void runInBackground(final Runnable runnable) {
    (new GuardedAsyncTask<Void, Void>(reactContext) {
      @Override
      protected void doInBackgroundGuarded(Void... ignored) {
        runnable.run();
      }
    }).execute();
  }

  /**
   * Clear cookies from the Android CookieManager
   */
  public void clearCookies(final Callback callback) {
    removeAllCookies(callback);
  }

  public void setCookies(String host, List<String> cookiesList){
    CookieManager cookieManager = getCookieManager();
    if (cookieManager == null) {
      return;
    }
    // Each cookie string is stored separately against the same host URL; cookiesList must be
    // non-null.
    Iterator<String> cookies = cookiesList.iterator();
    while (cookies.hasNext()) {
      String cookie = cookies.next();
      ReactCookieHandler.this.setCookie(host, cookie);
    }
    // flush runs on the calling thread after all cookies are stored.
    cookieManager.flush();
    cookieSync.onSyncComplete();
  }

  public void flushCookies() {
  }

  @Override
  public Map<String, List<String>> get(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
    CookieManager cookieManager = getCookieManager();
    if (cookieManager == null) {
      return Collections.emptyMap();
    }
    // Example: stored cookies a=1 and b=2 for the URL come back as the single string a=1; b=2,
    // which is returned as {Cookie: [a=1; b=2]}.
    String cookie = cookieManager.getCookie(uri.toString());
    return TextUtils.isEmpty(cookie) ? Collections.<String, List<String>>emptyMap() : Collections.singletonMap(COOKIE_HEADER, Collections.singletonList(cookie));
  }

  @Override
  public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
    String url = uri.toString();
    for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
      String headerKey = entry.getKey();
      // Header entries with a null key are skipped before matching.
      if (headerKey != null && isSetCookieHeader(headerKey)) {
        setCookies(url, entry.getValue());
      }
    }
  }

  private class CookieSync {
    private static final int FLUSH_DELAY_MS = 30000;
    private static final int MSG_FLUSH = 1;

    /**
     * The handler runs on the main looper: an MSG_FLUSH message leads to scheduleFlush, and any
     * other message is left unhandled by returning false.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        if (msg.what == MSG_FLUSH) {
          scheduleFlush();
          return true;
        }
        return false;
      }
    });

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void flushManager() {
      CookieManager cookieManager = getCookieManager();
      if (cookieManager != null) {
        cookieManager.flush();
      }
    }

    public void onSyncComplete() {
    }

    public void scheduleFlush() {
      // Invalidate any currently queued flush
      handler.removeMessages(MSG_FLUSH);

      // flushManager then runs through runInBackground rather than on the handler's main looper.
      runInBackground(new Runnable() {
        @Override
        public void run() {
          flushManager();
        }
      });
    }
  }
}
