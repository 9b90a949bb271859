/*
 * OkHttp cookie jar backed by a CookieCache of CookieWrapper entries. saveFromResponse converts a
 * response's cookies to wrappers and adds them to the cache. loadForRequest converts each cached
 * wrapper back to a Cookie, removes expired ones from the cache and returns those matching the
 * URL. All of these cache operations run in methods synchronized on the jar.
 */
package com.app.core;

import com.zenretec.library.http.cookie.CookieCache;
import com.zenretec.library.http.cookie.CookieWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 基于CookieCache的CookieJar实现
 */
public class PersistentCookieJar implements CookieJar {
  //cookie缓存存储器和转换器
  private CookieCache cookieCache;
  private CookieTransformer cookieConverter;

  public PersistentCookieJar() {
    cookieCache = new CookieCacheSet();
    cookieConverter = new CookieTransformer();
  }

  //判断cookie是否过期
  private boolean isExpired(Cookie cookie) {
    //如果过期时间小于当前时间就是过期了
    return cookie.expiresAt() < System.currentTimeMillis();
  }

  //清除cookie
  synchronized public void clearCookies() {
    cookieCache.clear();
  }

  /**
   * 给哪个主机加载cookie
   *
   * @return 给某个url要加载的所有cookie
   */
  @Override
  synchronized public List<Cookie> loadForRequest(HttpUrl url) {
    List<Cookie> cookies = new ArrayList<>();

    //遍历符合的cookie
    Iterator<CookieWrapper> iterator = cookieCache.iterator();
    while (iterator.hasNext()) {
      //取出cookieItem
      CookieWrapper currentCookie = iterator.next();
      Cookie cookie = cookieConverter.transform(currentCookie);
      //过期的cookie要移除cookie缓存
      if (isExpired(cookie)) {
        // Removing through the iterator lets the cache be pruned while it is walked, so expired
        // cookies are deleted only when some request loads cookies.
        iterator.remove();
      } else if (cookie.matches(url)){//给http匹配cookie
        // Cookie.matches checks domain, path and secure flag against the request URL, so unexpired
        // cookies for other hosts stay cached but are not sent.
        cookies.add(cookie);
      }
    }
    return cookies;
  }

  /**
   * 保存某个主机的cookie们
   *
   * @param url     被加载cookie的主机
   * @param cookies 新建的cookie
   */
  @Override
  synchronized public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    //转成自己可以缓存的cookie集合，统一处理。
    cookieCache.addAll(cookieConverter.transform2WrapperList(cookies));
  }

  /**
   * Uses the supplied cache in place of a new CookieCacheSet; the converter is still created here.
   */
  public PersistentCookieJar(CookieCache cache) {

    this.cookieCache = cache;
    cookieConverter = new CookieTransformer();
  }
}
