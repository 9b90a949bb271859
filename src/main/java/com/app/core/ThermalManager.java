/*
 * Singleton holding the last CPU load and temperature in memory, plus a cool-down timestamp
 * persisted through SharedPrefs2. isCoolDownDue compares the stored time with a five-minute
 * interval, and markCoolDownTime resets it.
 */
package com.app.core;

import java.util.Random;

/**
 * 检测温度曲线
 */
public class ThermalManager {

    private static ThermalManager instance;
    public static final String KEY_CUT_DOWN_TEMP = "key_cut_down_temp";
    private static final String KEY_LAST_COOL_TIME = "key_last_cpu_cool_time";
    private static final long COOL_INTERVAL_MS = 5 * 1000 * 60;

    private float cpuLoad;
    /**
     * 当前温度
     */
    private float temperature;

    private ThermalManager() {
    }

    public static ThermalManager getInstance() {
        if (null == instance) {
            synchronized (ThermalManager.class) {
                if (null == instance) {
                    instance = new ThermalManager();
                }
            }
        }
        return instance;
    }

    /**
     * 温度精确到0.1
     * @param temp 温度值
     * @return 返回0.1精度
     */
    private float roundToTenth(int temp) {
        try {
            // Dividing by 10 and multiplying back leaves temp unchanged, and the final division
            // gives tenths: 253 becomes 25.3.
            return Math.round(temp / 10f * 10) / 10f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1f;
    }

    public float getCpuLoad() {
        return cpuLoad;
    }

    public float randomizeCpuLoad() {
        Random random = new Random();
        float fraction = random.nextFloat();
        // whole is 1 or 2 and fraction is in [0, 1), so the load falls in [1.0, 3.0).
        int whole = random.nextInt(2) + 1;
        cpuLoad =  whole + fraction;
        return cpuLoad;
    }

    public float getTemperature() {
        return temperature;
    }

    /**
     * 判断当前是否需要冷却
     * @return true 需要降温, false 不需要
     */
    public boolean isCoolDownDue() {
        long lastCoolTime = SharedPrefs2.get(KEY_LAST_COOL_TIME, 0L);
        long duration = System.currentTimeMillis() - lastCoolTime;
        // With no stored time the default 0 makes the first check always due. A clock set back
        // behind the stored time gives a negative duration and false until it catches up.
        return duration >= COOL_INTERVAL_MS;
    }

    public void setTemperature(int temp) {
        temperature = roundToTenth(temp);
    }

    /**
     * 更新降温时间
     */
    public void markCoolDownTime() {
        SharedPrefs2.putDefaultAndCommit(KEY_LAST_COOL_TIME, System.currentTimeMillis());
    }
}
