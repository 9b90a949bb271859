/*
 * Serves a settings screen with one on/off control for external picture scanning. The stored
 * preference in AppLockSettings decides the state, and the check view's selected state shows it. A
 * tap on either the content row or the check icon flips the preference and the view together. A
 * statistic event is sent only when scanning is turned off. onResume reads the preference again so
 * the check matches any change made elsewhere.
 */
package com.zenretec.ui.dumpclean.pic.external;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.AppLockSettings;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public class ExternalPicScanSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView, so it is null until the view is created, which is why onResume
     * checks it.
     */
    private ImageView checkView;

    public static ExternalPicScanSettingFragment newInstance() {
        return new ExternalPicScanSettingFragment();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The content row and the check icon share the same branch, so a tap anywhere on the row
        // toggles the setting.
        switch (v.getId()) {
            case R.id.layout_content:
            case R.id.iv_check:
                // The old value is read first, and the view and preference both receive its
                // inverse. The later check therefore sees the old value: true means scanning was
                // on and is now being switched off.
                boolean isExternalPicScanOpen = AppLockSettings.isExternalPicScanOpen();
                checkView.setSelected(!isExternalPicScanOpen);
                AppLockSettings.setExternalPicScanOpen(!isExternalPicScanOpen);
                if (isExternalPicScanOpen) {
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("close")
                            .setType("similar")
                            .setPageName("out")
                            .build());
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_external_pic_scan_setting, container, false);
        checkView = view.findViewById(R.id.iv_check);

        checkView.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before a view exists, and touching the check view then would throw.
        if (checkView != null) {
            checkView.setSelected(AppLockSettings.isExternalPicScanOpen());
        }
    }
}
