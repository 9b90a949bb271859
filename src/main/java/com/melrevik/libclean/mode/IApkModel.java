package com.melrevik.libclean.mode;

import java.util.List;

/**
 * The APK manager's state shared by its scan screen and its clean screen: the groups found and the
 * bytes already deleted one by one.
 */
public interface IApkModel {
    List<ApkGroupItem> getApkList();

    long getDeleteBytes();

    void addDeleteBytes(long bytes);

    void resetDeleteBytes();
}
