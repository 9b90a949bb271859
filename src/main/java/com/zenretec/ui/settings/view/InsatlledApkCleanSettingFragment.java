/*
 * Shows a single check icon that toggles the installed-APK clean option stored in AppLockSettings.
 * A tap on either the icon or the whole content row flips the stored flag and the icon together,
 * and onResume redraws the icon from the stored flag.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.AppLockSettings;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;

public class InsatlledApkCleanSettingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView checkIcon;

    public static InsatlledApkCleanSettingFragment newInstance() {
        return new InsatlledApkCleanSettingFragment();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // The old value decides both new states: if it was on, the icon and the setting become
            // off and a close event is sent; turning on sends no event.
            boolean appLockFlag = AppLockSettings.isInstalledApkCleanEnabled();
            checkIcon.setSelected(!appLockFlag);
            AppLockSettings.setInstalledApkCleanEnabled(!appLockFlag);
            AppLockSettings.applyChanges();
            if (appLockFlag) {
                StatisticSpec.sendNewEvent("close", "apkClean", "out");
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_setting_install_apk_clean, viewGroup, false);
        checkIcon = inflate.findViewById(R.id.iv_check);
        checkIcon.setOnClickListener(this);
        inflate.findViewById(R.id.layout_content).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageView imageView = checkIcon;
        // checkIcon stays null until onCreateView runs, hence the check.
        if (imageView != null) {
            imageView.setSelected(AppLockSettings.isInstalledApkCleanEnabled());
        }
    }
}
