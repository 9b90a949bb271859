package com.app.core;

import java.util.List;

/**
 * EventBus event of the image compress list. Type 1: a preview compressed an image; type 2: a
 * compressed file (path) was deleted; type 3: a batch compressed paths, freeing size bytes.
 */
public class ImageCompressEvent {
    public int type;
    public String path;
    public List<String> paths;
    public long size;

    public ImageCompressEvent(int type) {
        this.type = type;
    }
}
