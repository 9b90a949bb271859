package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * The one IApkModel of the process, so the clean screen sees what the scan screen found.
 */
public class ApkModelImpl implements IApkModel {
    private static final ApkModelImpl INSTANCE = new ApkModelImpl();
    private final List<ApkGroupItem> apkList = new ArrayList<>();
    private long deleteBytes;

    private ApkModelImpl() {
    }

    public static ApkModelImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public List<ApkGroupItem> getApkList() {
        return apkList;
    }

    @Override
    public long getDeleteBytes() {
        return deleteBytes;
    }

    @Override
    public void addDeleteBytes(long bytes) {
        deleteBytes += bytes;
    }

    @Override
    public void resetDeleteBytes() {
        deleteBytes = 0;
    }
}
