package com.zenretec.ui.videoclean.view;

import com.melrevik.libclean.mode.VideoCacheGroup;

import java.util.List;

/**
 * Callbacks through which VideoCleanPresenter updates the short-video clean screen.
 */
public interface IVideoCleanView {
    void onCleanOver(long cleanSize);

    void onDataChange(List<VideoCacheGroup> videoCacheGroups);

    void onGroupExpandedChange(int groupPosition);

    void onScanOver(long totalSize, List<VideoCacheGroup> videoCacheGroups);

    void onScanStart();

    void onSelectedSizeChange(long size);

    void onTotalSizeChange(long size);
}
