/*
 * Builds a horizontal bar for the top of a screen: a back icon, optional views from addExtraViews,
 * a single-line title and a weighted filler, colored by a light or dark mode, with an optional
 * divider line along the bottom. Both constructors run init, which reads the TitleBar styleable
 * attributes and then adds the children in that order. Every child in init goes through the
 * overridden addView, which resizes icons and styles extra text items. The mode chosen in init
 * sets the initial colors and the color of text items added later; setTitleMode switches it
 * afterwards.
 */
package com.zenretec.ui.widget;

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
import com.zenretec.R;
import com.zenretec.library.ui.widget.Space;
import com.zenretec.library.ui.widget.drawable.PressedRippleDrawable;

public class TitleBar extends LinearLayout {
    public static final int MODE_LIGHT = 0;   //白底黑字
    public static final int MODE_DARK = 1;    //蓝底白字

    /**
     * addView forces every ImageView child to this 40dp square, overwriting any width or height
     * the caller passed.
     */
    public static final int ICON_WIDTH = DisplayUtils.dpToPx(40.0F);
    public static final int ICON_HEIGHT = DisplayUtils.dpToPx(40.0F);
    /**
     * setLayoutParams substitutes this for match_parent or wrap_content heights, and the title and
     * extra text items take it as their own height.
     */
    public static final int BAR_HEIGHT = DisplayUtils.dpToPx(48.0F);

    private static final String TAG = "TitleBar";

    protected Context context;
    protected TextView titleView;
    private ImageView backButton;
    private int mode;
    private CharSequence title;
    /**
     * Starts true, and field initializers run before init, so a missing titleBold attribute leaves
     * the title bold.
     */
    private boolean boldTitle = true;

