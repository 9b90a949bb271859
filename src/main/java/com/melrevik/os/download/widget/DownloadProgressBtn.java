/*
 * Draws a download button as a custom view: a rounded progress fill, a moving shimmer band while
 * downloading, and a centered label whose glyphs switch to the fill color where the bar covers
 * them. setDownloadStatus, showStatus and setDownloadText turn a status code and a progress value
 * into a label, color and drawable ids, and a progress value from 0 to 10000, all passed through
 * applyState, which then invalidates. onMeasure stores the size and center that onDraw uses;
 * onDraw draws the fill, then the text, and keeps invalidating while animating. Colors and
 * backgrounds are held as resource ids and resolved at draw time, and setBtnStyle must run before
 * any drawing because it sets those ids and builds the paints.
 */
package com.melrevik.os.download.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melrevik.download.R;
import com.melrevik.os.download.DownloadTask3;
import com.melrevik.os.download.interfaces.DownloadBtnStatus;
import com.melrevik.os.download.interfaces.IProgressCallback;
import com.app.core.GlobalConfig;
import com.app.core.DisplayUtils;
import com.app.core.InstalledAppManager;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;

public class DownloadProgressBtn extends View implements IProgressCallback, DownloadBtnStatus {
    public static final int MODE_NORMAL = 1;
    /**
     * A value of 10000 is a full bar, so one unit is a hundredth of a percent: 45.6% is stored as
     * 4560.
     */
    private static final int MAX_PROGRESS = 10000;
    public static final int MODE_SOLID = 2;
    private int viewHeight;
    private int viewWidth;
    /**
     * Corner radius of the progress fill
     */
    private int progressRadius;
    /**
     * Half of the measured size, set in onMeasure; drawText centers the label on these.
     */
    private int centerX, centerY;
    private String buttonText = "下载";
    private int progress = 0;
    private int textSize;

    /**
     * When true, drawText skips the mask pass and draws the label in a single color.
     */
    private boolean flipText = false;
    /**
     * Computed as progress / MAX_PROGRESS in drawProgress and reused by drawText for the width of
     * the recolored area, so drawProgress must run before drawText in each frame.
     */
    private float progressRatio;
    private Bitmap progressBitmap;
    /**
     * Kept between frames and recreated only when the view size changes.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private float progressPx = 0;
    /**
     * Holds a drawable resource id, and textColor holds a color resource id; both are resolved
     * only when applied or drawn.
     */
    private int backgroundRes;
    private int textColor;
    /**
     * Selects pausedColor instead of normalColor for the fill and suppresses the shimmer.
     */
    private boolean paused = false;
    /**
     * While true, onDraw requests another frame every time it runs, which keeps the shimmer
     * moving.
     */
    private boolean animating;
    private PorterDuffXfermode textXfermode;
    private Paint fillPaint, textPaint;
    private Canvas progressCanvas;
    private BitmapShader progressShader;
    private RectF progressRect;
    private Paint shimmerPaint;
    private static final int SHIMMER_WIDTH_DP = 40;
    /**
     * The width of the shimmer effect.
     */
    private int shimmerWidth;
    /**
     * The distance the shimmer moves on each frame.
     */
    private float shimmerStep;
    /**
     * The current position of the shimmer effect
     */
    private float shimmerOffset;
    private int progressBackgroundRes;


    /**
     * Resource ids assigned in setBtnStyle; the status handlers copy them into textColor and
     * backgroundRes.
     */
    private int defaultBackgroundRes, resumeBackgroundRes, installBackgroundRes, disabledBackgroundRes,
            defaultTextColor, resumeColor, installTextColor, disabledTextColor, installColor, pausedColor;

    private int normalColor;
    private int progressFillColor;
    /**
     * Shimmer gradient color
     */
    private int[] gradientColors = new int[2];

    public DownloadProgressBtn(Context context) {
        this(context, null);
    }

