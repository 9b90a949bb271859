/*
 * Shows a single on/off option for timed-clean notifications, with the value stored through
 * AppLockSettings. A tap on the check icon or on the whole content row flips the stored value.
 * onResume reads the value again, so the icon matches the stored state each time the fragment
 * comes back.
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

public class TimingCleanNotifySettingFragment extends BaseFragment implements View.OnClickListener {
    private ImageView checkIcon;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timing_clean_notify_setting, container, false);
        this.checkIcon = view.findViewById(R.id.iv_check);
        this.checkIcon.setOnClickListener(this);
        view.findViewById(R.id.layout_content).setOnClickListener(this);
        return view;
    }

    public static TimingCleanNotifySettingFragment newInstance() {
        return new TimingCleanNotifySettingFragment();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check || id == R.id.layout_content) {
            // The new state is taken from the stored value, not from the icon, so the two cannot
            // drift apart. For example, a stored true becomes false, the icon is deselected and
            // false is saved.
            boolean selected = !AppLockSettings.isTimingCleanNotifyEnabled();
            this.checkIcon.setSelected(selected);
            AppLockSettings.setTimingCleanNotifyEnabled(selected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkIcon is only set in onCreateView, so this check skips syncing when no view has been
        // created.
        if (this.checkIcon != null) {
            this.checkIcon.setSelected(AppLockSettings.isTimingCleanNotifyEnabled());
        }
    }
}
