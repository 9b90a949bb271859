package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkIconFetcher implements DataFetcher<InputStream> {

    /**
     * Matched in the order app, apk, res in loadData; ApkIconLoader.handles repeats the same
     * literals, so a new or changed prefix must be edited in both places.
     */
    public final String APK_PREFIX = "apk://";
    public final String APP_PREFIX = "app://";
    public final String RES_PREFIX = "res:///";
    private String url;
    /**
     * Set only by the res branch so cleanup can close the raw resource stream; PNG streams are
     * byte arrays and are not tracked.
     */
    private InputStream stream;

    private final Resources resources;
    private final PackageManager packageManager;

    public ApkIconFetcher(Context context, String url) {
        this.url = url;
        resources = context.getApplicationContext().getResources();
        packageManager = context.getPackageManager();
    }

    private InputStream bitmapToStream(Bitmap bitmap) {
        // A null bitmap, e.g. from an archive that getPackageArchiveInfo cannot parse, still goes
        // to onDataReady as a zero-length stream rather than as a failure.
        if (bitmap == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is held
        // in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Uses the drawable's intrinsic size; a drawable that reports -1 (no intrinsic size) makes
        // createBitmap throw, which loadData catches and reports through onLoadFailed.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static int parseResId(String descriptor) {
        return Integer.parseInt(descriptor);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            Log.d("VITA_ApkIconFetcher", "loadData: " + url);
            InputStream inputStream;
            Bitmap bitmap = null;
            if (url.startsWith(APP_PREFIX)) {
                // A package name that is not installed throws NameNotFoundException, which is
                // caught below.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(url.substring(APP_PREFIX.length()), 0);
                Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    bitmap = drawableToBitmap(drawable);
                }
            } else if (url.startsWith(APK_PREFIX)) {
                String apkPath = url.substring(APK_PREFIX.length());
                PackageInfo info = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    // Pointing both source paths at the archive lets loadIcon read the icon from
                    // the uninstalled file's own resources.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    Drawable drawable = appInfo.loadIcon(packageManager);
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        bitmap = drawableToBitmap(drawable);
                    }
                }
            } else if (url.startsWith(RES_PREFIX)) {
                // Returns early so the raw stream is handed over as is and kept for cleanup
                // instead of passing through bitmapToStream.
                inputStream = resources.openRawResource(parseResId(url.substring(RES_PREFIX.length())));
                stream = inputStream;
                callback.onDataReady(inputStream);
                return;
            } else {
                callback.onLoadFailed(new NullPointerException("schemeUrl is null"));
                return;
            }
            callback.onDataReady(bitmapToStream(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            stream = null;
        }
    }

    @Override
    public void cancel() {

    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
