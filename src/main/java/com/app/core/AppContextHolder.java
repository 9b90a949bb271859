/*
 * Holds the process-wide Application and a singleton that, once init runs in the matching process,
 * tracks activities through one Application lifecycle listener. onActivityCreated builds an
 * ActivityRecord and, for a FragmentActivity, hooks fragment callbacks that write into it. A
 * background task stores the record in a capped map keyed by activity hashCode. After 1.5 s, a
 * live BaseActivity is added to a per-class deque capped at eight. The started, resumed and
 * created collections are kept by the matching callbacks and read through the getters. TaskService
 * starts each time the live count rises from zero to one, and widget, float-window and app-lock
 * work runs when the last started activity stops. setApplication must run before init, because
 * registration and the service intent use the stored application field directly.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.CoreService;
import com.zenretec.os.init.TaskService;
import com.zenretec.out.util.AutoCleanGate.CleanBannerConfig;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.queue.ArrayDeque;

import ex.f.ACBActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppContextHolder {
    private static final String TAG = "MRuntime";
    public static boolean TAG_UNUSED_FLAG;
    public static boolean hasLaunched = false;
    /** Debug switch: InstrumentationWrapper then opens the crash page for every launch. */
    public static boolean DEBUG = false;
    public static final int NO_VALUE = -1;
    /**
     * Set by setApplication; if still null, getContext or getApplication store a bare Application
     * here and return that same object until setApplication replaces it.
     */
    private static Application application;
    private static AppContextHolder instance;
    /**
     * Activities between onActivityStarted and onActivityStopped in start order;
     * getTopActivityName treats the last element as the top one.
     */
    private List<Activity> startedActivities = new ArrayList<>();
    /**
     * Insertion-ordered so the eviction loop meets the oldest record first; written from the
     * background executor and the main thread, so both writers synchronize on this map itself.
     */
    private LinkedHashMap<Integer, ActivityRecord> activityRecords = new LinkedHashMap<>();
    /**
     * Per-class deques of live BaseActivity instances, oldest first; touched only from main-thread
     * callbacks and mainHandler tasks, and a class entry is dropped once its deque empties.
     */
    private final HashMap<Class<?>, ArrayDeque<Activity>> activityStacks = new HashMap<>();
    /**
     * Activities between onActivityCreated and onActivityDestroyed; isStackEmpty reads this list.
     */
    private final List<Activity> createdActivities = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented in onActivityCreated and decremented in onActivityDestroyed, so it counts
     * created, not yet destroyed activities rather than started ones.
     */
    private int startedCount;
    /**
     * Set on resume and cleared on any pause, so it is null between one activity pausing and the
     * next resuming.
     */
    private Activity resumedActivity;

    /**
     * Returns the application context, creating a bare Application if none was set.
     */
    @SuppressLint("CONTEXT_LEAK")
    public static Context getContext() {
        if (application == null) {
            application = new Application();
        }
        return application;
    }

    /**
     * Starts TaskService with a fixed action; any Throwable from building or starting the intent
     * is printed and swallowed so onActivityCreated continues.
     */
    private void startTaskService() {
        try {
            Intent intent = new Intent(application, TaskService.class);
            intent.setAction("market.acton.a");
            application.startService(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Shares the lazy fallback with getContext, so both return the same stored object.
     */
    public static Application getApplication() {
        if (application == null) {
            application = new Application();
        }
        return application;
    }

    /**
     * Overwrites any earlier or fallback value without a check.
     */
    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }

    /**
     * Opens a private-mode preferences file by name through getContext, so it works even before
     * setApplication, on the fallback object.
     */
    public static SharedPreferences getSharedPreferences3(String preferencesName) {
        return getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /**
     * Double-checked lazy singleton: the class lock is taken only while no instance exists yet.
     */
    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Registers recursive fragment callbacks (the true flag also covers child fragments) that
     * mirror each fragment's latest lifecycle step into token.fragments. Entries are keyed by the
     * hashCode of the fragment class name. Pre-attach creates an entry, later steps only update an
     * existing one, and detach removes it. Two fragments of the same class therefore share one
     * entry.
     */
    private void registerFragmentLifecycle(@NonNull final FragmentActivity activity, @NonNull final ActivityRecord token) {
        // The @NonNull annotations are not enforced at run time, so nulls are still checked here.
        if (activity == null || token == null) {
            return;
        }
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                super.onFragmentAttached(fm, f, context);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentAttached:" + name);
                // A miss, with no entry made in pre-attach, leaves nothing to update.
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentAttached";
                }
            }

            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                super.onFragmentStarted(fm, f);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentStarted:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentStarted";
                    // Visibility is recorded only on start, pause, stop and resume; the other
                    // steps update the state string alone.
                    activityInfo.visibility = visibilityOf(f);
                }
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentViewCreated:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentViewCreated";
                }
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                super.onFragmentPaused(fm, f);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentPaused:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentPaused";
                    activityInfo.visibility = visibilityOf(f);
                }
            }

            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentCreated:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentCreated";
                }
            }

            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                super.onFragmentDetached(fm, f);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentDetached:" + name);
                try {
                    // Integer.valueOf makes this the remove-by-key call; any Throwable is
                    // swallowed so the callback chain goes on.
                    token.fragments.remove(Integer.valueOf(name.hashCode()));
                } catch (Throwable th) {
                }
            }

            @Override
            public void onFragmentStopped(FragmentManager fm, Fragment f) {
                super.onFragmentStopped(fm, f);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentStopped:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentStopped";
                    activityInfo.visibility = visibilityOf(f);
                }
            }

            @Override
            public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
                super.onFragmentSaveInstanceState(fm, f, outState);
                String name = f.getClass().getName();
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentSaveInstanceState";
                }
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentResumed:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentResumed";
                    activityInfo.visibility = visibilityOf(f);
                }
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentViewDestroyed(fm, f);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentViewDestroyed:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentViewDestroyed";
                }
            }

            @Override
            public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
                super.onFragmentPreAttached(fm, f, context);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentPreAttached:" + name);
                // The fragment map is created lazily, with capacity 1, on the first pre-attach for
                // this activity.
                if (token.fragments == null) {
                    token.fragments = new ArrayMap<>(1);
                }
                ActivityRecord.FragmentRecord info = new ActivityRecord.FragmentRecord();
                info.name = name;
                info.state = "onFragmentPreAttached";
                try {
                    // A later fragment of the same class replaces the earlier record under the
                    // same key.
                    token.fragments.put(name.hashCode(), info);
                } catch (Throwable th) {
                }
            }

            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentActivityCreated(fm, f, savedInstanceState);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentActivityCreated:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentActivityCreated";
                }
            }

            // Returns VISIBLE or INVISIBLE from BaseFragment.isUserVisible, and an empty string
            // for any other fragment type.
            private String visibilityOf(Fragment f) {
                if (f instanceof BaseFragment) {
                    return ((BaseFragment) f).isUserVisible() ? "VISIBLE" : "INVISIBLE";
                }
                return "";
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentDestroyed(fm, f);
                String name = f.getClass().getName();
                Logger.d(TAG, "onFragmentDestroyed:" + name);
                ActivityRecord.FragmentRecord activityInfo = token.fragments.get(name.hashCode());
                if (activityInfo != null) {
                    activityInfo.state = "onFragmentDestroyed";
                }
            }
        }, true);
    }

    /**
     * Registers the one listener that keeps every tracking field of this instance in step; only
     * init calls it.
     */
    private void registerActivityCallbacks() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.d(AppContextHolder.TAG, "onActivityPaused:" + activity.getClass().getName());
                AppContextHolder.this.resumedActivity = null;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d(AppContextHolder.TAG, "onActivityResumed:" + activity.getClass().getName());
                AppContextHolder.this.resumedActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d(AppContextHolder.TAG, "onActivityStarted:" + activity.getClass().getName());
                AppContextHolder.this.startedActivities.add(activity);
                // Runs when the list grows to one entry, the app coming back from no started
                // activity, and only if the stored preference flag is true; both PackageMonitor
                // calls then run in order.
                if (AppContextHolder.this.startedActivities.size() == 1 && SharedPrefs2.get("key_policy_dialog_shown", Boolean.FALSE).booleanValue()) {
                    PackageMonitor.broadcastPendingAdded();
                    PackageMonitor.broadcastRemoved();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.d(AppContextHolder.TAG, "onActivityDestroyed:" + activity.getClass().getName());
                // Locks the same map as the background writer in onActivityCreated.
                synchronized (AppContextHolder.this.activityRecords) {
                // The record is kept but marked destroyed with a timestamp, which makes it
                // eligible for eviction once the map is full.
                ActivityRecord info = AppContextHolder.this.activityRecords.get(Integer.valueOf(activity.hashCode()));
                if (info != null) {
                    info.destroyed = true;
                    info.destroyTime = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                }
                }
                // Drops the activity from its class deque, then removes an emptied deque so the
                // map holds only classes with live instances.
                ArrayDeque<Activity> stack = AppContextHolder.this.activityStacks.get(activity.getClass());
                if (stack != null && !stack.isEmpty()) {
                    stack.remove(activity);
                    if (stack.isEmpty()) {
                        AppContextHolder.this.activityStacks.remove(activity.getClass());
                    }
                }
                AppContextHolder.this.createdActivities.remove(activity);
                AppContextHolder.this.startedCount--;
            }

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                Logger.d(AppContextHolder.TAG, "onActivityCreated:" + activity.getClass().getName());
                // Created on the main thread so fragment callbacks can write into it before the
                // background task stores it.
                final ActivityRecord info = new ActivityRecord();
                if (activity instanceof FragmentActivity) {
                    AppContextHolder.this.registerFragmentLifecycle((FragmentActivity) activity, info);
                }
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Keep at most 50 records: drop the oldest destroyed one when full
                        synchronized (AppContextHolder.this.activityRecords) {
                        // For example, with 50 entries of which the third and seventh are
                        // destroyed, the third is removed, leaving 49 before the put makes 50
                        // again. If no entry is destroyed, nothing is removed and the map grows
                        // past 50.
                        if (AppContextHolder.this.activityRecords.size() >= 50) {
                            Iterator<Map.Entry<Integer, ActivityRecord>> iterator = AppContextHolder.this.activityRecords.entrySet().iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                Map.Entry<Integer, ActivityRecord> entry = iterator.next();
                                ActivityRecord oldRecord = entry.getValue();
                                if (oldRecord.destroyed) {
                                    AppContextHolder.this.activityRecords.remove(entry.getKey());
                                    break;
                                }
                            }
                        }
                        info.name = activity.getClass().getName();
                        info.createTime = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                        // Keyed by activity hashCode, so an equal hashCode replaces the older
                        // record.
                        AppContextHolder.this.activityRecords.put(Integer.valueOf(activity.hashCode()), info);
                        }
                    }
                });
                // Runs on the main thread 1.5 s later. For example, a ninth instance of one class
                // finds 8 in the deque: the oldest is removed and finished, without exit animation
                // if it is a BaseActivity, and the new one is appended, leaving 8. Only a
                // BaseActivity still alive after the delay is appended, so other classes keep an
                // empty deque entry.
                AppContextHolder.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Limit each activity class to 8 live instances, finishing the oldest
                        ArrayDeque<Activity> stack = AppContextHolder.this.activityStacks.get(activity.getClass());
                        if (stack == null) {
                            stack = new ArrayDeque<>();
                            AppContextHolder.this.activityStacks.put(activity.getClass(), stack);
                        }
                        if (stack.size() == 8) {
                            Activity act = stack.removeFirst();
                            if (act instanceof BaseActivity) {
                                ((BaseActivity) act).setSkipExitAnimation(true);
                            }
                            act.finish();
                        }
                        if (activity instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) activity;
                            if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                                stack.addLast(activity);
                            }
                        }
                    }
                }, 1500L);
                // With no other live activity and this one not an ACBActivity, the last enter time
                // is recorded; true ^ x is plain negation.
                if (AppContextHolder.this.startedCount == 0) {
                    if (true ^ (activity instanceof ACBActivity)) {
                        CleanBannerConfig.recordLastEnterTime();
                    }
                }
                AppContextHolder.this.createdActivities.add(activity);
                AppContextHolder.this.startedCount++;
                // Starts TaskService on each rise from zero to one live activity.
                if (AppContextHolder.this.startedCount == 1) {
                    AppContextHolder.this.startTaskService();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d(AppContextHolder.TAG, "onActivityStopped:" + activity.getClass().getName());
                AppContextHolder.this.startedActivities.remove(activity);
                // Everything below runs only when the last started activity has stopped.
                if (AppContextHolder.this.startedActivities.size() != 0) {
                    return;
                }
                DesktopWidgetManager.getInstance().clearCreateFlag();
                WidgetHelper.featureEnabled = false;
                // The float-window tip is skipped when the stopping activity is on the exclusion
                // list.
                if (!ActivityFilter.isExcludedActivity(activity)) {
                    FloatWindowUtil.checkShowFloatWindowTip();
                }
                // The app-lock monitor is started through ServiceStarter only after the policy
                // dialog has been shown.
                if (PermissionPrivacyHelper.isPolicyDialogShown()) {
                    Intent intent = new Intent(AppContextHolder.getContext(), CoreService.class);
                    intent.setAction("ACTION_START_APP_LOCK_MONITOR");
                    ServiceStarter.startService(AppContextHolder.getContext(), intent);
                }
            }
        });
    }

    /**
     * Returns the live map, not a copy; readers should synchronize on it like the writers do.
     */
    public LinkedHashMap<Integer, ActivityRecord> getActivityRecords() {
        return this.activityRecords;
    }

    public List<Activity> getCreatedActivities() {
        return this.createdActivities;
    }

    public List<Activity> getStartedActivities() {
        return this.startedActivities;
    }

    public Activity getResumedActivity() {
        return this.resumedActivity;
    }

    /**
     * True when no created, not yet destroyed activity remains.
     */
    public boolean isStackEmpty() {
        return getCreatedActivities().size() <= 0;
    }

    /**
     * Returns the simple class name of the most recently started activity still started, or an
     * empty string if none.
     */
    public String getTopActivityName() {
        if (this.startedActivities.size() > 0) {
            List<Activity> list = this.startedActivities;
            Activity curActivity = list.get(list.size() - 1);
            if (curActivity != null) {
                return curActivity.getClass().getSimpleName();
            }
        }
        return "";
    }

    /**
     * Registers the callbacks only when the process name matches a fixed name; in any other
     * process nothing is tracked and the getters stay empty.
     */
    public void init() {
        if ("com.clean.super".equals(PackageWhitelist.getProcessName())) {
            registerActivityCallbacks();
        }
    }
}
