package com.melrevik.libclean;

/**
 * Result of a background file delete.
 */
public interface DeleteCallback {
    void deleteSuccess();

    void deleteFailed();
}
