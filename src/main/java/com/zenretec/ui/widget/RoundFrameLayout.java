/*
 * Frame layout that clips everything its children draw to a rounded rectangle covering the view.
 * The rectangle follows the view size from onSizeChanged. Whenever a setter runs,
 * updateCornerRadii rebuilds the radius array, taking a single uniform radius when one is set and
 * the four per-corner radii otherwise. dispatchDraw rebuilds the clip path from both on every
 * draw.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.app.core.DisplayUtils;

public class RoundFrameLayout extends FrameLayout {
    /**
     * Eight values in the x/y pairs Path.addRoundRect expects, one pair per corner in the order
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] cornerRadii;
    private RectF rect;
    private Path clipPath;
    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;
    private int viewWidth;
    private int viewHeight;
    private Context context;

    public RoundFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A positive cornerRadius wins over the four per-corner fields; at 0, each corner uses its own
     * field, and corners whose setters were never called stay square.
     */
    private void updateCornerRadii() {
        int i;
        if (this.cornerRadius > 0) {
            for(i = 0; i < this.cornerRadii.length; ++i) {
                this.cornerRadii[i] = (float)this.cornerRadius;
            }
        } else {
            this.cornerRadii[0] = this.cornerRadii[1] = (float)this.topLeftRadius;
            this.cornerRadii[2] = this.cornerRadii[3] = (float)this.topRightRadius;
            this.cornerRadii[4] = this.cornerRadii[5] = (float)this.bottomRightRadius;
            this.cornerRadii[6] = this.cornerRadii[7] = (float)this.bottomLeftRadius;
        }

    }


    /**
     * Per-corner setters pass true to clear the uniform radius, which would otherwise keep
     * overriding them. After setCornerRadius(8) then setCornerTopLeftRadius(12), only the top-left
     * corner is rounded unless the other corner setters were also called.
     */
    private void refreshCorners(boolean reset) {
        if (reset) {
            this.cornerRadius = 0;
        }
        updateCornerRadii();
        this.invalidate();
    }

    private void updateRect() {
        this.rect.set(0.0F, 0.0F, (float)this.viewWidth, (float)this.viewHeight);
    }

    protected void init(Context context) {
        this.context = context;
        this.cornerRadii = new float[8];
        this.rect = new RectF();
        this.clipPath = new Path();
        updateCornerRadii();
    }

    /**
     * save and restore confine the clip to the children's drawing, so anything drawn after this
     * view is not clipped.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        this.updateRect();
    }

    public void setCornerBottomLeftRadius(int bottomLeftRadius) {
        // Each setter stores the value returned by DisplayUtils.dpToPxWithContext, not the raw
        // argument.
        this.bottomLeftRadius = DisplayUtils.dpToPxWithContext(context,bottomLeftRadius);
        this.refreshCorners(true);
    }

    public void setCornerBottomRightRadius(int bottomRightRadius) {
        this.bottomRightRadius = DisplayUtils.dpToPxWithContext(context, bottomRightRadius);
        this.refreshCorners(true);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = DisplayUtils.dpToPxWithContext(context,cornerRadius);
        this.refreshCorners(false);
    }

    public void setCornerTopLeftRadius(int topLeftRadius) {
        this.topLeftRadius = DisplayUtils.dpToPxWithContext(context,topLeftRadius);
        this.refreshCorners(true);
    }

    public void setCornerTopRightRadius(int topRightRadius) {
        this.topRightRadius = DisplayUtils.dpToPxWithContext(context,topRightRadius);
        this.refreshCorners(true);
    }

}
