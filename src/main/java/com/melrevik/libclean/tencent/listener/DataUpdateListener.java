package com.melrevik.libclean.tencent.listener;

/**
 * Told while a category loads its content and when it is done.
 */
public interface DataUpdateListener {
    void update(boolean changed);

    void updateEnd();

    default void removeEnd() {
    }
}
