package com.app.core;

import com.zenretec.library.http.cookie.CookieWrapper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * Converts between OkHttp cookies and the cache's CookieWrapper.
 */
public class CookieTransformer {

    public Cookie transform(CookieWrapper wrapper) {
        Cookie.Builder builder = new Cookie.Builder()
                .name(wrapper.name)
                .value(wrapper.value)
                .expiresAt(wrapper.expiresAt)
                .path(wrapper.path);
        if (wrapper.hostOnly) {
            builder.hostOnlyDomain(wrapper.domain);
        } else {
            builder.domain(wrapper.domain);
        }
        if (wrapper.secure) {
            builder.secure();
        }
        if (wrapper.httpOnly) {
            builder.httpOnly();
        }
        return builder.build();
    }

    public CookieWrapper transform(Cookie cookie) {
        CookieWrapper wrapper = new CookieWrapper();
        wrapper.name = cookie.name();
        wrapper.value = cookie.value();
        wrapper.expiresAt = cookie.expiresAt();
        wrapper.domain = cookie.domain();
        wrapper.path = cookie.path();
        wrapper.secure = cookie.secure();
        wrapper.httpOnly = cookie.httpOnly();
        wrapper.hostOnly = cookie.hostOnly();
        wrapper.persistent = cookie.persistent();
        return wrapper;
    }

    public List<CookieWrapper> transform2WrapperList(List<Cookie> cookies) {
        List<CookieWrapper> wrappers = new ArrayList<>();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                wrappers.add(transform(cookie));
            }
        }
        return wrappers;
    }
}
