/*
 * Shows a single toggle for charging alerts. In onCreate the check icon's selected state is set
 * from AppLockSettings. A click on either the icon or the content row flips both the icon and the
 * stored setting.
 */
package com.zenretec.ui.power.charging;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.core.AppLockSettings;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class ChargingSettingActivity extends ImmersiveActivity implements View.OnClickListener{

    private ImageView checkIcon;

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.layout_content:
                // selected is the state before the click, so a "close" statistics event is sent
                // only when the alert goes from enabled to disabled.
                boolean selected = checkIcon.isSelected();
                checkIcon.setSelected(!selected);
                AppLockSettings.setChargingAlertEnabled(!selected);
                if (selected) {
                    StatisticSpec.sendNewEvent("close", "charging", "out");
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_setting);
        findViewAndSetClick(R.id.layout_content, this);
        checkIcon = (ImageView) findViewAndSetClick(R.id.iv_check, this);
        checkIcon.setSelected(AppLockSettings.isChargingAlertEnabled());
    }
}
