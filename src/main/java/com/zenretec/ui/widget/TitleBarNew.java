/*
 * Builds a horizontal top bar with a back icon, a bold single-line title centered across the bar,
 * a trailing spacer and an optional bottom divider, colored by a light or dark mode. init reads
 * the TitleBar_New styleable attributes and then adds the three children in that order through the
 * overridden addView, which also styles icons and text items added later. By default only the back
 * icon is tied to back navigation. setOnTitleClickListener and setTitleMode change listeners and
 * colors afterwards.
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

public class TitleBarNew extends LinearLayout {
    public static final int MODE_LIGHT = 0;   //白底黑字
    public static final int MODE_DARK = 1;    //蓝底白字

    /**
     * addView forces every ImageView child to this 40dp square, and the trailing spacer's width is
     * derived from it.
     */
    public static final int ICON_WIDTH = DisplayUtils.dpToPx(40.0F);
    public static final int ICON_HEIGHT = DisplayUtils.dpToPx(40.0F);
    /**
     * Substituted by setLayoutParams for match_parent or wrap_content heights; the title and extra
     * text items also use it as their height.
     */
    public static final int BAR_HEIGHT = DisplayUtils.dpToPx(48.0F);

    protected Context context;
    protected TextView titleView;
    private ImageView backButton;
    private int mode;
    private CharSequence title;

    /**
     * Ensures initDivider creates the Paint and divider height at most once.
     */
    private boolean paintReady;
    private boolean showDivider;
    private Paint dividerPaint;
    private int dividerHeight;

    public TitleBarNew(Context context) {
        this(context, null);
    }

    public TitleBarNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context == null)
            return;

        this.context = context;
        // No bold attribute is read here, so the title is always bold.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar_New);
        mode = a.getInt(R.styleable.TitleBar_New_titleMode, MODE_LIGHT);  //默认白底黑字
        title = a.getText(R.styleable.TitleBar_New_titleText);
        showDivider = a.getBoolean(R.styleable.TitleBar_New_titleLine, false);
        Drawable bg = a.getDrawable(R.styleable.TitleBar_New_titleBackground);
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
        // Passes through the overridden addView, which reapplies the icon size, scale type and
        // ripple.
        addView(backButton, backIconParams);

        //title
        titleView = new TextView(this.context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        titleView.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BAR_HEIGHT);
        // Any non-light mode value gets the dark colors here, while setTitleMode ignores values
        // other than the two constants.
        if (mode == MODE_LIGHT) {  //白底黑字
            backButton.setImageResource(R.drawable.titlebar_back);
            titleView.setTextColor(getResources().getColor(R.color.color_text1));
        } else {                   //蓝底白字
            backButton.setImageResource(R.drawable.titlebar_back_white);
            titleView.setTextColor(getResources().getColor(R.color.white));
        }

        // A titleBackground attribute wins over the mode's background color; icon and title colors
        // still follow the mode.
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

        // Weight 1 gives the title all width left beside the back icon and spacer, so its CENTER
        // gravity centers the text within that slot.
        titleParams.weight = 1;
        titleParams.setMargins(contentMargin, 0, 0, 0);

        addView(titleView, titleParams);

        // balances the back button so the title stays centered
        View spaceView = new Space(this.context);
        // The width matches what sits left of the title: the back icon's margin, the 40dp icon and
        // the title's left margin. With 5dp margins that is 5 + 40 + 5 = 50dp on each side, so the
        // title slot is centered on the bar. Views added after this spacer upset the balance.
        LinearLayout.LayoutParams spaceParams = new LayoutParams(ICON_WIDTH + contentMargin + contentMargin, 0);
        addView(spaceView, spaceParams);

        // Only the back icon navigates back; the title has no listener until
        // setOnTitleClickListener sets one.
        View.OnClickListener backListener = v -> TitleBarNew.this.onBackClicked(v);
        backButton.setOnClickListener(backListener);
    }

    private void initDivider() {
        if (!paintReady) {
            paintReady = true;
            // ViewGroups skip onDraw by default, which would leave the divider unpainted.
            setWillNotDraw(false);
            dividerPaint = new Paint();
            dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_default_screen_bg));
            dividerHeight = DisplayUtils.dpToPx(0.5f);
        }
    }

    /**
     * With a non-Activity context the tap has no effect.
     */
    private void onBackClicked(View v) {
        if (TitleBarNew.this.context instanceof Activity) {
            ((Activity) TitleBarNew.this.context).onBackPressed();
        }
    }

    /**
     * Switching off keeps the Paint and just stops onDraw from painting; postInvalidate permits
     * calls from other threads.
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
     * ImageViews are resized to 40dp icons with a ripple. TextViews other than the title get the
     * item background, a 48dp height, 15sp text, 10dp side padding and a mode color. Null params
     * and other views pass straight through. The params are changed in place.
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
            // Paints the bottom dividerHeight pixels across the width; a measured height of 96
            // with dividerHeight 1 gives the band y 95 to 96.
            canvas.drawRect(0, getMeasuredHeight() - dividerHeight, getMeasuredWidth(), getMeasuredHeight(), dividerPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Negative heights mean match_parent or wrap_content; both become the fixed bar height,
        // and the passed object is modified.
        if (params != null && params.height < 0)
            params.height = BAR_HEIGHT;

        super.setLayoutParams(params);
    }

    /**
     * Setting the listener also makes the title tappable, which it is not by default in this bar.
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
     * Unknown values leave everything as is. Earlier extra text items keep their old color, and a
     * custom titleBackground is replaced.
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
