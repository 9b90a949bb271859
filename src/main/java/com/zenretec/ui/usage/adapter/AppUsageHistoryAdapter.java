/*
 * Binds one app-usage row with icon, name, last-open time and total foreground hours. It falls
 * back to the install time when the last-used timestamp is not valid.
 */
package com.zenretec.ui.usage.adapter;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.app.core.ApplicationUtils;
import com.app.core.DateFormatUtil;
import com.zenretec.R;
import com.zenretec.ui.game.model.GameUseInfo;

public class AppUsageHistoryAdapter extends BaseListAdapter<GameUseInfo>
{

    public AppUsageHistoryAdapter()
    {
        super(R.layout.item_app_usage_history);
    }

    /**
     * 判断上次使用时间是否有效
     */
    public static boolean isValidLastUsedTime(long time) {
        // Any timestamp at or below this fixed cutoff, including 0, counts as invalid.
        if (time <= 1210154588000L) {
            return false;
        } else {
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void bindView(MBaseViewHolder viewHolder, GameUseInfo item)
    {
        ImageView imageView = viewHolder.findView(R.id.icon);
        imageView.setImageDrawable(ApplicationUtils.getAppIcon(item.mPackageName));
        viewHolder.setText(R.id.appname, item.mAppName);

        // For an invalid last-used time, shows the install time and zero hours instead. If the
        // package info cannot be read, both text fields are left unset.
        if (!isValidLastUsedTime(item.mLastTimeUsed)) {
            PackageInfo pi = ApplicationUtils.getPackageInfo(item.mPackageName);
            if (pi != null) {
                viewHolder
                        .setText(R.id.tv_last_used_time, "安装时间 " + DateFormatUtil.formatTime(pi.firstInstallTime, "yyyy-MM-dd HH:mm"))
                        .setText(R.id.tv_usage_total_time, "使用0小时");
            }
        } else {
            String time = DateFormatUtil.formatTime(item.mLastTimeUsed, "yyyy-MM-dd HH:mm");
            // Converts milliseconds to hours rounded to the nearest hour. 5,400,000 ms is 1.5 h,
            // plus 0.5 gives 2.0, which is cast to 2; 5,000,000 ms gives about 1.39 plus 0.5,
            // which is cast to 1.
            int hour = (int)(item.mTotalTimeInForeground / 1000.0f / 60 / 60 + 0.5f);

            viewHolder.setText(R.id.tv_last_used_time, "上次打开 " + time)
                    .setText(R.id.tv_usage_total_time, "使用" + hour + "小时");
        }
    }
}
