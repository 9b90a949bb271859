/*
 * Keeps HTTP cookies in a HashSet of CookieEntry wrappers, and a newly added cookie equal to a
 * stored one replaces it. The iterator unwraps entries back to CookieWrapper on the fly and
 * removes straight from the set.
 */
package com.app.core;

import com.zenretec.library.http.cookie.CookieCache;
import com.zenretec.library.http.cookie.CookieWrapper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CookieCacheSet implements CookieCache {
    private Set<CookieEntry> cookies = new HashSet<>();

    // 先移除再添加，用新条目替换相等的旧条目
    private void replaceCookies(Collection<CookieEntry> cookies) {
        this.cookies.removeAll(cookies);
        // HashSet.addAll alone would keep the old element on an equal match, which is why
        // removeAll must run first.
        this.cookies.addAll(cookies);
    }

    @Override
    public void addAll(Collection<CookieWrapper> collection) {
        replaceCookies(CookieEntry.wrap(collection));
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<CookieWrapper> iterator() {
        return new CookieIterator();
    }

    private class CookieIterator implements Iterator<CookieWrapper> {
        private Iterator<CookieEntry> iterator;

        public CookieIterator() {
            this.iterator = cookies.iterator();
        }

        @Override
        public CookieWrapper next() {
            return iterator.next().toWrapper();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public void remove() {
            // Deletes from the backing set, so removing through this iterator is how cookies are
            // dropped during iteration without ConcurrentModificationException.
            iterator.remove();
        }
    }

}
