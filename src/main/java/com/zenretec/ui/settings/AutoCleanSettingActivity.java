/*
 * Settings screen with one switch for auto clean, read from and written to `AppLockSettings`. A
 * tap on the check icon or on the content row inverts the icon and saves the inverted value. Only
 * when the switch ends up on does the screen show a toast and send a statistic event.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.core.AppLockSettings;
import com.app.core.ToastUtils;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class AutoCleanSettingActivity extends ImmersiveActivity implements
        View.OnClickListener {

    private ImageView checkIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean_setting);
        findViewAndSetClick(R.id.layout_content, this);
        checkIcon = (ImageView) findViewAndSetClick(R.id.iv_check, this);
        // The initial icon state comes from the stored setting, so the first tap flips the
        // persisted value.
        checkIcon.setSelected(AppLockSettings.isAutoCleanEnabled());
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean curStatus = checkIcon.isSelected();
            checkIcon.setSelected(false);
            // After these two calls the icon holds the inverse of `curStatus`, and that same value
            // is persisted on the next line.
            checkIcon.setSelected(!curStatus);
            AppLockSettings.setAutoCleanEnabled(!curStatus,"");
            // Turning the switch off shows no toast and sends no event; only enabling does both.
            if (checkIcon.isSelected()) {
                ToastUtils.showShortToast(getResources().getString(R.string.auto_clean_is_open));

                // 统计开启自动清理事件打点
                StatisticSpec.sendNewEvent("open","autoClean","main","list");
            }
        }
    }
}
