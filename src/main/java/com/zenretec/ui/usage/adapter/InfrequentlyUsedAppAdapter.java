/*
 * Binds rows of rarely used apps, each with icon, name, days since last use and an uninstall
 * button. Days are measured against the time the adapter was constructed. The button sends a click
 * event and asks ApplicationUtils to uninstall the package.
 */
package com.zenretec.ui.usage.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.app.core.ActivityTracker2;
import com.app.core.ApplicationUtils;
import com.app.core.ImageLoader;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.game.model.GameUseInfo;

public class InfrequentlyUsedAppAdapter extends BaseListAdapter<GameUseInfo> {

    /**
     * Reference time for every day count; fixed at construction, so rows do not age while this
     * adapter lives.
     */
    private final long creationTime;

    private final Activity activity;

    public InfrequentlyUsedAppAdapter(Activity activity) {
        super(R.layout.item_infrequently_apps);
        this.activity = activity;
        creationTime = System.currentTimeMillis();
    }

    private void onUninstallClicked(GameUseInfo info, View view) {
        if (activity == null) {
            return;
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("unused")
                .build());

        // When this returns false, the row is removed from the adapter's list by equals and the
        // list is redrawn. When it returns true, the row stays.
        boolean uninstallStarted = ApplicationUtils.uninstallPackage(activity, info.mPackageName);
        if (!uninstallStarted) {
            getItems().remove(info);
            notifyDataSetChanged();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void bindView(MBaseViewHolder viewHolder, GameUseInfo info) {
        ImageView imageView = viewHolder.findView(R.id.icon);
        ImageLoader.display(ActivityTracker2.getContext(), imageView
                , ApplicationUtils.getAppIcon(info.mPackageName), 12, false);
        viewHolder.setText(R.id.appname, info.mAppName);

        if (AppUsageHistoryAdapter.isValidLastUsedTime(info.mLastTimeUsed)) {
            // Counts whole days, truncated. A last use 3.5 days before creation gives 3 and shows
            // 3天未使用. Under one day, or a time after creation that gives a negative value, shows
            // 今天打开过.
            long duration = creationTime - info.mLastTimeUsed;
            long days = duration / (24 * 60 * 60 * 1000L);
            if (days <= 0L) {
                viewHolder.setText(R.id.tv_last_used_time, "今天打开过");
            } else {
                viewHolder.setText(R.id.tv_last_used_time, days + "天未使用");
            }
        } else {
            viewHolder.setText(R.id.tv_last_used_time, "从未使用");
        }

        // The listener is replaced on every bind, so a recycled button always acts on the item it
        // currently shows.
        viewHolder.findView(R.id.uninstall_btn).setOnClickListener(v -> onUninstallClicked(info, v));
    }
}