    /**
     * Guards initDivider so the Paint and the divider height are created at most once, however
     * often the divider is switched on.
     */
    private boolean paintReady;
    private boolean showDivider;
    private Paint dividerPaint;
    private int dividerHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * The order of addView calls fixes the row as back icon, extra views, title, filler. A
     * subclass hooking addExtraViews therefore finds the back icon already added but titleView
     * still null.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null)
            return;

        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        mode = a.getInt(R.styleable.TitleBar_titleMode, MODE_LIGHT);  //默认白底黑字
        title = a.getText(R.styleable.TitleBar_titleText);
        showDivider = a.getBoolean(R.styleable.TitleBar_titleLine, false);
        boldTitle = a.getBoolean(R.styleable.TitleBar_titleBold, boldTitle);
        Drawable bg = a.getDrawable(R.styleable.TitleBar_titleBackground);
        a.recycle();

        if (showDivider)
            initDivider();

        int contentMargin = DisplayUtils.dpToPx(5.0F);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        //back button
        backButton = new ImageView(this.context);
        LinearLayout.LayoutParams backIconParams = new LinearLayout.LayoutParams(ICON_WIDTH, ICON_HEIGHT);
        backIconParams.setMargins(contentMargin, 0, 0, 0);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(backButton, new PressedRippleDrawable());
        // Routed through the overridden addView, which applies the icon size, center scale type
        // and a ripple background again.
        addView(backButton, backIconParams);

        // titleView is still null here, so any TextView a subclass adds is styled as a text item
        // rather than skipped as the title.
        addExtraViews();

        //title
        titleView = new TextView(this.context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (boldTitle) {
            titleView.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));
        }

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BAR_HEIGHT);
        // Any mode value other than MODE_LIGHT takes the dark branch here, whereas setTitleMode
        // ignores values other than the two constants.
        if (mode == MODE_LIGHT) {  //白底黑字
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(getResources().getColor(R.color.color_text1));
        } else {                   //蓝底白字
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }

        // A titleBackground attribute replaces the mode's default background, but the icon and
        // text colors still follow the mode.
        if (bg != null) {
            ViewCompat.setBackground(this, bg);
        } else {
            if (mode == MODE_LIGHT) {
                setBackgroundResource(R.color.white);
            } else {
                setBackgroundResource(R.color.main_blue);
            }
        }

        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleParams.setMargins(contentMargin, 0, 0, 0);

        addView(titleView, titleParams);

        //spacing
        Space space = new Space(this.context);
        // Zero width with weight 1 lets the filler absorb all leftover width, keeping the title
        // packed beside the back icon and pushing any later child to the right edge.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 0);
        spaceParams.weight = 1;
        addView(space, spaceParams);

        // A tap on the title or the back icon triggers the Activity's back handling; with a
        // non-Activity context the tap does nothing.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TitleBar.this.context instanceof Activity) {
                    ((Activity) TitleBar.this.context).onBackPressed();
                }
            }
        };
        titleView.setOnClickListener(backListener);
        backButton.setOnClickListener(backListener);
    }

    private void initDivider() {
        if (!paintReady) {
            paintReady = true;
            // A ViewGroup skips onDraw by default, so without this the divider would never be
            // painted.
            setWillNotDraw(false);
            dividerPaint = new Paint();
            dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
            dividerHeight = DisplayUtils.dpToPx(0.5f);
        }
    }

    /** Hook for subclasses to add views between the back button and the title. */
    protected void addExtraViews() {

    }

    /**
     * Turning the divider off keeps the Paint and only makes onDraw skip it; postInvalidate allows
     * calls from off the UI thread.
     */
    public void setShowDivider(boolean show) {
        if (showDivider == show)
            return;

        showDivider = show;

        if (showDivider)
            initDivider();

        postInvalidate();
    }

    /**
     * ImageViews become 40dp icons with a ripple. TextViews other than the title get the item
     * background, a 48dp height, 15sp text, 10dp side padding and a color from the current mode.
     * Other views, and calls with null params, pass through unchanged. The params object is
     * modified in place.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (params == null) {
            super.addView(child, index, null);
            return;
        }

        if (child instanceof ImageView) {  //icon

            params.width = ICON_WIDTH;
            params.height = ICON_HEIGHT;

            ImageView icon = (ImageView) child;
            icon.setScaleType(ImageView.ScaleType.CENTER);
            ViewCompat.setBackground(icon, new PressedRippleDrawable());

        } else if (child instanceof TextView && child != titleView) {  //text

            TextView text = (TextView) child;
            text.setBackgroundResource(R.drawable.applist_item_background);

            params.height = BAR_HEIGHT;

            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setClickable(true);
            text.setTextSize(15);
            text.setPadding(DisplayUtils.dpToPx(10.0F), 0, DisplayUtils.dpToPx(10.0F), 0);

            if (mode == MODE_LIGHT) {
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text2));
            } else {
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
        }

        super.addView(child, index, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // Fills the bottom dividerHeight pixels across the full width; with a measured height
            // of 96 and a dividerHeight of 1, the rectangle spans y 95 to 96.
            canvas.drawRect(0, getMeasuredHeight() - dividerHeight, getMeasuredWidth(), getMeasuredHeight(), dividerPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Negative heights are the match_parent and wrap_content constants, so either becomes the
        // fixed bar height; the caller's params object is changed.
        if (params != null && params.height < 0)
            params.height = BAR_HEIGHT;

        super.setLayoutParams(params);
    }

    /**
     * One listener replaces the default back handling on both the title and the back icon.
     */
    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only the back icon, the title color and the background change. Extra text items keep the
     * color they got when added, and a custom titleBackground is replaced by the mode's default.
     */
    public void setTitleMode(int mode) {
        if (mode == this.mode) {
            return;
        }

        if (mode == MODE_LIGHT) {
            this.mode = mode;
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text1));
            super.setBackgroundResource(R.color.white);
        } else if (mode == MODE_DARK) {
            this.mode = mode;
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            super.setBackgroundResource(R.color.main_blue);
        }
    }
}
