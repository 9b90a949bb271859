/*
 * Shows a single switch for the Wi-Fi lock setting kept by AppLockSettings. The check icon starts
 * from the stored value, and each click on the icon or its row flips both the icon and the stored
 * value.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.core.AppLockSettings;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class WifiSettingActivity extends ImmersiveActivity implements View.OnClickListener{

    @Override
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    /**
     * Its selected state mirrors the stored setting; onCreate sets it before any click can arrive.
     */
    private ImageView checkView;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            boolean isSelect = checkView.isSelected();
            checkView.setSelected(!isSelect);
            AppLockSettings.setWifiLockEnabled(!isSelect);
            // isSelect is the state before the click, so the close event is sent only when the
            // setting is being turned off.
            if (isSelect) {
                StatisticSpec.sendNewEvent("close", "wifi", "out");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        findViewAndSetClick(R.id.layout_content, this);
        checkView = (ImageView)findViewAndSetClick(R.id.iv_check, this);
        checkView.setSelected(AppLockSettings.isWifiLockEnabled());
    }
}
