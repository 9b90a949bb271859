/*
 * Plain data holder for one app in a selectable list: its label, package name, icon link, loaded
 * icon and checked state.
 */
package com.app.core;

import android.graphics.drawable.Drawable;

public class AppItem {
       /**
        * 应用标题
        */
       public String label;

       /**
        * 应用包名
        */
       public String packageName;

       /**
        * 图标链接
        */
       public String uri;

       /**
        * 是否选中
        */
       public boolean checked;

       /**
        * 图标
        */
       public Drawable icon;
}
