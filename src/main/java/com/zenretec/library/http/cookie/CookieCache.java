package com.zenretec.library.http.cookie;

import java.util.Collection;

/**
 * Store of cookies; iterating gives them back, and the iterator removes.
 */
public interface CookieCache extends Iterable<CookieWrapper> {

    void addAll(Collection<CookieWrapper> cookies);

    void clear();
}
