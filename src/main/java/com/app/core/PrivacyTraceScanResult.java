/*
 * Collects scan results for four privacy-trace categories: clipboard, web browsing, chat and
 * account. Each is a CleanCategory numbered 1 to 4, with a localized title and icon read through
 * AppHolder's context when the object is built. Scanners feed items through put, using rules 100,
 * 200, 300 and 400, and mark each category done through syncDataWhenTaskCompleted. Display code
 * then reads getVisibleTraces and getSize. cleanAll resets only the selected categories, while
 * reset clears all four. The four categories are plain instance fields with no synchronization
 * around them.
 */
package com.app.core;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

/** 隐私痕迹 */
public class PrivacyTraceScanResult implements IScanResult<PlaceholderAdapter> {

    private final CleanCategory clipboardTrace =
            new CleanCategory(
                    1,
                    AppHolder.getContext().getString(R.string.privacy_traces_clipboard),
                    R.drawable.ic_clipboard);
    private final CleanCategory webBrowseTrace =
            new CleanCategory(
                    2,
                    AppHolder.getContext().getString(R.string.privacy_traces_web_browse),
                    R.drawable.ic_web_browse);
    private final CleanCategory chatTrace =
            new CleanCategory(
                    3,
                    AppHolder.getContext().getString(R.string.privacy_traces_chat),
                    R.drawable.ic_chat);
    private final CleanCategory accountTrace =
            new CleanCategory(
                    4,
                    AppHolder.getContext().getString(R.string.privacy_traces_account),
                    R.drawable.ic_account);

    /**
     * A category is hidden only when its scan finished and it has no children. The order is always
     * clipboard, web browsing, chat, account. Returns null if anything throws.
     */
    public List<CleanCategory> getVisibleTraces() {
        try {
            // The capacity of 4 matches the number of categories.
            List<CleanCategory> visibleTraces = new ArrayList<>(4);
            if (!clipboardTrace.isScanFinished()
                    || !CollectionUtils.isEmpty(clipboardTrace.getChildren())) {
                visibleTraces.add(clipboardTrace);
            }
            if (!webBrowseTrace.isScanFinished()
                    || !CollectionUtils.isEmpty(webBrowseTrace.getChildren())) {
                visibleTraces.add(webBrowseTrace);
            }
            if (!chatTrace.isScanFinished() || !CollectionUtils.isEmpty(chatTrace.getChildren())) {
                visibleTraces.add(chatTrace);
            }
            if (!accountTrace.isScanFinished() || !CollectionUtils.isEmpty(accountTrace.getChildren())) {
                visibleTraces.add(accountTrace);
            }
            return visibleTraces;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void cleanAll() {
        // Only selected categories are reset. Clearing the clipboard category also refreshes
        // PackageWhitelist.
        if (clipboardTrace.isSelected()) {
            clipboardTrace.reset();
            PackageWhitelist.refresh(AppHolder.getContext());
        }
        if (webBrowseTrace.isSelected()) { webBrowseTrace.reset(); }
        if (chatTrace.isSelected()) { chatTrace.reset(); }
        if (accountTrace.isSelected()) { accountTrace.reset(); }
    }

    @Override
    public long getSize() {
        final List<PlaceholderAdapter> clipboardTraceChild = clipboardTrace.getChildren();
        final List<PlaceholderAdapter> webBrowseTraceChild = webBrowseTrace.getChildren();
        final List<PlaceholderAdapter> chatTraceChild = chatTrace.getChildren();
        final List<PlaceholderAdapter> accountTraceChild = accountTrace.getChildren();

        long size = 0;
        if (clipboardTraceChild != null) {
            size += clipboardTraceChild.size();
        }
        if (webBrowseTraceChild != null) {
            size += webBrowseTraceChild.size();
        }
        if (chatTraceChild != null) {
            size += chatTraceChild.size();
        }
        if (accountTraceChild != null) {
            size += accountTraceChild.size();
        }
        return size;
    }

    @Override
    public void put(int pathRule, List<PlaceholderAdapter> child) {
        // validate
        if (CollectionUtils.isEmpty(child)) {
            return;
        } else {
            // Unknown rules are dropped silently; for example, a completion code such as 101 adds
            // nothing here.
            switch (pathRule) {
                case 100:
                    clipboardTrace.addChildren(child);
                    break;
                case 200:
                    webBrowseTrace.addChildren(child);
                    break;
                case 300:
                    chatTrace.addChildren(child);
                    break;
                case 400:
                    accountTrace.addChildren(child);
                    break;
            }
        }
    }

    @Override
    public void reset() {
        clipboardTrace.reset();
        webBrowseTrace.reset();
        chatTrace.reset();
        accountTrace.reset();
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public void syncDataWhenTaskCompleted(int rule) {
        // Completion rules are the put rules plus one, 101 to 401. A scan-finished category with no
        // children drops out of getVisibleTraces.
        switch (rule) {
            // Rules that match none of the four cases leave every category unchanged.
            case 401:
                accountTrace.setScanFinished(true);
                break;
            case 201:
                webBrowseTrace.setScanFinished(true);
                break;
            case 301:
                chatTrace.setScanFinished(true);
                break;
            case 101:
                clipboardTrace.setScanFinished(true);
                break;
        }
    }
}