    public DownloadProgressBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must come first because initPaints, called from setBtnStyle, sets the
        // text size from textSize.
        readAttributes(attrs);
        setBtnStyle(MODE_NORMAL);

    }


    /**
     * Draws the progress fill and, while downloading, the moving shimmer
     *
     * @param canvas The canvas to draw on
     */
    private void drawProgress(Canvas canvas) {
        // A negative progress draws no fill at all.
        if ((canvas == null) || (progress < 0)) {
            return;
        }

        // A new bitmap is made for every frame; before measurement the width or height is zero,
        // createBitmap throws, and the catch ends the frame without a fill.
        try {
            progressBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        if (progressBitmap == null) {
            return;
        }

        progressCanvas = new Canvas(progressBitmap);

        // The shader samples this bitmap so drawRoundRect below can paint it with rounded corners;
        // pixels right of progressPx stay transparent, so only the filled part shows.
        progressShader = new BitmapShader(progressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Example: progress 4560 on a 400 px wide view gives a ratio of 0.456 and a progressPx of
        // 182.4.
        progressRatio = ((float) progress) / MAX_PROGRESS;
        progressPx = (progressRatio * viewWidth);
        progressCanvas.save();
        // The clip keeps both the solid color and the shimmer inside the filled part.
        progressCanvas.clipRect(0, 0, progressPx, viewHeight);


        if (!paused) {
            progressCanvas.drawColor(ContextCompat.getColor(GlobalConfig.getContext(), normalColor));

            if (animating) {
                // Simplifies to viewWidth/200 + progressPx/50, so the shimmer speeds up as the bar
                // grows: width 400 with progressPx 200 moves 2 + 4 = 6 px per frame.
                shimmerStep = viewWidth / 200f + progressPx / viewWidth / 0.1f * viewWidth / 500f;
                shimmerOffset += shimmerStep;

                // When the band's left edge reaches the end of the fill, it restarts at
                // -shimmerWidth, fully off the left edge, and slides in again.
                if (shimmerOffset >= progressPx) {
                    shimmerOffset = -shimmerWidth;

                }

                progressCanvas.translate(shimmerOffset, 0);
                progressCanvas.drawRect(0, 0, shimmerWidth, viewHeight, shimmerPaint);
            }
        } else {
            progressCanvas.drawColor(ContextCompat.getColor(GlobalConfig.getContext(), pausedColor));
        }

        // restore drops the clip and the translation; the shader then carries the drawn bitmap
        // into the rounded rectangle.
        progressCanvas.restore();
        fillPaint.setShader(progressShader);
        canvas.drawRoundRect(progressRect, progressRadius, progressRadius, fillPaint);
    }

    private void drawText(Canvas canvas, boolean flipText) {
        if (canvas == null) {
            return;
        }

        // Get the width of the text in pixels
        float textWidth = textPaint.measureText(buttonText);
        float textHalfWidth = textWidth / 2.0f;

        Rect rect = new Rect();

        textPaint.getTextBounds(buttonText, 0, buttonText.length(), rect);

        textPaint.setColor(getResources().getColor(textColor));

        // The bounds' centerY is measured from the baseline and is usually negative; subtracting
        // it puts the middle of the glyphs on centerY. Example: bounds from -30 to 2 give -14, so
        // the baseline sits at centerY + 14.
        float bWidth = rect.centerY();
        if (flipText) {
            canvas.drawText(buttonText, (centerX - textHalfWidth), (centerY - bWidth), textPaint);
        } else {
            // Both branches first draw the plain label; only this branch adds the recolored
            // overlay.
            canvas.drawText(buttonText, (centerX - textHalfWidth), (centerY - bWidth), textPaint);
            // Text inside the progress area is redrawn in the fill color through a mask bitmap.
            if (maskBitmap == null || maskBitmap.getWidth() != viewWidth || maskBitmap.getHeight() != viewHeight) {
                // A new bitmap starts transparent, so only a reused one needs the CLEAR pass below
                // to wipe the previous frame.
                maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);

            } else {
                textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                maskCanvas.drawPaint(textPaint);
                textPaint.setXfermode(null);
            }

            textPaint.setColor(getResources().getColor(textColor));
            // The mask gets the label in textColor; the SRC_IN rectangle then repaints only the
            // text pixels under the filled width in progressFillColor, while text outside it keeps
            // textColor and matches the plain label.
            maskCanvas.drawText(buttonText, (centerX - textHalfWidth), (centerY - bWidth), textPaint);
            textPaint.setXfermode(textXfermode);
            textPaint.setColor(getResources().getColor(progressFillColor));
            RectF rectf = new RectF(0, 0, viewWidth * progressRatio, viewHeight);
            maskCanvas.drawRect(rectf, textPaint);
            // Drawing the mask over the plain label makes the glyphs change color exactly at the
            // edge of the fill.
            canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, null);
            // Clears the transfer mode so later measuring and drawing with textPaint behave
            // normally.
            textPaint.setXfermode(null);

        }

    }


    /**
     * Builds the fill, text and shimmer paints; setBtnStyle calls it after setting gradientColors,
     * because the gradient resolves those ids here.
     */
    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setTextSize(DisplayUtils.spToPx(GlobalConfig.getContext(), 17));
        fillPaint.setTypeface(Typeface.MONOSPACE);
        // drawText uses this SRC_IN mode to keep only the text pixels when it paints the fill
        // color onto the mask.
        textXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        /*
         * Shimmer Effect
         */

        shimmerWidth = DisplayUtils.dpToPx(SHIMMER_WIDTH_DP);
        // The shimmer starts fully left of the view and slides in.
        shimmerOffset = -shimmerWidth;

        // The gradient spans exactly one shimmer width, matching the rectangle drawn in
        // drawProgress.
        LinearGradient gradient = new LinearGradient(0, 0, shimmerWidth, 0, new int[]{
                ContextCompat.getColor(GlobalConfig.getContext(), gradientColors[0]),
                ContextCompat.getColor(GlobalConfig.getContext(), gradientColors[1])}, null, Shader.TileMode.CLAMP);

        shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shimmerPaint.setStyle(Paint.Style.FILL);
        shimmerPaint.setShader(gradient);

    }

    /**
     * Both attributes fall back to 12 px when absent; recycle sits in finally so the TypedArray is
     * released even if a read throws.
     */
    private void readAttributes(AttributeSet attrs) {
        final TypedArray attr = getContext().obtainStyledAttributes(attrs,
                R.styleable.DetailProgressBar);
        try {
            textSize = (int) attr.getDimension(R.styleable.DetailProgressBar_textSize, 12.0f);
            progressRadius = (int) attr.getDimension(R.styleable.DetailProgressBar_progressradius, 12.0f);
        } finally {
            attr.recycle();
        }
    }

    /**
     * Restores only the default text color and background ids; label, progress and flags stay
     * unchanged, and nothing is redrawn until the next invalidate.
     */
    private void resetColors() {
        backgroundRes = defaultBackgroundRes;
        textColor = defaultTextColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // drawProgress sets progressRatio before drawText uses it.
        drawProgress(canvas);
        drawText(canvas, flipText);


        // Invalidating from inside onDraw forms the animation loop; it ends when a status update
        // clears animating.
        if (animating) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        // A new rectangle is made only when the measured size changes.
        if ((progressRect == null) || (w != viewWidth) || (h != viewHeight)) {
            progressRect = new RectF(0, 0, w, h);

        }

        this.viewWidth = w;
        centerX = viewWidth / 2;
        this.viewHeight = h;
        centerY = viewHeight / 2;
    }

    /**
     * Assigns every color and drawable id, then calls resetColors and initPaints; gradientColors
     * must be set before initPaints resolves it. Resume and progress states share one background
     * drawable.
     */
    public void setBtnStyle(int modeNormal) {
        defaultBackgroundRes = R.drawable.bg_shape_solid_blue;
        resumeBackgroundRes = progressBackgroundRes = R.drawable.bg_horizontal_list_shape_blue;
        disabledBackgroundRes = R.drawable.bg_shape_disable_btn;
        installBackgroundRes = R.drawable.bg_shape_solid_green;

        defaultTextColor = R.color.white;
        resumeColor = R.color.color_new_blue;
        disabledTextColor = R.color.gray80;
        installTextColor = R.color.white;
        installColor = R.color.color_new_blue;
        pausedColor = R.color.color_blue_border;
        normalColor = R.color.color_blue_border;

        progressFillColor = R.color.white;
        gradientColors = new int[]{R.color.acceleration_ball_wave_front_end_blue, R.color.acceleration_ball_wave_front_start_blue};

        resetColors();
        initPaints();
    }

    public void setDownloadText(String text) {
        // Keeps the current colors and background but resets progress to 0 and sets flipText, so
        // the label is drawn in one color with no fill.
        applyState(true, text, textColor, backgroundRes, 0, true);
    }

    public void setDownloadText(int resStr) {
        String text = GlobalConfig.getContext().getString(resStr);
        applyState(true, text, textColor, backgroundRes, 0, true);

    }

    public void reset() {

        resetColors();
    }


    /**
     * Here progress is a percent from 0 to 100: 45.6 gives the label "45.6%" and a stored progress
     * of 4560. An unlisted status keeps the "下载" label, default colors and zero progress.
     */
    public void setDownloadStatus(int status, double progress) {
        String msg = "下载";
        double percent = progress;
        int process = 0;
        // Each call resets the flags and colors first, so no status inherits the shimmer, paused
        // color or flip from the previous one.
        paused = false;
        backgroundRes = defaultBackgroundRes;
        textColor = defaultTextColor;
        flipText = false;
        animating = false;
        switch (status) {
            case 192:
                animating = true;
                msg = String.format("%.1f", percent) + "%";
                process = (int) (percent * 100);
                break;
            case 193:
                paused = true;
                msg = "继续";
                textColor = resumeColor;
                backgroundRes = resumeBackgroundRes;
                process = (int) (percent * 100);
                break;
            case 200:
                // flipText makes the label draw without the mask overlay.
                flipText = true;
                msg = "安装";
                textColor = installTextColor;
                backgroundRes = installBackgroundRes;
                process = 0;
                break;
            case 196:
                msg = "直接下载";
                process = 0;
                break;
            case 194:
                msg = "重试";
                process = 0;
                break;
            case 602:
                flipText = true;
                msg = "打开";
                process = 0;
                break;
        }

        applyState(true, msg, textColor, backgroundRes, process, flipText);
    }

    public String getText() {
        return buttonText;
    }

    /**
     * Applies state from every setter in one place: an empty or null text keeps the previous
     * label, and a background id of 0 or less falls back to the solid blue shape.
     */
    private void applyState(boolean enabled, String text, int textColor,
                            int backgroundResId, int percentValue, boolean flip) {
        setEnabled(enabled);
        if (!TextUtils.isEmpty(text)) {
            this.buttonText = text;
        }
        this.textColor = textColor;
        this.backgroundRes = backgroundResId;
        this.progress = percentValue;
        this.flipText = flip;

        if (backgroundResId > 0) {
            setBackgroundResource(backgroundResId);
        } else {
            /** Default for solid blue shape */
            setBackgroundResource(R.drawable.bg_shape_solid_blue);
        }
        invalidate();
    }

    /**
     * Updates text, colors and progress from the state of the task
     */
    @Override
    public void showStatus(DownloadTask3 task) {
        // Starts from the current label, so a status with no branch below keeps its text.
        String msg = buttonText;
        int process = 0;
        paused = false;
        backgroundRes = defaultBackgroundRes;
        textColor = defaultTextColor;
        // Defaults to true here, unlike setDownloadStatus, so a status with no branch below draws
        // a one-color label.
        flipText = true;
        animating = false;
        boolean buttonStatus = true;
        // With no task, the current progress is kept and the colors return to their defaults.
        if (task == null) {
            applyState(buttonStatus, msg, textColor, backgroundRes, progress, false);
            return;
        }
        // task.progress is a fraction: 0.456 gives a percent of 45.6, the label "45.6%" and a
        // process of 4560.
        double percent = task.progress * 100;

        switch (task.status) {
            case 192:
            case 197:
                flipText = false;
                animating = true;
                msg = String.format("%.1f", percent) + "%";
                process = (int) (percent * 100);
                textColor = installColor;
                backgroundRes = progressBackgroundRes;
                break;
            case 193:
                flipText = false;
                paused = true;
                msg = "继续";
                textColor = resumeColor;
                backgroundRes = resumeBackgroundRes;
                process = (int) (percent * 100);
                break;
            case 200:
            case 603:
                flipText = true;
                InstalledApp intallApp = InstalledAppManager.getInstanceWithContext(getContext()).getInstalledApp(task.checksum);
                // 未安装，说明需要安装
                if (intallApp == null) {
                    // The install label appears only when the file path is non-empty and the file
                    // exists; otherwise the label goes back to "下载".
                    if(!TextUtils.isEmpty(task.fileName) && new File(task.fileName).exists()){
                        msg = "安装";
                        textColor = installTextColor;
                        backgroundRes = installBackgroundRes;
                        process = 0;
                    }else{
                        msg = "下载";
                        flipText = false;
                        process = 0;
                    }
                } else {
                    // 已安装旧版本，说明需要更新
                    if (task.channelId > intallApp.versionCode) {
                        if(!TextUtils.isEmpty(task.fileName) && new File(task.fileName).exists()){
                            msg = "安装";
                            textColor = installTextColor;
                            backgroundRes = installBackgroundRes;
                            process = 0;
                        }else{
                            msg = "升级";
                            process = 0;
                        }
                    } else {
                        msg = "打开";
                        process = 0;
                    }
                }
                break;
            case 0:
            case 190:
                flipText = false;
                msg = "等待中";
                process = (int) (percent * 100);
                break;
            case 490:
                // Returns before applyState, so the label, background and progress on screen stay
                // the same, though the fields reset above still affect the next draw.
                return;
            case 601:
                // Disables the button and shows it with the disabled colors.
                buttonStatus = false;
                msg = "安装中";
                textColor = disabledTextColor;
                backgroundRes = disabledBackgroundRes;
                flipText = true;
                process = 0;
                break;
            case 600:
                buttonStatus = false;
                msg = "检测中";
                textColor = disabledTextColor;
                backgroundRes = disabledBackgroundRes;
                flipText = true;
                progress = 0;
                // applyState overwrites progress with this value, so the bar fills completely in
                // normalColor, since paused is false, under a one-color label.
                process = MAX_PROGRESS;
                break;
            case 196:
                msg = "直接下载";
                process = 0;
                break;
            case 194:
                flipText = false;
                msg = "重试";
                process = (int) (percent * 100);
                break;
            case 602:
                flipText = true;
                // Looks the app up again; if it is not installed, the button offers to download
                // instead of open.
                if (InstalledAppManager.getInstanceWithContext(getContext()).getInstalledApp(task.checksum) == null) {
                    flipText = false;
                    msg = "下载";
                } else {
                    msg = "打开";
                }
                process = 0;
                break;
        }
        applyState(buttonStatus, msg, textColor, backgroundRes, process, flipText);
    }

    @Override
    public void setLeftTime(String leftTime) {
    }

    @Override
    public void showCurrentSize(String sizeText) {
    }

    @Override
    public void showProgress(float progress) {
    }

    @Override
    public void showSpeed(String speedText) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public String getViewText() {
        // Returns the label currently shown, as set by the last applyState call.
        return getText();
    }
}
