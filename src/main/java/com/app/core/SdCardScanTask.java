/*
 * Collects files from the given white-path folders on external storage into the root item's list,
 * scanning only while storage is mounted.
 */
package com.app.core;

import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

public class SdCardScanTask extends FileCollector<MediaGroupItem> {
    public SdCardScanTask(MediaGroupItem root, String[] filter, String[] whitePaths) {
        super(root, filter, whitePaths);
        this.state = 2;
    }

    @Override
    protected void doScan(MediaGroupItem root, String[] filter, String[] whitePaths) {
        if (root == null) {
            return;
        }
        if (isStorageMounted()) {
            String sdCardPath = CommonConstants.SDCard;
            // Each white path is appended to the SD card root. An error on one path is printed and
            // the remaining paths still scan. No paths means nothing is scanned.
            if (whitePaths != null && whitePaths.length != 0) {
                for (String path : whitePaths) {
                    try {
                        collectFiles(root, new File(sdCardPath + path), root.getItems(), filter);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }
}
