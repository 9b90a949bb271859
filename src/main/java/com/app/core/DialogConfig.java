package com.app.core;

import androidx.annotation.StringRes;

/**
 * @class DialogConfig
 * @desc 对话框配置
 */
public class DialogConfig {

    // 弹窗场景
    public  static  final  int CODE_1 = 1 ;
    /**
     * The _B codes have the same values as their base codes, so receivers cannot tell them apart
     * and a switch cannot list both.
     */
    public  static  final  int CODE_1_B = 1 ;
    public  static  final  int CODE_2 = 2 ;
    public  static  final  int CODE_2_B = 2 ;
    public  static  final  int CODE_3 = 3 ;
    public  static  final  int CODE_3_B = 3 ;
    public static  final  int CODE_4 = 4 ;
    public static  final  int CODE_5 = 5 ;
    public static  final  int CODE_6 = 6 ;
    public static  final  int CODE_7 = 7 ;
    public static  final  int CODE_8 = 8 ;
    public static  final  int CODE_9 = 9 ;
    public static  final  int CODE_10 = 10 ;
    public static  final  int CODE_11 = 11 ;
    public static  final  int CODE_12 = 12 ;
    public static  final  int CODE_13 = 13 ;
    public static  final  int CODE_14 = 14 ;
    public static  final  int CODE_15 = 15 ;
    public static  final  int CODE_16 = 16 ;
    public static  final  int CODE_17 = 17 ;
    public static  final  int CODE_18 = 18 ;
    /**
     * The values 19, 27, 28 and 30 to 33 have no constant, so any new code must avoid clashing
     * with the values already used.
     */
    public static  final  int CODE_20 = 20 ;
    public static  final  int CODE_21 = 21 ;
    public static  final  int CODE_22 = 22 ;
    public static  final  int CODE_23 = 23 ;
    public static  final  int CODE_24 = 24 ;
    public static  final  int CODE_25 = 25 ;
    public static  final  int CODE_26 = 26 ;
    public static  final  int CODE_29 = 29 ;
    public static  final  int CODE_34 = 34 ;

    // List view type: 1 group title, 2 ordinary row, 3 about row
    public int viewType = 2;
    // Dialog标题资源ID
    public @StringRes int titleResId;
    // Dialog消息资源ID
    public @StringRes int messageResId;
    // Dialog消息文本
    public CharSequence text;
    // Dialog类型
    public int type;
    // State of a switch row
    public boolean switchOn;
    // 是否启用Dialog
    public boolean enabled = true;
    // About row: an update check is running
    public boolean updateLoading;
    // The row shows a switch
    public boolean hasSwitch = true;
    // About row: the installed version is the latest
    public boolean isLatestVersion = true;
}
