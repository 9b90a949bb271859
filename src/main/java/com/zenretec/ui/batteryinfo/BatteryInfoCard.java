/*
 * A compound card that inflates its own layout into itself and fills it through update. update
 * shows remaining hours and minutes from BatteryInfoProvider.estimateRemainTime, the battery
 * percentage as text and as a bar, and an app count. Its optimize button opens a route through
 * ActivityRouter and sends a "click" button event.
 */
package com.zenretec.ui.batteryinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.core.ActivityRouter;
import com.app.core.BatteryInfoProvider;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.Locale;

public class BatteryInfoCard extends ConstraintLayout {

    private TextView hourText;
    private TextView hourLabel;
    private TextView minuteText;
    private TextView minuteLabel;

    private TextView powerText;
    private ProgressBar powerProgress;

    private TextView appCountText;
    private TextView appCountLabel;


    public BatteryInfoCard(@NonNull Context context) {
        this(context, null);
    }

    public BatteryInfoCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryInfoCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor delegates here, so initView runs exactly once however the view is
     * created, whether from code or from XML.
     */
    public BatteryInfoCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as root attaches the children directly to the card, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_battery_info_card, this);

        hourText = findViewById(R.id.tv_remain_time_hour);
        hourLabel = findViewById(R.id.tv_remain_time_hour_label);
        minuteText = findViewById(R.id.tv_remain_time_minute);
        minuteLabel = findViewById(R.id.tv_remain_time_minute_label);
        powerText = findViewById(R.id.tv_remain_power);
        powerProgress = findViewById(R.id.pb_remain_power);
        appCountText = findViewById(R.id.tv_app_count);
        appCountLabel = findViewById(R.id.tv_app_count_label);

        findViewById(R.id.tv_optimize).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.getInstance().openRouteDefault(getContext(), 8);
                StatisticEvent.Builder builder = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("button")
                        .setPageName("batteryop");
                StatisticSpec.sendNewEvent(builder.build());
            }
        });

        // A max of 100 makes the progress equal the percentage: power 45 fills 45 of 100.
        powerProgress.setMax(100);
    }

    /**
     * Expects power as a 0–100 percentage. Each value group is hidden when it is not positive. For
     * example, with power 45, an estimate of (0, 30) and appCount 3, the hour views are gone, the
     * minute text reads "30", the power text reads "45% " and the bar is at 45. The count text
     * reads "3个APP".
     */
    public void update(int power, int appCount) {

        // first: remaining hours, second: remaining minutes
        Pair<Integer, Integer> hourMinutePair = BatteryInfoProvider.estimateRemainTime(power);
        // Unboxing needs both values in the pair to be non-null.
        int hour = hourMinutePair.first;
        int minute = hourMinutePair.second;

        // With hour and minute both 0, both groups are hidden and no time is shown.
        if (hour > 0) {
            hourText.setVisibility(VISIBLE);
            hourLabel.setVisibility(VISIBLE);
            hourText.setText(String.valueOf(hour));
        } else {
            hourText.setVisibility(GONE);
            hourLabel.setVisibility(GONE);
        }

        if (minute > 0) {
            minuteText.setVisibility(VISIBLE);
            minuteLabel.setVisibility(VISIBLE);
            minuteText.setText(String.valueOf(minute));
        } else {
            minuteText.setVisibility(GONE);
            minuteLabel.setVisibility(GONE);
        }

        powerText.setText(power + "% ");
        powerProgress.setProgress(power);

        // A count of zero or less hides both the number and its label.
        if (appCount > 0) {
            appCountText.setVisibility(VISIBLE);
            appCountLabel.setVisibility(VISIBLE);
            appCountText.setText(String.format(Locale.getDefault(), "%d个APP", appCount));
        } else {
            appCountText.setVisibility(GONE);
            appCountLabel.setVisibility(GONE);
        }

    }

}
