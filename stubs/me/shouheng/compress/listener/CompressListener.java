/*
 * Stand-in for me.shouheng.compress's CompressListener (the image compress library is not served):
 * told when a compression starts, gives its file, or fails.
 */
package me.shouheng.compress.listener;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File result);

    void onError(Throwable throwable);
}
