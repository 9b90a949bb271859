/*
 * Settings screen with one switch for recommended ads, stored through `SettingUtils` under
 * `RECOMMEND_ADS_SWITCH`. The icon is set from the stored value on creation. A tap on the content
 * row flips the stored value and the icon together. Only the row has a click listener, not the
 * icon itself.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.core.ActivityTracker2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * 广告推荐设置界面
 */
public class RecommendSettingActivity extends ImmersiveActivity implements View.OnClickListener {

    private ImageView toggleIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_settings);

        toggleIcon = findViewById(R.id.iv_recommend_ads);

        // Must run after `toggleIcon` is bound, because it sets the icon's selected state.
        loadAdsSwitch();

        View toggleView = findViewById(R.id.ll_recommend_ads_content);
        toggleView.setOnClickListener(this);

    }

    private void loadAdsSwitch() {
        // Defaults to false, so the switch shows off until it has been set once.
        boolean switchOn = SettingUtils.getSetting(ActivityTracker2.getContext(), SettingUtils.SETTING
                .RECOMMEND_ADS_SWITCH, false);
        toggleIcon.setSelected(switchOn);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recommend_ads_content:
                boolean nowState = !toggleIcon.isSelected();
                // The new value is saved before the icon changes; both come from the same
                // `nowState`, so they stay in step.
                SettingUtils.setSetting(ActivityTracker2.getContext(), SettingUtils.SETTING
                        .RECOMMEND_ADS_SWITCH, nowState);
                toggleIcon.setSelected(nowState);
                break;
        }
    }
}
