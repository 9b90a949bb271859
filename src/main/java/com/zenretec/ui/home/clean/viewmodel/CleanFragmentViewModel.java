/*
 * Holds state shared across one activity's clean screens: a Message2 state stream, a title stream,
 * a DispatchCleanView stream and a BackEventListener. The static fetch helpers scope the
 * ViewModelProvider to the given activity, so every caller that passes the same activity gets the
 * same instance and the same LiveData objects. Each helper returns null when the held application
 * context is not an Application or ActivityUtils3 reports the activity dead, so callers must check
 * for null. The LiveData holders are created lazily on first get.
 */
package com.zenretec.ui.home.clean.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.app.core.ActivityUtils3;
import com.app.core.AppContextHolder;
import com.app.core.Message2;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.home.clean.DispatchCleanView;

public class CleanFragmentViewModel extends ViewModel {

    private MutableLiveData<Message2> stateLiveData;
    private MutableLiveData<String> titleLiveData;
    private MutableLiveData<DispatchCleanView> dispatchLiveData;

    private BackEventListener backListener;

    public static CleanFragmentViewModel fetchViewModel(FragmentActivity activity) {
        Context context = AppContextHolder.getContext();
        if (context instanceof Application
                && !ActivityUtils3.isActivityDead(activity)) {
            // The factory is used only when the activity's store has no instance yet; for a plain
            // ViewModel subclass, AndroidViewModelFactory falls back to the no-argument
            // constructor.
            ViewModelProvider provider = new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory((Application) context));
            return provider.get(CleanFragmentViewModel.class);
        }
        return null;
    }

    /**
     * Shortcut for fetchViewModel followed by getStateLiveData, with the same null cases.
     */
    public static MutableLiveData<Message2> fetchStateLiveData(FragmentActivity activity) {
        Context context = AppContextHolder.getContext();
        if (context instanceof Application
                && !ActivityUtils3.isActivityDead(activity)) {
            ViewModelProvider provider = new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory((Application) context));
            CleanFragmentViewModel viewModel = provider.get(CleanFragmentViewModel.class);
            return viewModel.getStateLiveData();
        }
        return null;
    }

    /**
     * Shortcut for fetchViewModel followed by getDispatchLiveData, with the same null cases.
     */
    public static MutableLiveData<DispatchCleanView> fetchDispatchLiveData(FragmentActivity activity) {
        Context context = AppContextHolder.getContext();
        if (context instanceof Application
                && !ActivityUtils3.isActivityDead(activity)) {
            ViewModelProvider provider = new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory((Application) context));
            CleanFragmentViewModel viewModel = provider.get(CleanFragmentViewModel.class);
            return viewModel.getDispatchLiveData();
        }
        return null;
    }

    /**
     * Returns whatever was last passed to setBackListener on this activity's instance, or null if
     * nothing has been set.
     */
    public static BackEventListener fetchBackListener(FragmentActivity activity) {
        Context context = AppContextHolder.getContext();
        if (context instanceof Application
                && !ActivityUtils3.isActivityDead(activity)) {
            ViewModelProvider provider = new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory((Application) context));
            CleanFragmentViewModel viewModel = provider.get(CleanFragmentViewModel.class);
            return viewModel.backListener;
        }
        return null;
    }

    /**
     * Created on the first request, so every observer and poster that comes after shares the one
     * object.
     */
    public MutableLiveData<Message2> getStateLiveData() {
        if (stateLiveData == null) {
            stateLiveData = new MutableLiveData<>();
        }
        return stateLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        if (titleLiveData == null) {
            titleLiveData = new MutableLiveData<>();
        }
        return titleLiveData;
    }

    public MutableLiveData<DispatchCleanView> getDispatchLiveData() {
        if (dispatchLiveData == null) {
            dispatchLiveData = new MutableLiveData<>();
        }
        return dispatchLiveData;
    }

    public void setBackListener(BackEventListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Runs when the owning activity's store is cleared; the state and dispatch holders are
     * dropped, so a later call to their getters would build fresh ones.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stateLiveData = null;
        dispatchLiveData = null;
    }
}
