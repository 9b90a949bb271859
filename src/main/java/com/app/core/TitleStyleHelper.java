/*
 * Styles a tag label from an integer type. Codes 1, 2, 4, 5 and 6 each set fixed text and a
 * background drawable and show the label. Any other code hides it, and a null view is ignored.
 */
package com.app.core;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;

public class TitleStyleHelper {
    /**
     * 按类型设置标签文字和背景，未知类型时隐藏标签
     */
    public static void applyTitleStyle(int type, TextView tipView) {
        if (tipView == null) return;
        switch (type) {
            case 1:
                tipView.setText("新品");
                tipView.setBackgroundResource(R.drawable.new_title);
                // Each shown case sets VISIBLE explicitly, because a view hidden by an earlier
                // call with another type would otherwise stay GONE.
                tipView.setVisibility(View.VISIBLE);
                break;
            case 2:
                tipView.setText("首发");
                tipView.setBackgroundResource(R.drawable.first_title);
                tipView.setVisibility(View.VISIBLE);
                break;
            case 4:
                tipView.setText("精品");
                tipView.setBackgroundResource(R.drawable.special_title);
                tipView.setVisibility(View.VISIBLE);
                break;
            case 5:
                tipView.setText("热门");
                tipView.setBackgroundResource(R.drawable.hot_title);
                tipView.setVisibility(View.VISIBLE);
                break;
            case 6:
                tipView.setText("热搜");
                tipView.setBackgroundResource(R.drawable.trend_title);
                tipView.setVisibility(View.VISIBLE);
                break;
            default:
                // Hiding leaves the text and background from any earlier call in place.
                tipView.setVisibility(View.GONE);
                break;
        }
    }
}
