/*
 * Variant of Ptr2345Header whose refresh-complete callback can show caller-supplied success text
 * in place of the fixed text; everything else is inherited. setRefreshCompleteText must be called
 * before the complete callback for the text to appear.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.R;
import com.zenretec.ui.widget.pulltorefresh.PtrFrameLayout;

public class PtrInfoStreamHeader extends Ptr2345Header {

    public PtrInfoStreamHeader(Context context) {
        super(context);
    }
    private String refreshCompleteText;

    public PtrInfoStreamHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrInfoStreamHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        this.hideArrow();
        this.rotateView.clearAnimation();
        this.progressView.setVisibility(View.GONE);
        // Same as the parent's branches except the success text, which falls back to the fixed
        // string while no custom text is stored.
        if (completeStatus != COMPLETE_STATUS_NO_NETWORK) {
            rotateView.setScaleType(ImageView.ScaleType.CENTER);
            setRotateAlpha(1f);
            rotateView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_finish));
            titleView.setText(TextUtils.isEmpty(refreshCompleteText)?"刷新成功":refreshCompleteText);
        } else {
            rotateView.setScaleType(ImageView.ScaleType.CENTER);
            rotateView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_disable));
            titleView.setText("网络不给力");
        }
        this.rotateView.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
    }
    /**
     * Null or empty input is ignored, so stored text can be replaced but never cleared back to the
     * default.
     */
    public void setRefreshCompleteText(String refreshCompleteText) {
        if (!TextUtils.isEmpty(refreshCompleteText)) {
            this.refreshCompleteText = refreshCompleteText;
        }
    }
}
