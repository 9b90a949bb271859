/*
 * Stand-in for the compress library's builder (the library is not served): compresses one image
 * file at once (get) into the cache directory with a CompressStrategies strategy.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;

import me.shouheng.compress.listener.CompressListener;

import java.io.File;

public class ImageCompressor {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public ImageCompressor create(Context context, File source) {
            return new ImageCompressor(context, source);
        }
    }

    public interface FileNameFactory {
        String getFileName(Bitmap.CompressFormat format);
    }

    private final File source;
    private String cacheDir;
    private int quality = 75;
    private FileNameFactory fileNameFactory;
    private CompressListener listener;
    private CompressStrategies strategy = CompressStrategies.Companion.defaultStrategy();

    ImageCompressor(Context context, File source) {
        this.source = source;
        this.cacheDir = context.getCacheDir().getAbsolutePath();
    }

    public ImageCompressor setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setFileNameFactory(FileNameFactory fileNameFactory) {
        this.fileNameFactory = fileNameFactory;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageCompressor strategy(CompressStrategies strategy) {
        this.strategy = strategy;
        return this;
    }

    /**
     * Compresses now, on the calling thread; null on failure (the listener hears why).
     */
    public File get() {
        if (listener != null) {
            listener.onStart();
        }
        Bitmap.CompressFormat format = CompressStrategies.formatOf(source);
        String name = fileNameFactory != null ? fileNameFactory.getFileName(format)
                : System.currentTimeMillis() + "." + format.name().toLowerCase();
        File target = new File(cacheDir, name);
        try {
            target.getParentFile().mkdirs();
            strategy.compress(source, target, quality);
        } catch (Exception e) {
            target.delete();
            if (listener != null) {
                listener.onError(e);
            }
            return null;
        }
        if (listener != null) {
            listener.onSuccess(target);
        }
        return target;
    }
}
