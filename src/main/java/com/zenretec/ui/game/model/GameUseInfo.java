/*
 * Plain record of one app's package, display name, foreground time, last use and size.
 */
package com.zenretec.ui.game.model;

/**
 * 功能描述：封装关于游戏的一些使用信息
 */
public class GameUseInfo {
    public String mPackageName;
    public String mAppName;
    public long mTotalTimeInForeground;

    public long mLastTimeUsed;
    public String mSize;
}
