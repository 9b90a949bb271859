/*
 * Extends CacheTask with a Uri and an integer mode, both set at construction and kept as protected
 * fields for subclasses.
 */
package com.app.core;

import android.net.Uri;

import androidx.annotation.NonNull;

public abstract class UriTask extends CacheTask {
    protected Uri uri;

    protected int mode;


    public UriTask(@NonNull TaskContext<?> taskContext,int taskType, Uri uri, int mode) {
        super(taskContext, taskType);
        this.uri = uri;
        this.mode = mode;
    }
}
