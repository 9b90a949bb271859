package com.melrevik.libclean.core.wxscan.util;

/**
 * File name endings and folders of WeChat content.
 */
public class WeChatConstants {
    public static final String[] PIC_SUFFIX = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] VIDEO_SUFFIX = {".mp4", ".3gp", ".mov"};
    /** Videos in an account folder carry no ending of their own. */
    public static final String[] VIDEO_SUFFIX_ACCOUNT = {".mp4"};
    /** Temporary folders, relative to the storage root. */
    public static final String[] TEMP_PATH = {"/tencent/MicroMsg/CheckResUpdate", "/tencent/MicroMsg/xlog"};
}
