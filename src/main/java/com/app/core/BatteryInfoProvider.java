package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Pair;

import com.zenretec.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the latest battery figures from the battery broadcasts (level, temperature, voltage,
 * health, technology) and turns them into the battery info screen's rows. Every update posts a
 * NoProGuardMarker event.
 */
public class BatteryInfoProvider {
    /**
     * Minutes a full battery lasts in ordinary use; the remaining time scales with the level.
     */
    private static final int FULL_BATTERY_MINUTES = 16 * 60;

    private static final BatteryInfoProvider INSTANCE = new BatteryInfoProvider();

    private volatile int batteryLevel = -1;
    private int temperature;
    private int voltage;
    private int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    private String technology;

    private BatteryInfoProvider() {
    }

    public static BatteryInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * {hours, minutes} left at the given level (0-100); 100 gives 16 h 0 min, 50 gives 8 h 0 min.
     */
    public static Pair<Integer, Integer> estimateRemainTime(int power) {
        int level = Math.max(0, Math.min(100, power));
        int minutes = FULL_BATTERY_MINUTES * level / 100;
        return new Pair<>(minutes / 60, minutes % 60);
    }

    /**
     * Number of installed user apps, the apps that may drain the battery.
     */
    public static int getAppCount() {
        return InstalledAppManager.getInstance().getUserApps().size();
    }

    /**
     * The last level received; before any broadcast it is read from the sticky battery broadcast.
     */
    public int getBatteryLevel() {
        if (batteryLevel < 0) {
            Context context = AppContextHolder.getContext();
            Intent intent = context == null ? null
                    : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                if (scale > 0) {
                    batteryLevel = level * 100 / scale;
                }
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                ThermalManager.getInstance().setTemperature(temperature);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            }
        }
        return Math.max(0, batteryLevel);
    }

    public void setBatteryLevel(int level) {
        if (batteryLevel != level) {
            batteryLevel = level;
            EventBus.getDefault().post(new NoProGuardMarker());
        }
    }

    /**
     * temperature in tenths of a degree Celsius and voltage in millivolts, as the broadcast gives
     * them.
     */
    public void updateBatteryInfo(int temperature, int voltage, int health, String technology) {
        boolean changed = this.temperature != temperature || this.voltage != voltage
                || this.health != health || (technology != null && !technology.equals(this.technology));
        this.temperature = temperature;
        ThermalManager.getInstance().setTemperature(temperature);
        this.voltage = voltage;
        this.health = health;
        this.technology = technology;
        if (changed) {
            EventBus.getDefault().post(new NoProGuardMarker());
        }
    }

    /**
     * Rows of the details list: icon resource, label, value.
     */
    public List<ResultTriple> getInfoItems() {
        Context context = AppContextHolder.getContext();
        getBatteryLevel();
        List<ResultTriple> items = new ArrayList<>();
        items.add(new ResultTriple(R.drawable.ic_battery_temperature, context.getString(R.string.battery_info_temperature),
                String.format(Locale.getDefault(), "%.1f\u2103", temperature / 10f)));
        items.add(new ResultTriple(R.drawable.ic_battery_voltage, context.getString(R.string.battery_info_voltage),
                String.format(Locale.getDefault(), "%.2fV", voltage / 1000f)));
        items.add(new ResultTriple(R.drawable.ic_battery_health, context.getString(R.string.battery_info_health),
                context.getString(healthText(health))));
        items.add(new ResultTriple(R.drawable.ic_battery_technology, context.getString(R.string.battery_info_technology),
                technology == null || technology.isEmpty() ? context.getString(R.string.battery_info_unknown) : technology));
        return items;
    }

    private static int healthText(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return R.string.battery_health_good;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return R.string.battery_health_overheat;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return R.string.battery_health_dead;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return R.string.battery_health_over_voltage;
            case BatteryManager.BATTERY_HEALTH_COLD:
                return R.string.battery_health_cold;
            default:
                return R.string.battery_info_unknown;
        }
    }
}
