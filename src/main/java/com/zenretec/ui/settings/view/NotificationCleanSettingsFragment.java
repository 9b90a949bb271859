/*
 * Hosts the notification-clean settings screen, a master switch above a list of per-app switches,
 * and passes user actions to NotificationCleanSettingsPresenter. The presenter, created in
 * onCreate, is told when the view and the activity are ready and pushes entries back through
 * renderSettingsData into the adapter. Row switch taps arrive here with the row position as tag;
 * the master switch asks the presenter for its new state, which then drives the switch icon, the
 * subtitle and the group title. While the view exists the fragment also observes
 * InstalledAppManager and forwards installs and removals to the presenter.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.InstalledAppManager;
import com.app.core.NetworkUtils;
import com.app.core.NotificationCleanSettingsPresenter;
import com.app.core.NotificationStateEvent;
import com.app.core.Observable2;
import com.app.core.ShareParams;
import com.zenretec.R;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.settings.SettingActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationCleanSettingsFragment extends BaseFragment implements INotificationCleanSettingsView, View.OnClickListener, CleanObserver, SettingActivity.Callback {

    /**
     * Created in onCreate, before any view callback, so the later lifecycle calls can use it.
     */
    private NotificationCleanSettingsPresenter presenter;
    private NotificationCleanSettingsAdapter settingsAdapter;
    private RecyclerViewPlus settingsList;
    private TextView subtitle;
    private ImageView masterSwitch;
    private TextView groupTitle;

    public static NotificationCleanSettingsFragment newInstance() {
        return new NotificationCleanSettingsFragment();
    }

    @Override
    public void onAfterActivityCreated(@Nullable Bundle bundle) {
        super.onAfterActivityCreated(bundle);
        presenter.onActivityCreated();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.func_switcher) {
            Object tagObject = view.getTag();
            // A tap on a row switch with no Integer tag is ignored.
            if (tagObject instanceof Integer) {
                presenter.onSwitcherClick((Integer) tagObject);
                return;
            }
            return;
        }
        if (id != R.id.img_switcher) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // The presenter owns the toggle and returns the new state, so the UI follows its answer
        // instead of flipping the state locally.
        boolean enabled = presenter.onMasterSwitch();
        if (groupTitle != null) {
            groupTitle.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        if (masterSwitch != null) {
            masterSwitch.setSelected(enabled);
        }
        if (subtitle != null) {
            subtitle.setText(getString(enabled ? R.string.enable_clean_notification_content : R.string.disable_clean_notification_content));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        presenter = new NotificationCleanSettingsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_notification_clean_settings, viewGroup, false);
        settingsList = root.findViewById(R.id.settings_list);
        settingsList.setLayoutManager(new LinearLayoutManager(super.getContext()));
        settingsAdapter = new NotificationCleanSettingsAdapter(this);
        settingsList.setAdapter(settingsAdapter);
        subtitle = root.findViewById(R.id.tv_subtitle);
        masterSwitch = root.findViewById(R.id.img_switcher);
        // The initial state comes from the stored flag in NetworkUtils, before the presenter sends
        // any data.
        masterSwitch.setSelected(NetworkUtils.isEnableCleanNotification());
        masterSwitch.setOnClickListener(this);
        groupTitle = root.findViewById(R.id.tv_group_title);
        // The registration lasts while the view exists; onDestroyView removes it.
        InstalledAppManager.getInstance().addObserver(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InstalledAppManager.getInstance().removeObserver(this);
    }

    @Override // com.zenretec.ui.settings.SettingActivity.Callback
    public void onFinish() {
        // Called through SettingActivity.Callback; posts a NotificationStateEvent to the default
        // EventBus for its subscribers.
        EventBus.getDefault().post(new NotificationStateEvent());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        presenter.onViewCreated();
    }

    @Override
    // com.zenretec.ui.settings.view.INotificationCleanSettingsView
    public void renderSettingsData(List<ShareParams> list) {
        // Data that arrives while the fragment is not added is dropped.
        if (!super.isAdded()) {
            return;
        }
        settingsAdapter.setItems(list);
    }

    @Override
    public void update(Observable2 observable, Object arg) {
        if (!super.isAdded()) {
            return;
        }
        // Only Pair arguments keyed pref.app.install or pref.app.remove with a String second value
        // reach the presenter; anything else is ignored.
        if ((arg instanceof Pair) && ((Pair) arg).first.equals("pref.app.install")) {
            Object second = ((Pair) arg).second;
            if (second instanceof String) {
                presenter.onInstall((String) second);
                return;
            }
        }
        if ((arg instanceof Pair) && ((Pair) arg).first.equals("pref.app.remove")) {
            Object second = ((Pair) arg).second;
            if (second instanceof String) {
                presenter.onUninstall((String) second);
            }
        }
    }
}
