/*
 * Hosts the settings list and connects it to a SettingsPresenter that supplies the rows. onCreate
 * registers for EventBus and creates the presenter, and onCreateView sets a linear layout on the
 * RecyclerViewPlus. onViewCreated attaches a SettingsAdapter before telling the presenter.
 * renderData writes straight to that adapter, so it only works after this point. A sign-in result
 * asks the presenter to reload, and notifyDataSetChanged can be called from any thread.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.core.ActivityUtils3;
import com.app.core.BackgroundExecutor;
import com.app.core.DialogConfig;
import com.app.core.SettingsPresenter;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.account.model.event.SignInResultEvent;
import com.zenretec.ui.settings.presenter.ISettingsPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseFragment implements ISettingsView {
    private SettingsAdapter adapter;
    private ISettingsPresenter presenter;
    private RecyclerViewPlus recyclerView;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSignInResult(SignInResultEvent event) {
        // Reloads only while the fragment is attached to a valid activity; a presenter that is not
        // a SettingsPresenter is skipped.
        if (!ActivityUtils3.isActivityInvalid(getActivity()) && isAdded() && event != null && (this.presenter instanceof SettingsPresenter)) {
            ((SettingsPresenter) this.presenter).reloadData();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // RecyclerView adapter notifications belong on the main thread, so calls from other
        // threads are posted there through BackgroundExecutor. The null check covers calls that
        // arrive before onViewCreated has created the adapter.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            BackgroundExecutor.runOnMainThread(() -> refreshAdapter());
        }
    }

    private void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so sign-in events are received for the
        // whole fragment lifetime, even while its view is destroyed.
        EventBus.getDefault().register(this);
        this.presenter = new SettingsPresenter(this);
        this.presenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The layout's root view must itself be a RecyclerViewPlus, because it is cast directly.
        this.recyclerView = (RecyclerViewPlus) view;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(super.getContext()));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adapter = new SettingsAdapter(super.getActivity());
        this.recyclerView.setAdapter(this.adapter);
        this.presenter.onViewCreated();
    }

    @Override
    public void renderData(List<DialogConfig> list) {
        // Needs onViewCreated to have run first, because the adapter is only created there.
        this.adapter.setItems(list);
    }
}
