package com.zenretec.ui.networkspeed.speed.net;

/**
 * Hears how far a download body has been read: the bytes read so far, the body's length (-1 when
 * unknown) and whether the body has been read to its end.
 */
public interface ProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
