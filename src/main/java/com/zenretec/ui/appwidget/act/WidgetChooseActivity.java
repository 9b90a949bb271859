/*
 * Lists the home-screen widgets the user can add in a vertical RecyclerView backed by
 * WidgetChooseAdapter. It sends a "show" statistic event once the views are built, and a click on
 * the title bar closes the screen.
 */
package com.zenretec.ui.appwidget.act;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.appwidget.adapter.WidgetChooseAdapter;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class WidgetChooseActivity extends ImmersiveActivity {

    private RecyclerView recyclerView;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_choose);
        initViews();
        // This event is sent on every onCreate, including re-creation after a configuration
        // change, because savedInstanceState is not checked.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("widget")
                .setPageName("lead").build());
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the activity as its context and uses it to inflate rows and to request
        // widget pinning.
        recyclerView.setAdapter(new WidgetChooseAdapter(this));
        TitleBar titleBar = findViewById(R.id.title_widget);
        titleBar.setTitle("桌面小组件");
        // The title click finishes the activity and returns to whatever launched it.
        titleBar.setOnTitleClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }
}
