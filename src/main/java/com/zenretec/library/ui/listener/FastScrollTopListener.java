package com.zenretec.library.ui.listener;

/**
 * A page that scrolls its list back to the top when its tab is tapped again.
 */
public interface FastScrollTopListener {
    void scrollBackTop();
}
