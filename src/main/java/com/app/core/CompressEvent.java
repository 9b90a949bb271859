package com.app.core;

import java.util.List;

/**
 * EventBus event posted by the compress preview: type 1 when it compressed an image, type 3 with
 * the compressed paths and their new size.
 */
public class CompressEvent {
    public int type;
    public List<String> paths;
    public long size;

    public CompressEvent(int type) {
        this.type = type;
    }
}
