/*
 * Holds a boolean flag that may be left unset and a key, and reports whether a given non-empty key
 * equals the stored one.
 */
package com.app.core;

import android.text.TextUtils;

/**
 * 控制参数
 */
class SettingValue {

    /**
     * 开关
     */
    private Boolean flag;

    private String key;


    void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Tells unset apart from false, since getFlag returns false in both cases.
     */
    boolean hasFlag() {
        return flag != null;
    }

    boolean matchesKey(String key) {
        // An empty argument never matches, even when the stored key is also empty or null.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return TextUtils.equals(this.key, key);
    }

    void setKey(String key) {
        this.key = key;
    }

    boolean getFlag() {
        if (flag != null) {
            return flag;
        }
        return false;
    }
}
