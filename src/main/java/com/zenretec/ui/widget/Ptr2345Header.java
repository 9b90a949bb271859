/*
 * Header view for a pull-to-refresh frame that shows a rotating arrow, a progress view and a
 * status line, all driven by PtrUIHandler callbacks from PtrFrameLayout. initView inflates the
 * layout into this view, hides the arrow and progress, and loads the arrow drawable whose centre
 * becomes the rotation pivot. onUIRefreshPrepare restores the arrow and matrix scaling.
 * onUIPositionChange rotates the arrow and swaps the pull and release hints as the pull crosses
 * the refresh offset. onUIRefreshBegin shows progress, and onUIRefreshComplete picks a finish
 * image and text from completeStatus, which callers must set before that callback.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.TouchTracker;
import com.zenretec.R;
import com.zenretec.ui.widget.pulltorefresh.PtrFrameLayout;
import com.zenretec.ui.widget.pulltorefresh.PtrUIHandler;

public class Ptr2345Header extends FrameLayout implements PtrUIHandler {
    /**
     * Divides the pull distance before it becomes rotation, so the arrow turns a third as fast as
     * the finger moves.
     */
    private static final float DRAG_RATIO = 3.0F;
    protected ImageView rotateView;
    protected TextView titleView;
    protected View progressView;
    private Drawable arrowDrawable;
    private int duration;
    private Matrix matrix;
    private float pivotX;
    private float pivotY;
    private View headerLayout;
    /**
     * Read only by onUIRefreshComplete; it starts at 0, and every value other than
     * COMPLETE_STATUS_NO_NETWORK, including that default, gives the success look.
     */
    protected int completeStatus;
    public static final int COMPLETE_STATUS_SUCCESS = 1;
    public static final int COMPLETE_STATUS_NO_NETWORK = 2;

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public Ptr2345Header(Context context) {
        super(context);
        this.duration = 150;
        this.initView(null);
    }

    public Ptr2345Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.duration = 150;
        this.initView(attrs);
    }

    public Ptr2345Header(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.duration = 150;
        this.initView(attrs);
    }

    private void resetViews() {
        this.hideArrow();
        this.progressView.setVisibility(View.INVISIBLE);
    }

    private void showPullDownHint(PtrFrameLayout frame) {
        this.titleView.setVisibility(View.VISIBLE);
        this.setRotateAlpha(0.5F);
        if (frame != null) {
            if (frame.isPullToRefresh()) {
                this.titleView.setText("下拉刷新");
            } else {
                this.titleView.setText("下拉刷新");
            }
        }

    }

    /**
     * Does nothing for a null frame or one whose isPullToRefresh is true; otherwise it shows the
     * release text and raises the arrow to full opacity.
     */
    private void showReleaseHint(PtrFrameLayout frame) {
        if (frame != null && !frame.isPullToRefresh()) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText("释放刷新");
            this.setRotateAlpha(1.0F);
        }
    }

    private void loadArrowDrawable() {
        this.arrowDrawable = this.getResources().getDrawable(R.drawable.refresh_wheel_arrow);
        this.updatePivot(this.arrowDrawable);
    }

    /**
     * With deltaY 300 the scaled delta is round(-300 / 3) = -100, and with a 200-pixel header the
     * angle factor is 100 / 200 = 0.5, which rotateArrow turns into 45 degrees. A scaled delta of
     * zero leaves the last rotation in place.
     */
    private void updateRotation(int deltaY) {
        int refreshHeight = this.getHeaderSize();
        int scaledDelta = Math.round((float) (-deltaY) / DRAG_RATIO);
        if (scaledDelta != 0) {
            float angle = (float) Math.abs(scaledDelta) / (float) refreshHeight;
            this.rotateArrow(angle);
        }
    }

    /**
     * A factor of 1.0 is a quarter turn about the drawable's centre; the matrix only shows while
     * onUIRefreshPrepare has put the image view in MATRIX scale type.
     */
    private void rotateArrow(float angle) {
        float degrees = angle * 90.0F;
        this.matrix.setRotate(degrees, this.pivotX, this.pivotY);
        this.rotateView.setImageMatrix(this.matrix);
    }

    private int getHeaderSize() {
        return this.headerLayout != null ? this.headerLayout.getHeight() : 0;
    }

    protected void hideArrow() {
        this.rotateView.setVisibility(View.INVISIBLE);
    }

    /**
     * The layout is attached to this view, so the returned root is this view and the lookups
     * search its children. resetViews must follow the lookups because it uses rotateView and
     * progressView.
     */
    protected void initView(AttributeSet attrs) {
        TypedArray arr = this.getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            // ptr_rotate_ani_time overrides the default of 150. The attribute set may be null
            // from the one-argument constructor.
            this.duration = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, this.duration);
            arr.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View rotateContainer = inflater.inflate(R.layout.ptr_2345_header, this);
        this.rotateView = rotateContainer.findViewById(R.id.ptr_classic_header_rotate_view);
        this.headerLayout = rotateContainer.findViewById(R.id.header_layout);
        this.titleView = rotateContainer.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        this.progressView = rotateContainer.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        this.resetViews();
        this.matrix = new Matrix();
        this.rotateView.setImageMatrix(this.matrix);
        this.loadArrowDrawable();
    }

    /**
     * A 48 by 48 drawable gives a pivot of (24, 24); a null drawable keeps the previous pivot.
     */
    public void updatePivot(Drawable rotateDrawable) {
        if (rotateDrawable != null) {
            this.pivotX = Math.round((float) rotateDrawable.getIntrinsicWidth() / 2.0F);
            this.pivotY = Math.round((float) rotateDrawable.getIntrinsicHeight() / 2.0F);
        }

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, TouchTracker ptrIndicator) {
        if (frame != null && ptrIndicator != null) {
            int offsetToRefresh = frame.getOffsetToRefresh();
            int currentPos = ptrIndicator.getPosition();
            int lastPos = ptrIndicator.getPreviousPosition();
            // The current position is passed as deltaY, so the angle follows the total pull
            // distance, not the step since the last event.
            this.updateRotation(currentPos);
            // Hints change only on the move that crosses offsetToRefresh while the finger is down
            // and status is 2. With an offset of 120, going from 130 to 110 restores the pull hint
            // and going from 110 to 130 shows the release hint; landing exactly on 120 triggers
            // neither.
            if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
                if (isUnderTouch && status == 2) {
                    this.showPullDownHint(frame);
                }
            } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh && isUnderTouch && status == 2) {
                this.showReleaseHint(frame);
            }
        }

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        this.hideArrow();
        this.progressView.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        this.hideArrow();
        this.rotateView.clearAnimation();
        this.progressView.setVisibility(View.GONE);
        // The no-network branch keeps whatever alpha the pull left. CENTER scaling makes the image
        // view ignore the rotation matrix, so the icon is not drawn turned.
        if (completeStatus != COMPLETE_STATUS_NO_NETWORK) {
            rotateView.setScaleType(ImageView.ScaleType.CENTER);
            setRotateAlpha(1f);
            rotateView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_finish));
            titleView.setText("刷新成功");
        } else {
            rotateView.setScaleType(ImageView.ScaleType.CENTER);
            rotateView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_disable));
            titleView.setText("网络不给力");
        }
        this.rotateView.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        this.progressView.setVisibility(View.INVISIBLE);
        // Undoes what onUIRefreshComplete changed, so rotateArrow's matrix applies to the arrow
        // again.
        this.rotateView.setImageDrawable(this.arrowDrawable);
        this.rotateView.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        this.setRotateAlpha(0.5F);
        this.rotateView.setScaleType(ImageView.ScaleType.MATRIX);
        if (frame != null) {
            if (frame.isPullToRefresh()) {
                this.titleView.setText("下拉刷新");
            } else {
                this.titleView.setText("下拉刷新");
            }
        }

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        this.resetViews();
    }

    protected void setRotateAlpha(float alpha) {
        if (this.rotateView != null) {
            this.rotateView.setAlpha(alpha);
        }
    }
}
