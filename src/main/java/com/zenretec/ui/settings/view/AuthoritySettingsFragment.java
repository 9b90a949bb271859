/*
 * Settings screen that lists authority rows and hands its logic to an AuthorityPresenter. onCreate
 * builds the presenter with this view and the fragment arguments, and the presenter pushes rows
 * back through renderListData into the adapter. onResume and the SettingActivity onFinish callback
 * are passed on to the presenter. A tap on a row button reaches onClick through the tag that the
 * adapter set, and permissionType 2 opens the notification listener settings before the presenter
 * is told. onDestroy stops any app-ops watch held in opChangedListener.
 */
package com.zenretec.ui.settings.view;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.AppContextHolder;
import com.app.core.AppUtils;
import com.app.core.AuthorityGrantedEvent;
import com.app.core.AuthorityPresenter;
import com.app.core.ResourceConfig;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.settings.presenter.IAuthoritySettingsPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthoritySettingsFragment extends BaseFragment implements
        IAuthoritySettingsView, View.OnClickListener, SettingActivity.Callback {

    private IAuthoritySettingsPresenter presenter;

    private AuthoritySettingsAdapter adapter;

    /**
     * Does nothing when no listener is held or the service is not an AppOpsManager. Any Throwable
     * from stopWatchingMode is printed and swallowed so that onDestroy still completes.
     * AppOpsManager needs API 19, hence the TargetApi.
     */
    @TargetApi(19)
    private void stopWatchingOpChanges() {
        if (null != opChangedListener) {
            Object service = AppContextHolder.getContext().getSystemService(Context.APP_OPS_SERVICE);
            if (!(service instanceof AppOpsManager)) {
                return;
            }
            AppOpsManager manager = (AppOpsManager) service;
            try {
                manager.stopWatchingMode(opChangedListener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private boolean needsRefresh;

    private AppOpsManager.OnOpChangedListener opChangedListener;

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only authorize buttons carry a ResourceConfig tag, set in AuthoritySettingsAdapter, so
        // other views are ignored.
        if (!(tag instanceof ResourceConfig)) {
            return;
        }
        switch (((ResourceConfig) tag).permissionType) {
            // button item
            case 2:
                // The settings screen, the tip dialog and the event come first, and only then is
                // the presenter told about the click. The presenter is told even when notification
                // settings are unavailable.
                handleAuthorityGranted();
                this.presenter.onItemClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onResume and onFinish call the presenter without a null check.
        this.presenter = new AuthorityPresenter(this);
        this.presenter.onCreate(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new adapter is made each time the view is built, with this fragment as the shared
        // button listener.
        this.adapter = new AuthoritySettingsAdapter(this);
        View contentView = inflater.inflate(R.layout.fragment_notification_clean_settings, container, false);
        RecyclerViewPlus list = contentView.findViewById(R.id.settings_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(this.adapter);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopWatchingOpChanges();
    }

    @Override
    public void onFinish() {
        this.presenter.onFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.onResume();
    }

    @Override
    public void renderListData(List<ResourceConfig> results) {
        // The presenter may answer after the fragment is detached; isAdded() skips the adapter
        // update then.
        if (isAdded()) {
            adapter.updateItems(results);
        }
    }

    public static AuthoritySettingsFragment newInstance() {
        return new AuthoritySettingsFragment();
    }


    private void handleAuthorityGranted() {
        // The settings screen, the notification tip dialog and the AuthorityGrantedEvent all
        // happen only when AppUtils reports notification settings available.
        if (AppUtils.isNotificationSettingsAvailable()) {
            AppUtils.openNotificationListenerSettings(getActivity());
            AuthorityTipDialog.launchNotificationTips();
            EventBus.getDefault().post(new AuthorityGrantedEvent());
        }
    }
}
