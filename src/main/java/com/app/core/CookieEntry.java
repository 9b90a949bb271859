package com.app.core;

import com.zenretec.library.http.cookie.CookieWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cached cookie with the identity a cookie store uses: two entries are equal when name, domain,
 * path, secure and host-only match, so a new cookie replaces the old one of the same identity.
 */
class CookieEntry {

    private final CookieWrapper cookie;

    CookieEntry(CookieWrapper cookie) {
        this.cookie = cookie;
    }

    static List<CookieEntry> wrap(Collection<CookieWrapper> cookies) {
        List<CookieEntry> entries = new ArrayList<>();
        for (CookieWrapper cookie : cookies) {
            entries.add(new CookieEntry(cookie));
        }
        return entries;
    }

    CookieWrapper toWrapper() {
        return cookie;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CookieEntry)) {
            return false;
        }
        CookieWrapper that = ((CookieEntry) other).cookie;
        return android.text.TextUtils.equals(that.name, cookie.name)
                && android.text.TextUtils.equals(that.domain, cookie.domain)
                && android.text.TextUtils.equals(that.path, cookie.path)
                && that.secure == cookie.secure
                && that.hostOnly == cookie.hostOnly;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + (cookie.name == null ? 0 : cookie.name.hashCode());
        hash = 31 * hash + (cookie.domain == null ? 0 : cookie.domain.hashCode());
        hash = 31 * hash + (cookie.path == null ? 0 : cookie.path.hashCode());
        hash = 31 * hash + (cookie.secure ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly ? 0 : 1);
        return hash;
    }
}
