package com.app.core;

/**
 * Posted on the event bus when the image viewer changed images (e.g. deleted them); type says
 * what happened.
 */
public class ImageChangeEvent {
    public final int type;
    public String path;

    public ImageChangeEvent(int type) {
        this.type = type;
    }
}
