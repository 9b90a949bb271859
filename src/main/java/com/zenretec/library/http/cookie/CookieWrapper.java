package com.zenretec.library.http.cookie;

/**
 * A cookie as the cache keeps it, independent of the HTTP client's cookie class.
 */
public class CookieWrapper {

    public String name;
    public String value;
    public long expiresAt;
    public String domain;
    public String path;
    public boolean secure;
    public boolean httpOnly;
    public boolean hostOnly;
    public boolean persistent;
}
