/*
 * A TextView that draws its own text, centred in its bounds, using a font loaded from the app
 * assets, a white fill-and-stroke paint and, unless the first styleable attribute turns it off, a
 * drop shadow. The two-argument constructor reads that attribute in init and then calls
 * setGradientColors, which sets up the TextView's own paint and caches its font metrics. onDraw
 * depends on both paint and fontMetrics having been set this way before it runs.
 */
package com.zenretec.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.app.core.DisplayUtils;
import com.zenretec.R;

/**
 * 渐变色字体
 */
@SuppressLint("AppCompatCustomView")
public class SGTextView extends TextView {
    private Paint paint;
    Typeface typeface;
    private Paint.FontMetricsInt fontMetrics;
    Shader shader;
    private boolean shadowEnabled = true;

    public SGTextView(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attr) {
        if (context == null) return;
        typeface =
                Typeface.createFromAsset(getContext().getAssets(), "fonts/cm_main_percent2345.otf");
        // getPaint returns the TextView's own paint, so flags set here also apply to the paint
        // TextView uses when measuring.
        paint = getPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.getTheme().obtainStyledAttributes(attr, R.styleable.sgtextview, 0, 0);
        try {
            // Index 0 of the styleable array is the shadow switch, and it defaults to true when
            // the attribute is absent.
            shadowEnabled = a.getBoolean(0, true);
        } finally {
            // The finally block recycles the TypedArray even if reading it throws.
            a.recycle();
        }
    }


    /**
     * Colours are resource ids and h is in dp, converted to px for the gradient's vertical end.
     * From the constructor h is getMeasuredWidth(), which is 0 before measuring, so the gradient
     * ends at y 0.
     */
    public void setGradientColors(@ColorRes int topColor, @ColorRes int bottomColor, int h) {
        paint = getPaint();
        paint.setTypeface(typeface);

        final int[] sGradientColors = {
                ContextCompat.getColor(getContext(), topColor),
                ContextCompat.getColor(getContext(), bottomColor)
        };

        final float[] sGradientPositions = {0, 1};

        // MIRROR tiling repeats the gradient back and forth beyond its 0..h span.
        shader =
                new LinearGradient(0, 0, 0, DisplayUtils.dpToPxWithContext(getContext(), h), sGradientColors, sGradientPositions, Shader.TileMode.MIRROR);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 画笔风格用描边填充
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The current text size is read first and written back after the style changes below.
        float n = getTextSize();
        if (shadowEnabled) {
            // The blur radius is 8dp capped at 25px. For example, at density 3 it is 24px and
            // kept, and at density 3.5 it is 28px and cut to 25.
            int radius = Math.min(DisplayUtils.dpToPxWithContext(getContext(), 8), 25);
            paint.setShadowLayer(radius, 0, DisplayUtils.dpToPxWithContext(getContext(), 6),
                    ContextCompat.getColor(getContext(), R.color.color_33000000));
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_ffffffff));
        paint.setTextSize(n);
        // Cached for vertical centring in onDraw. It is not refreshed when the text size or
        // typeface changes later.
        fontMetrics = paint.getFontMetricsInt();
    }


    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
    }

    public SGTextView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
        setGradientColors(R.color.color_ffffffff, R.color.color_00ffffff, getMeasuredWidth());
    }

    /**
     * 要执行的绘制代码 Called when the view should render its content.
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();

        int contentWidth = getMeasuredWidth();
        // When the view is unmeasured, measure(0, 0) measures with an UNSPECIFIED spec to get the
        // natural width. That width is widened by twice the stroke width and fixed with setWidth.
        if (contentWidth == 0) {
            measure(0, 0);
            contentWidth = (int) (getMeasuredWidth() + paint.getStrokeWidth() * 2f);
            setWidth(contentWidth);
        }
        int contentHeight = getMeasuredHeight();
        // Centres the text horizontally. For example, a width of 200 and text 120px wide give
        // startX 40.
        float startX = (contentWidth - paint.measureText(text)) / 2f;
        // Places the top..bottom text box in the middle. For example, with height 100, top -40 and
        // bottom 10, startY is (100+40-10)/2 = 65.
        float startY =
                (contentHeight - fontMetrics.top - fontMetrics.bottom) / 2f;

        // Only this draw happens here. super.onDraw is not called, so TextView's own text
        // rendering is bypassed.
        canvas.drawText(text, startX, startY, paint);
    }
}
