package com.melrevik.libclean.mode;

/**
 * One row of the video cache list: up to three videos side by side; unused cells are null.
 */
public class VideoCacheChild {
    public VideoCache videoCache1;
    public VideoCache videoCache2;
    public VideoCache videoCache3;
}
