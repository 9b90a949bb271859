/*
 * Draws a millimetre ruler across the width of a SurfaceView with a draggable blue indicator line,
 * and reports the indicator's position through OnDisplayListener. init derives every size from the
 * display metrics, with one tick per physical millimetre. A DrawThread draws the first frame when
 * the surface is created. After that, each drag move updates scrollX and lastX, works out
 * currentMm, calls the listener and redraws on the calling thread. drawTicks also records
 * maxScrollX, the left edge of the last tick, which limits how far the indicator can be dragged.
 */
package com.zenretec.ui.home.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

public class RulerToolView extends SurfaceView implements SurfaceHolder.Callback{

    public static final int COLOR_GRAY = 0xffa1a1a1;
    public static final int COLOR_TEXT = 0xff5a697c;
    public static final int COLOR_BLUE = 0xff1299fd;

    private Paint tickPaint;
    private Paint textPaint;
    private int screenWidth;
    private int screenHeight;
    private float textSize;
    private Paint indicatorPaint;
    private float maxScrollX;
    private float leftPadding;
    private float tickHeight;
    private float tickSpacing;
    private float indicatorHeight;
    /**
     * scrollX is the indicator's left edge in pixels. lastX keeps its value from the previous
     * move, so a drag continues from there and touch-downs are tested against it.
     */
    private float scrollX;
    private float lastX;
    private int tickWidth;
    private float circleY;
    private Paint circlePaint;
    private float touchDownX;
    private float circleRadius;
    private float textOffset;
    private boolean dragging;
    /**
     * The indicator's offset from the first tick in whole millimetres, updated on each drag move.
     */
    public int currentMm;
    private OnDisplayListener displayListener;

    /**
     * Draws a single frame and ends; later frames come from onTouchMove.
     */
    class DrawThread extends Thread{
        @Override
        public void run() {
            renderFrame();
        }
    };

    public interface OnDisplayListener{
        void displayCm(String cm);

        void displayMm(String mm);
    }

    public RulerToolView(Context context) {
        super(context);
        init(context);
    }

    public RulerToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        getHolder().addCallback(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, metrics);
        // 刻度间距为 1 毫米
        tickSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, metrics);
        leftPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics);
        tickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, metrics);
        // The indicator starts 12 dp in, the same as leftPadding, so it sits on tick 0.
        scrollX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics);
        lastX = scrollX;
        indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310f, metrics);
        tickWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, metrics));
        circleY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, metrics);
        circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
        textOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(COLOR_GRAY);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(COLOR_TEXT);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(COLOR_BLUE);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(COLOR_BLUE);
    }

    /**
     * lockCanvas returns null when the surface is not ready, and the frame is then skipped. The
     * white fill clears the previous frame before the ticks and then the indicator are drawn on
     * top.
     */
    private void renderFrame() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null){
            return;
        }
        canvas.drawRGB(255,255,255);
        drawTicks(canvas);
        drawIndicator(canvas);
        getHolder().unlockCanvasAndPost(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        if (canvas == null || indicatorPaint == null || circlePaint == null){
            return;
        }
        RectF rectF = new RectF();
        rectF.left = scrollX;
        rectF.right = scrollX + tickWidth;
        rectF.top = 0;
        rectF.bottom = indicatorHeight;
        //画直线
        canvas.drawRect(rectF, indicatorPaint);
        //画小圆球
        canvas.drawCircle(scrollX + tickWidth / 2, circleY, circleRadius, circlePaint);
    }

    /**
     * Steps from leftPadding by tickSpacing until less than leftPadding remains before the right
     * edge. Every tenth tick is full height with its centimetre number below it, and every other
     * fifth tick is 0.7 of the height. All other ticks are half height, so tick 20 gets label 2
     * and tick 15 is a 0.7 tick.
     */
    private void drawTicks(Canvas canvas) {
        if (canvas == null || textPaint == null || tickPaint == null){
            return;
        }
        int tickCount = 0;
        float tickLeft = leftPadding;
        while (screenWidth - tickLeft - leftPadding > 0){
            float factor = 1f;
            if (tickCount % 5 == 0){
                if ((tickCount & 1) == 0){
                    //画数字
                    String tickText = String.valueOf(tickCount / 10);
                    float textWidth = textPaint.measureText(tickText);
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(tickText, 0, tickText.length(), bounds);
                    float textHeight = bounds.height();
                    float textLeft = tickLeft - textWidth / 2 + tickWidth / 2;
                    canvas.drawText(tickText, textLeft, tickHeight + textHeight + textOffset, textPaint);
                }else {
                    factor = 0.7f;
                }
            }else {
                factor = 0.5f;
            }
            //画条目
            RectF rectF = new RectF();
            rectF.left = tickLeft;
            rectF.right = tickLeft + tickWidth;
            rectF.top = 0;
            rectF.bottom = tickHeight * factor;
            canvas.drawRect(rectF, tickPaint);
            tickLeft += tickSpacing;
            tickCount++;
        }
        // The loop has already stepped past the last drawn tick, so one spacing is taken back to
        // get that tick's left edge.
        maxScrollX = tickLeft - tickSpacing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event.getX(), event.getY());
                break;
        }
        // Returning true keeps the move and up events coming after a down event.
        return true;
    }

    /**
     * With leftPadding at 36 px, a drag starts only within 144 px of the indicator's last
     * position.
     */
    private void onTouchDown(float x, float y) {
        //触摸点靠近滑块时才开始拖动
        float areaSize = leftPadding * 4;
        if (Math.abs(x - lastX) <= areaSize){
            touchDownX = x;
            dragging = true;
        }
    }

    private void onTouchMove(float x, float y ) {
        // Moves are ignored while no drag is in progress or no listener is set, so without a
        // listener the indicator cannot be moved.
        if (!dragging || displayListener == null){
            return;
        }
        //用手指滑动的距离加上手指按下时滑块的位置，得到滑块的新位置
        scrollX = x - touchDownX + lastX;
        // Held at tick 0 on the left, and on the right at maxScrollX as set by the last drawTicks.
        if (scrollX <= leftPadding){
            scrollX = leftPadding;
        }
        if (scrollX >= maxScrollX){
            scrollX = maxScrollX;
        }
        // Resetting touchDownX and lastX on each move makes every step relative to the previous
        // event. Overshoot past an end is therefore not stored, and reversing moves the indicator
        // at once.
        touchDownX = x;
        lastX = scrollX;
        // One tick step is tickSpacing, 1 mm. At xdpi 480 that is about 18.9 px. An offset of
        // 100 px gives floor(5.29) = 5 mm.
        currentMm = (int) Math.floor((scrollX - leftPadding) / tickSpacing);
        //返回刻度
        displayListener.displayCm(String.valueOf(currentMm /10));
        displayListener.displayMm(String.valueOf(currentMm % 10));
        renderFrame();
    }

    private void onTouchUp(float x, float y) {
        // Ending the drag leaves lastX at the indicator, so the next touch-down is tested against
        // that position.
        dragging = false;
    }

    public void setDisplayListener(OnDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        new DrawThread().start();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

    }
}
