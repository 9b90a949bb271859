/*
 * Animates copies of one bitmap falling down a transparent SurfaceView drawn above the window.
 * Layout attributes set the particle count, bitmap, size ranges, fall speed and swing, and
 * onMeasure fixes the area that particles spawn in and fade across. When the surface is created a
 * fresh batch of particles is built and a background thread loops about every 20 ms, moving each
 * particle down and redrawing the whole frame through the SurfaceHolder. The volatile animThread
 * field ties each loop to its owner: a loop runs only while it is still the current thread and the
 * view is not destroyed, so replacing or clearing that field ends it.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.app.core.ScanCounters;
import com.zenretec.R;

import java.util.Random;

public class DescendView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Particle state (position, size, speeds, alpha), rebuilt by createParticles on each
     * surfaceCreated; the drawing thread reads and writes it.
     */
    private ScanCounters[] particles;

    private SurfaceHolder holder;

    /**
     * Spawn and fade area in pixels; these defaults hold only until onMeasure replaces them.
     */
    private int viewWidth = 200;
    private int viewHeight = 100;

    /**
     * Read from dropCount; zero gives an empty array, so updates and drawing then do nothing.
     */
    private int particleCount = 20;

    private int minX = 0;
    private int maxX = 0;
    private int minY = 0;
    private int maxY = 0;
    private int swingMin = 10;
    private int fallSpeedMin = 20;
    private Bitmap bitmap = null;
    /**
     * Set by onVisibilityChanged; startAnimation refuses to start while false, and a running loop
     * skips frames while false.
     */
    private boolean visible = false;
    /**
     * When true each particle's height copies its width, so the bitmap is drawn into a square.
     */
    private boolean alignY = true;
    private boolean paused = false;
    private boolean destroyed = false;
    /**
     * Volatile so the animation thread sees at once when surfaceDestroyed or startAnimation
     * replaces it.
     */
    private volatile Thread animThread = null;

    public DescendView(Context context) {
        this(context, null);
    }

    public DescendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dropImage attribute must be set. Without it bitmap stays null, and both onMeasure
     * (when not EXACTLY) and drawParticles dereference it.
     */
    public DescendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
        // Placing the surface on top, with the translucent format set in initHolder, lets cleared
        // pixels show the views beneath while the particles overlay them.
        setZOrderOnTop(true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DescendView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.DescendView_dropAlignY:
                    alignY = typedArray.getBoolean(index, true);
                    break;
                case R.styleable.DescendView_dropCount:
                    particleCount = typedArray.getInteger(index, 0);
                    break;
                case R.styleable.DescendView_dropImage:
                    int resourceId = typedArray.getResourceId(index, R.drawable.ic_sjjw);
                    bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                    break;
                case R.styleable.DescendView_dropMaxHeight:
                    maxY = typedArray.getDimensionPixelSize(index, 0);
                    break;
                case R.styleable.DescendView_dropMaxWidth:
                    maxX = typedArray.getDimensionPixelSize(index, 0);
                    break;
                case R.styleable.DescendView_dropMinHeight:
                    minY = typedArray.getDimensionPixelSize(index, 0);
                    break;
                case R.styleable.DescendView_dropMinWidth:
                    minX = typedArray.getDimensionPixelSize(index, 0);
                    break;
                case R.styleable.DescendView_dropSwingMin:
                    swingMin = typedArray.getInteger(index, 10);
                    break;
                case R.styleable.DescendView_dropVelocityMin:
                    fallSpeedMin = typedArray.getInteger(index, 10);
                    break;
            }
        }
        // An unset maximum (0) follows a set minimum, e.g. dropMinWidth 30 with no dropMaxWidth
        // gives maxX 30, and createParticles then makes every particle 30 px wide.
        if (minX > maxX) {
            maxX = minX;
        }
        if (minY > maxY) {
            maxY = minY;
        }
        typedArray.recycle();
    }

    private void initHolder() {
        this.holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    private void drawParticles(Canvas canvas) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        for (ScanCounters particle : particles) {
            if (particle == null) break;
            paint.setAlpha(particle.getAlpha());
            rect.left = particle.getX();
            rect.top = particle.getY();
            rect.right = rect.left + particle.getWidth();
            rect.bottom = rect.top + particle.getHeight();
            // A null source rect scales the whole bitmap into the particle's rect, so it is
            // stretched to each particle's width and height.
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }


    private void drawFrame() {
        if (holder == null) return;
        // lockCanvas gives null when the surface is not ready, and the frame is then skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        try {
            // Wipes the previous frame to full transparency; without it particles would leave
            // trails.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawParticles(canvas);
        } finally {
            // Posting in finally keeps the surface from staying locked if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    // Particles fade out the further down they fall
    private int alphaForY(int y) {
        // Alpha is 200 at y = 0 and drops linearly with distance from the top in either direction,
        // e.g. viewHeight 100 gives 150 at y = 25 and also at y = -25, so particles above the view
        // fade in as they approach.
        int endA = 200;
        return endA - (int) ((float) Math.abs(y) / viewHeight * endA);
    }

    private void createParticles() {
        particles = new ScanCounters[particleCount];
        // One direction is picked per batch, so every particle in it gets a swing of the same
        // sign.
        boolean isLeft = new Random().nextBoolean();
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new ScanCounters();
            // nextInt excludes its bound, so with minX 10 and maxX 20 a width is 10 to 19; when
            // minX equals maxX the width is exactly minX.
            particles[i].setWidth((minX >= maxX ? 0 : new Random().nextInt(maxX - minX)) + minX);
            if (alignY) {
                particles[i].setHeight(particles[i].getWidth());
            } else {
                particles[i].setHeight((minY >= maxY ? 0 : new Random().nextInt(maxY - minY)) + minY);
            }
            particles[i].setX(new Random().nextInt(viewWidth));
            // Each particle starts up to viewHeight - 1 pixels above the top edge, so the batch
            // enters staggered rather than all at once.
            particles[i].setY(-new Random().nextInt(viewHeight));
            // Adds 0 to 3 to dropVelocityMin; this is the pixel step per loop pass, e.g. a minimum
            // of 20 gives 20 to 23 px per pass.
            particles[i].setFallSpeed(new Random().nextInt(4) + fallSpeedMin);
            if (isLeft) {
                particles[i].setSwing(new Random().nextInt(4) + swingMin);
            } else {
                particles[i].setSwing(-(new Random().nextInt(4) + swingMin));
            }
            particles[i].setAlpha(alphaForY(particles[i].getY()));
        }
    }

    private void updateParticles() {
        for (ScanCounters particle : particles) {
            if (particle == null) break;
            int x = particle.getX();
            int y = particle.getY();
            y += particle.getFallSpeed();
            // A particle is recycled once it is over 20 px past the bottom, e.g. with viewHeight
            // 100 it restarts when y reaches 121, keeping its size and speeds.
            if (y > viewHeight + 20) {
                // restart from the top at a random horizontal position
                y = 0;
                x = new Random().nextInt(viewWidth);
            }
            particle.setX(x);
            particle.setY(y);
            particle.setAlpha(alphaForY(particle.getY()));
        }
    }

    public void pause() {
        // The loop keeps running and sleeping; only updates and drawing are skipped, so resume
        // continues from the same positions.
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    /**
     * Each call starts a new thread, including every surfaceCreated, and retires the previous one.
     * surfaceDestroyed and destroy() end a loop.
     * pause() keeps the thread alive but skips updates and drawing.
     */
    public void startAnimation() {
        if (destroyed || !visible) return;
        Thread t = new Thread() {
            public void run() {
                // Comparing with animThread makes any older loop exit on its next pass once a
                // newer thread or null is stored.
                while (!destroyed && animThread == this) {
                    try {
                        if (!paused) {
                            if (visible) {
                                updateParticles();
                                drawFrame();
                            }
                        }
                        // An interrupt from surfaceDestroyed lands in this sleep, is caught below,
                        // and the loop condition then ends the thread.
                        Thread.sleep(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        animThread = t;
        t.start();
    }

    public void destroy() {
        // The loop sees this flag on its next check and stops, and later startAnimation calls
        // return early.
        destroyed = true;
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY takes the given size; otherwise the view wraps the bitmap plus padding, and the
        // result becomes the spawn and fade area.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            viewWidth = getPaddingStart() + bitmap.getWidth() + getPaddingEnd();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            viewHeight = getPaddingTop() + bitmap.getHeight() + getPaddingBottom();
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only flips the flag; if the view was hidden at surfaceCreated no thread exists until
        // startAnimation is called again.
        visible = (visibility == View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Built here, after measurement, so particles use the measured viewWidth and viewHeight.
        createParticles();
        startAnimation();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Thread t = animThread;
        // Clearing the field first makes the loop condition false, and the interrupt cuts its
        // sleep short.
        animThread = null;
        if (t != null) {
            t.interrupt();
            try {
                // Waiting for the loop keeps it from drawing on a surface being destroyed; if this
                // thread is interrupted meanwhile, its flag is restored.
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

}
