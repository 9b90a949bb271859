package com.melrevik.libclean.core.qqscan.util;

/**
 * File name endings and folders of QQ content.
 */
public class QQConstants {
    public static final String[] PIC_SUFFIX = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] VIDEO_SUFFIX = {".mp4", ".3gp", ".avi", ".mov", ".mkv"};
    public static final String[] VOICE_SUFFIX = {".amr", ".slk", ".silk"};
    public static final String[] PIC_SUFFIXES = PIC_SUFFIX;
    public static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".avi", ".mov", ".mkv", ".rmvb", ".flv", ".wmv"};
    public static final String[] MUSIC_SUFFIXES = {".mp3", ".wav", ".aac", ".flac", ".ogg", ".m4a", ".wma"};
    public static final String[] ARCHIVE_SUFFIXES = {".zip", ".rar", ".7z", ".tar", ".gz"};
    public static final String[] WINDOWS_DOC = {".doc", ".docx"};
    public static final String[] WINDOWS_SHEET = {".xls", ".xlsx"};
    public static final String[] WINDOWS_PPT = {".ppt", ".pptx"};
    /** Cache folders, relative to the storage root. */
    public static final String[] CACHE_PATH = {"/tencent/MobileQQ/diskcache", "/tencent/MobileQQ/thumb"};
}
