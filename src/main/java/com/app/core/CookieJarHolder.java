/*
 * Wraps an optional OkHttp cookie jar so the jar can be set or removed at run time, and forwards
 * cookie loading and saving to it. With no jar set, requests get no cookies and saved cookies are
 * dropped. On load, it filters out cookies whose name or value a header builder would reject.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.modules.network.CookieJarContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public class CookieJarHolder implements CookieJarContainer {

  /**
   * Null until setCookieJar is called, and null again after removeCookieJar; every method checks
   * for null before delegating.
   */
  @Nullable
  private CookieJar cookieJar = null;

  /**
   * Return only cookies on which {@link Headers.Builder#add(String, String)} does not throw IllegalArgumentException
   */
  @Override
  public List<Cookie> loadForRequest(HttpUrl url) {
    // Read the field once so a concurrent removeCookieJar cannot null it between the check and the
    // call.
    CookieJar jar = this.cookieJar;
    if (jar != null) {
      List<Cookie> cookies = jar.loadForRequest(url);
      List<Cookie> result = new ArrayList<>();
      for (Cookie cookie : cookies) {
        try {
          // A throwaway builder is used only to test the name and value; the built headers are
          // never used.
          Headers.Builder builder = new Headers.Builder();
          builder.add(cookie.name(), cookie.value());
          result.add(cookie);
        } catch (IllegalArgumentException ignored) {
        }
      }
      return result;
    } else {
      // No jar set, so no cookies are sent.
      return Collections.emptyList();
    }
  }

  @Override
  public void removeCookieJar() {
    cookieJar = null;
  }

  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    // Same single read of the field as in loadForRequest; without a jar, the response cookies are
    // discarded.
    CookieJar jar = this.cookieJar;
    if (jar != null) {
      jar.saveFromResponse(url, cookies);
    }
  }

  @Override
  public void setCookieJar(CookieJar cookieJar) {
    this.cookieJar = cookieJar;
  }
}
