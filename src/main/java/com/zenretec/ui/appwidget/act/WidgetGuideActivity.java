/*
 * Shows a static guide layout under a title bar whose click closes the screen. No data is loaded;
 * WidgetChooseAdapter opens it when a pin request fails.
 */
package com.zenretec.ui.appwidget.act;

import android.os.Bundle;
import android.view.View;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class WidgetGuideActivity extends ImmersiveActivity {

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_guide);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_widget);
        // There is no other listener, so finishing is the only action on this screen besides
        // system back.
        titleBar.setOnTitleClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }
}
