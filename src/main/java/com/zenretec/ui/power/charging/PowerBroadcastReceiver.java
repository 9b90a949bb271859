/*
 * Handles battery-changed, power-connected and power-disconnected broadcasts, keeping the static
 * isCharging flag and passing battery readings to BatteryInfoProvider and EventBus.
 * CPActivity.launch runs only when isCharging turns from false to true, whether from a charging or
 * full status or from a power-connected intent. Repeated broadcasts while charging therefore do
 * not launch it again.
 */
package com.zenretec.ui.power.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.BatteryManager;
import android.util.Log;

import com.app.core.BatteryInfoProvider;
import com.app.core.PowerStateEvent;

import ex.f.CPActivity;

import org.greenrobot.eventbus.EventBus;

public class PowerBroadcastReceiver extends BroadcastReceiver {

    /**
     * 只用以判断设备是否在充电（充满电拔掉充电线仍然是false）
     */
    public static boolean isCharging;

    /**
     * The last percent posted to EventBus; it starts at 0, so a first reading of 0 percent is not
     * posted.
     */
    private int lastLevel;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            BaseBundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            int status = bundle.getInt(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL) {
                // Only the false-to-true change launches CPActivity; later charging or full
                // broadcasts change nothing.
                if (!isCharging) {
                    isCharging = true;
                    CPActivity.launch(context);
                }
            } else {
                // Any other status, such as discharging or unknown, clears the flag without
                // posting an event.
                isCharging = false;
            }
            int level = bundle.getInt(BatteryManager.EXTRA_LEVEL);
            int total = bundle.getInt(BatteryManager.EXTRA_SCALE);
            // A zero or missing scale skips the percent step, which avoids dividing by zero.
            // Example: level 3 with scale 4 gives 3 * 100 / 4 = 75.
            if (total != 0) {
                int percent = level * 100 / total;
                Log.d("PowerReceiver", "onReceive: " + level + ", " + total + ", " + percent);
                // A level event with code 2 is posted only while CPActivity.isShowing() is true
                // and the percent differs from the last posted one, so unchanged readings produce
                // no event.
                if (CPActivity.isShowing()) {
                    PowerStateEvent event = new PowerStateEvent(2);
                    event.level = percent;
                    if (lastLevel != percent) {
                        lastLevel = percent;
                        EventBus.getDefault().post(event);
                    }
                }
                BatteryInfoProvider.getInstance().setBatteryLevel(percent);
            }
            // 获取手机电池当前温度
            int temperature = bundle.getInt(BatteryManager.EXTRA_TEMPERATURE);
            // 获取电池当前电压
            int voltage = bundle.getInt(BatteryManager.EXTRA_VOLTAGE);
            // 获取电池状态
            int health = bundle.getInt(BatteryManager.EXTRA_HEALTH);
            // 获取电池技术（为字符串，如Li-poly）
            String technology = bundle.getString(BatteryManager.EXTRA_TECHNOLOGY);
            BatteryInfoProvider.getInstance().updateBatteryInfo(temperature, voltage, health, technology);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            if (!isCharging) {
                isCharging = true;
                CPActivity.launch(context);
            }
            // An event with code 0 is posted on every connect, even when isCharging was already
            // true.
            EventBus.getDefault().post(new PowerStateEvent(0));
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            // Disconnect always clears the flag and posts an event with code 1.
            isCharging = false;
            EventBus.getDefault().post(new PowerStateEvent(1));
        }
    }
}
