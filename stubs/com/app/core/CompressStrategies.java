/*
 * Stand-in for the compress library's strategies (the library is not served): the default
 * strategy decodes the image and writes it again with Bitmap.compress at the given quality.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CompressStrategies {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public CompressStrategies defaultStrategy() {
            return new CompressStrategies();
        }
    }

    /**
     * The format an image is written back in: PNG and WEBP keep theirs, anything else is JPEG.
     */
    public static Bitmap.CompressFormat formatOf(File source) {
        String name = source.getName().toLowerCase();
        if (name.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (name.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    public void compress(File source, File target, int quality) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + source);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(formatOf(source), quality, out)) {
                throw new IOException("Could not compress " + source);
            }
        } finally {
            bitmap.recycle();
        }
    }
}
