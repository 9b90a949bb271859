/*
 * Holds one navigation-tab entry as six public strings, a button name, two picture paths, two
 * colors and an order name, and can check that it is complete.
 */
package com.zenretec.data.http.model;

import android.text.TextUtils;

import com.zenretec.library.annotation.NotProguard;

/**
 * Class Explain: 底部导航配置
 */
@NotProguard
public class BottomTabConfig {
    public String buttonName;
    public String clickedPicPath;
    public String unClickPicPath;
    public String clickedColor;
    public String unClickColor;
    public String orderName;

    /**
     * True only if all six are non-null and non-empty. For example, unClickColor "" alone makes it
     * false.
     */
    public boolean isValidate() {
        if(TextUtils.isEmpty(orderName) ||TextUtils.isEmpty(buttonName)
                ||TextUtils.isEmpty(clickedPicPath) ||TextUtils.isEmpty(unClickPicPath)
                ||TextUtils.isEmpty(clickedColor) ||TextUtils.isEmpty(unClickColor))
        {
            return false;
        }
        return true;
    }
}
