/*
 * Shows one permission group from scan task 10: its title, its description, the number of apps in
 * it and a list of those apps. launch passes the group's permission type as an int extra. onCreate
 * resolves that type to a group before initViews fills the views, because initViews reads the
 * group field.
 */
package com.zenretec.ui.apppermissionclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.ScanManager;
import com.app.core.PermissionScanResult;
import com.app.core.ScanGroup;
import com.app.core.AppContextHolder;
import com.zenretec.R;
import com.zenretec.ui.apppermissionclean.adapter.AppPermissionGroupAdapter;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

import java.util.ArrayList;

public class AppPermissionGroupActivity extends ImmersiveActivity {

    private static final String EXTRA_TYPE = "type";
    private RecyclerView contentList;
    private TitleBar titleBar;
    private TextView contentText;
    private TextView appNumText;
    private ScanGroup group;

    private void loadGroupFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // -1 marks a missing extra. In that case, or when no group matches, group stays null.
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        if (type == -1) {
            return;
        }

        IScanResult scanResult = ScanManager.getScanResult(10);
        if (!(scanResult instanceof PermissionScanResult)) {
            return;
        }

        ArrayList<ScanGroup> groups = ((PermissionScanResult) scanResult).getScanGroups();
        if (groups == null) {
            return;
        }

        for (ScanGroup scanGroup : groups) {
            if (scanGroup == null) {
                continue;
            }
            // The extra is compared with permissionType, and the first match wins.
            if (scanGroup.permissionType != type) {
                continue;
            }
            group = scanGroup;
            break;
        }
    }

    private void initViews() {

        contentList = findViewById(R.id.rv_content);
        titleBar = findViewById(R.id.title_bar_layout);
        contentText = findViewById(R.id.tv_content);
        appNumText = findViewById(R.id.tv_app_num);

        // With no group, the layout's own defaults stay on screen and no adapter is set. The same
        // holds when the group has no item list.
        if (group != null) {

            titleBar.setTitle(group.title);
            contentText.setText(group.description);

            if (group.items != null) {

                // The app count is the argument of the app_permission_opened_num string, so a
                // group with three items supplies 3.
                appNumText.setText(AppContextHolder.getContext().getString(R.string.app_permission_opened_num, group.items.size()));

                contentList.setLayoutManager(new LinearLayoutManager(this));
                AppPermissionGroupAdapter adapter = new AppPermissionGroupAdapter(this, group.items);
                contentList.setAdapter(adapter);
            }
        }
    }

    /**
     * Takes an Activity rather than any Context, so no new-task flag is set, and a null activity
     * does nothing.
     */
    public static void launch(int type, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AppPermissionGroupActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_permission_group);
        loadGroupFromIntent();
        initViews();
    }
}
