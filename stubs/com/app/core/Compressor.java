/*
 * Stand-in for the compress library's asynchronous builder (the library is not served): launch()
 * compresses on the executor given to subscribeOn and reports to the listener on the main thread.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import me.shouheng.compress.listener.CompressListener;

import java.io.File;
import java.util.concurrent.Executor;

public class Compressor {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public Compressor with(Context context, File source) {
            return new Compressor(context, source);
        }
    }

    public interface Rename {
        String rename(Bitmap.CompressFormat format);
    }

    private final ImageCompressor compressor;
    private CompressListener listener;
    private Executor executor = SchedulerProvider.INSTANCE.io();

    Compressor(Context context, File source) {
        compressor = ImageCompressor.Companion.create(context, source);
    }

    public Compressor setCacheDir(String cacheDir) {
        compressor.setCacheDir(cacheDir);
        return this;
    }

    public Compressor setQuality(int quality) {
        compressor.setQuality(quality);
        return this;
    }

    public Compressor setRename(Rename rename) {
        compressor.setFileNameFactory(rename::rename);
        return this;
    }

    public Compressor listener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public Compressor subscribeOn(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onStart();
        }
        executor.execute(() -> {
            final Throwable[] error = new Throwable[1];
            compressor.setCompressListener(new CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File result) {
                }

                @Override
                public void onError(Throwable throwable) {
                    error[0] = throwable;
                }
            });
            final File result = compressor.get();
            main.post(() -> {
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(error[0]);
                }
            });
        });
    }
}
