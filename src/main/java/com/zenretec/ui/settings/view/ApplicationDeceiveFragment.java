/*
 * Shows one on/off switch for the deceive feature, where a tap on the check icon or its row either
 * turns the feature off or opens a guide screen. The icon's selected state is read again from
 * SocialAppFilter in onResume. This lets the switch show any change made on the guide screen once
 * the user returns.
 */
package com.zenretec.ui.settings.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.core.AppLockSettings;
import com.app.core.SocialAppFilter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.lock.CamouflageGuideActivity;

public class ApplicationDeceiveFragment extends BaseFragment implements View.OnClickListener {

    private ImageView checkIcon;

    public static ApplicationDeceiveFragment newInstance() {
        return new ApplicationDeceiveFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
            case R.id.layout_content:
                // If SocialAppFilter reports the feature on, this branch clears the icon, stores
                // the disabled setting and gives the host activity result code 103. Otherwise it
                // only launches the guide and leaves the icon for onResume to update.
                if (SocialAppFilter.isFeatureEnabled()) {
                    checkIcon.setSelected(false);
                    AppLockSettings.setDeceiveEnabled(false);
                    // getActivity() returns null once the fragment is detached, so the result is
                    // set only while it is attached.
                    if (getActivity() != null) {
                        getActivity().setResult(103);
                    }
                } else {
                    startActivity(new Intent(getContext(), CamouflageGuideActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_application_deceive, null);
        checkIcon = rootView.findViewById(R.id.iv_check);
        checkIcon.setOnClickListener(this);
        rootView.findViewById(R.id.layout_content).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against onResume running before onCreateView has found the icon.
        if (checkIcon != null) {
            checkIcon.setSelected(SocialAppFilter.isFeatureEnabled());
        }
    }
}
