/*
 * Plays an animated GIF inside an ImageView by decoding it into an android.graphics.Movie and
 * drawing its frames itself. The GIF comes from a raw resource through setGifResource or from a
 * file through setGifPic. onMeasure sizes the view and sets the scale factors; onDraw picks the
 * frame from elapsed uptime, draws it scaled, and posts the next frame while visible and not
 * paused. pause and resume freeze and continue the clock through startTime and movieTime. With no
 * Movie set, drawing and measuring fall back to plain ImageView behaviour.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.core.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {

    /**
     * Loop length in milliseconds used when the Movie reports a duration of 0, so the modulo in
     * updateTime never divides by zero.
     */
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    /**
     * Position inside the animation in milliseconds, in [0, duration) once updateTime has run; it
     * is kept while paused so resume can continue from it.
     */
    private int movieTime;
    /**
     * Uptime at which the animation was at position 0; 0 means not started, so the first animated
     * onDraw starts the clock.
     */
    private long startTime;

    private float offsetX;
    private float offsetY;

    private float scaleX;
    private float scaleY;

    private int scaledWidth;
    private int scaledHeight;

    private int gifResId = -1;

    private volatile boolean paused;

    private boolean visible = true;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadGifResource();
    }

    private void drawMovie(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The Movie is moved to the current frame before drawing, and the canvas scale is undone
        // by restore so it does not affect later drawing.
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        // Requests another onDraw on the next animation frame; this call from onDraw is what keeps
        // the animation looping.
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

    @SuppressLint("NewApi")
    private void loadGifResource() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (gifResId != -1) {
            decodeGifResource();
        }
    }

    private void decodeGifResource() {
        InputStream inputStream = getResources().openRawResource(gifResId);
        movie = Movie.decodeStream(inputStream);
        IoUtils.closeQuietly(inputStream);
    }

    private void updateTime() {
        long tempTime = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = tempTime;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = DEFAULT_DURATION;
        }
        // Example: clock started at uptime 10000, now 12500, duration 1000 gives movieTime 500, so
        // the GIF repeats.
        movieTime = (int) ((tempTime - startTime) % duration);
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPlaying() {
        return !this.paused;
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Back-dates the start so playback continues from the frozen frame: paused at
            // movieTime 300 and resumed at uptime 20000 gives startTime 19700, and the next
            // updateTime yields 300 plus the time since resuming.
            startTime = SystemClock.uptimeMillis() - movieTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }

    public int getGifResource() {
        return gifResId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateTime();
                drawMovie(canvas);
                scheduleRedraw();
            } else {
                drawMovie(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetX = (getWidth() - scaledWidth) / 2f;
        offsetY = (getHeight() - scaledHeight) / 2f;

        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH, scaleV;
            // Scale is the offered size over the movie size, and UNSPECIFIED keeps the natural
            // size. Example: a 200x100 movie offered 400 and 300 gives scaleH 0.5 and scaleV
            // 0.333, so scaleX 2, scaleY 3 and a measured size of 400x300; the GIF is stretched to
            // the spec size on both axes.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                scaleH = (float) movieWidth / MeasureSpec.getSize(widthMeasureSpec);
            } else {
                scaleH = 1f;
            }

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                scaleV = (float) movieHeight / MeasureSpec.getSize(heightMeasureSpec);
            } else {
                scaleV = 1f;
            }

            scaleX = 1f / scaleH;
            scaleY = 1f / scaleV;
            scaledWidth = (int) (movieWidth * scaleX);
            scaledHeight = (int) (movieHeight * scaleY);

            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    public void setGifResource(int resId) {
        gifResId = resId;
        // requestLayout makes onMeasure recompute the scale from the new Movie's size.
        decodeGifResource();
        requestLayout();
    }

    public void setGifPic(File file) {
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        FileInputStream fileInputStream = null;
        // Cleared first, so any failure below leaves movie null and leads to the fallback after
        // the try block.
        movie = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The whole file goes into one buffer through a single read call, and len is the count
            // that call returned.
            byte[] bytes = new byte[(int) file.length()];
            int len = fileInputStream.read(bytes);
            movie = Movie.decodeByteArray(bytes, 0, len);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        // With no Movie available, the file is shown as an ordinary image. If the read throws, the
        // file is shown this way as well.
        if (movie == null) {
            setImageURI(Uri.fromFile(file));
        }
        requestLayout();
        scheduleRedraw();
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Without a Movie, onDraw and onMeasure fall back to ImageView's handling of this
        // drawable.
        movie = null;
        super.setImageDrawable(drawable);
    }
}
