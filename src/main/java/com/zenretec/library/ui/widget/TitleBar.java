/*
 * Builds a fixed-height horizontal title bar in code: a back icon, any views a subclass adds in
 * initExtraViews, a bold single-line title, then a weighted Space that pushes later children to
 * the right end. Attributes choose a light or blue mode, which sets the icon, text colors and
 * default background, and can turn on a thin line along the bottom edge. The addView override
 * restyles later ImageView and TextView children to match the bar. Clicks on the back icon or
 * title call onBackPressed when the context is an Activity.
 */
package com.zenretec.library.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.app.core.DisplayUtils;
import com.zenretec.library.R;
import com.zenretec.library.ui.widget.drawable.PressedRippleDrawable;

public class TitleBar extends LinearLayout {
    public static final int MODE_LIGHT = 0;
    public static final int MODE_BLUE = 1;
    /**
     * The addView override forces every ImageView child to this size.
     */
    public static final int ICON_WIDTH = DisplayUtils.dpToPx(40);
    public static final int ICON_HEIGHT = DisplayUtils.dpToPx(40);
    public static final int BAR_HEIGHT = DisplayUtils.dpToPx(48);
    private static final String TAG = TitleBar.class.getSimpleName();
    protected Context context;
    protected TextView titleView;
    private int titleMode;
    private CharSequence titleText;
    private int lineHeight;
    private Paint linePaint;
    private boolean lineInitialized;
    private boolean showLine;
    private ImageView backIcon;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        this.context = context;
        // Attributes are read and the array recycled before any child is built, since titleMode
        // decides the colors below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleMode = a.getInt(R.styleable.TitleBar_titleMode, MODE_LIGHT);
        titleText = a.getText(R.styleable.TitleBar_titleText);
        showLine = a.getBoolean(R.styleable.TitleBar_titleLine, false);
        Drawable background = a.getDrawable(R.styleable.TitleBar_titleBackground);
        a.recycle();

        if (showLine) {
            initLine();
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        backIcon = new ImageView(this.context);
        LayoutParams lp = new LayoutParams(ICON_WIDTH, ICON_HEIGHT);
        lp.setMargins(DisplayUtils.dpToPx(5), 0, 0, 0);
        backIcon.setScaleType(ImageView.ScaleType.CENTER);
        // backIcon also passes through the overridden addView, which applies the same size, scale
        // type and ripple again.
        ViewCompat.setBackground(backIcon, new PressedRippleDrawable());
        addView(backIcon, lp);

        // Runs after titleMode is read, so TextViews a subclass adds here get mode colors from
        // addView and sit between the icon and the title.
        initExtraViews();

        // titleView must be assigned before it is added, because addView compares each child
        // against this field to avoid restyling the title.
        titleView = new TextView(this.context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, BAR_HEIGHT);
        if (titleMode == MODE_LIGHT) {
            backIcon.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(getResources().getColor(R.color.color_text1));
        } else {
            backIcon.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }
        // A background attribute takes priority over the mode's default color.
        if (background != null) {
            ViewCompat.setBackground(this, background);
        } else {
            if (titleMode == MODE_LIGHT) {
                setBackgroundResource(R.color.white);
            } else {
                setBackgroundResource(R.color.main_blue);
            }
        }

        titleView.setText(titleText);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        lp.setMargins(DisplayUtils.dpToPx(5), 0, 0, 0);
        addView(titleView, lp);

        // Weight 1 with zero size makes the Space take the leftover width, so children added after
        // construction end up right-aligned.
        Space space = new Space(this.context);
        lp = new LayoutParams(0, 0);
        lp.weight = 1;
        addView(space, lp);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity the click does nothing.
                Context hostContext = TitleBar.this.context;
                if (hostContext instanceof Activity) {
                    ((Activity) hostContext).onBackPressed();
                }
            }
        };

        titleView.setOnClickListener(listener);
        backIcon.setOnClickListener(listener);
    }

    private void initLine() {
        // Guarded so the paint is created once however often the line is switched on; turning the
        // line off keeps the paint.
        if (lineInitialized == false) {
            lineInitialized = true;
            // ViewGroups skip onDraw unless this flag is cleared, and the bottom line is drawn
            // there.
            setWillNotDraw(false);
            linePaint = new Paint();
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
            lineHeight = DisplayUtils.dpToPx(0.5f);
        }
    }

    protected void initExtraViews() {
    }

    public void setShowLine(boolean showLine) {
        // An unchanged value returns early; otherwise a redraw is queued, which postInvalidate
        // allows from any thread.
        if (this.showLine == showLine) return;
        this.showLine = showLine;

        if (showLine) {
            initLine();
        }

        postInvalidate();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Null params go straight through with no restyling.
        if (params == null) {
            super.addView(child, index, null);
            return;
        }

        // Params are changed in place: an ImageView becomes a fixed-size icon with a ripple, and
        // any other TextView becomes a bar-height clickable text button colored for the current
        // mode.
        if (child instanceof ImageView) {
            params.width = ICON_WIDTH;
            params.height = ICON_HEIGHT;
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER);
            ViewCompat.setBackground(child, new PressedRippleDrawable());
        } else if (child instanceof TextView && child != titleView) {
            TextView tv = (TextView) child;
            tv.setBackgroundResource(R.drawable.applist_item_background);
            params.height = BAR_HEIGHT;
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setClickable(true);
            tv.setTextSize(15);
            tv.setPadding(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0);
            if (titleMode == MODE_LIGHT) {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text2));
            } else {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }

        super.addView(child, index, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showLine) {
            // Full-width band lineHeight pixels tall, flush with the bottom edge; showLine being
            // true means initLine has run, so linePaint exists.
            canvas.drawRect(0, getMeasuredHeight() - lineHeight, getMeasuredWidth(), getMeasuredHeight(), linePaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        // MATCH_PARENT and WRAP_CONTENT are both negative, so either is replaced by BAR_HEIGHT,
        // written into the caller's params object.
        if (params != null && params.height < 0) {
            //避免高度没有声明的错误
            params.height = BAR_HEIGHT;
        }
        super.setLayoutParams(params);
    }

    public void setOnTitleClickListener(View.OnClickListener onClickListener) {
        // Replaces the default back action on both the icon and the title.
        titleView.setOnClickListener(onClickListener);
        backIcon.setOnClickListener(onClickListener);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleMode(int mode) {
        // Values other than MODE_LIGHT and MODE_BLUE are ignored. Either mode resets the
        // background to its default color, replacing a background set from attributes, and
        // TextViews already added keep their earlier colors.
        if (mode == titleMode) return;

        if (mode == MODE_LIGHT) {
            titleMode = mode;
            backIcon.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
            super.setBackgroundResource(R.color.white);
        } else if (mode == MODE_BLUE) {
            titleMode = mode;
            backIcon.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.main_blue);
        }
    }
}
