/*
 * Holds a keyed string value with an absolute expiry in epoch milliseconds and an int state.
 */
package com.app.core;

/**
 * description：存储带有过期时间的值
 */
class ExpiringValue {
    String key;
    String value;
    long expiresAt;
    int state;

    ExpiringValue(String key) {
        this.key = key;
    }

    void setState(int state) {
        this.state = state;
    }

    void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    void setValue(String value) {
        this.value = value;
    }

    boolean isValid() {
        // Strictly later than now: an expiry equal to the current time already counts as expired.
        return (expiresAt > System.currentTimeMillis());
    }

    void clearExpiry() {
        // Zero is never later than the current time, so the value is invalid at once, just as
        // before setExpiresAt is first called.
        this.expiresAt = 0L;
    }
}
