/*
 * Static helpers that fetch the vibrator service from a given context and start a one-shot or
 * patterned vibration. The last service fetched is kept so cancel can stop it. cancel does nothing
 * until a vibrate call has run with a non-null context.
 */
package com.app.core;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动助手类
 */
public class VibratorHelper {

    /**
     * 最近一次获取的振动服务
     */
    private static Vibrator vibrator;

    /**
     * 按传入的数组中的毫秒数重复振动
     */
    public static void vibratePattern(Context context, long[] pattern, int repeat) {
        if (context == null) {
            return;
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A repeat of -1 plays the pattern once; otherwise it is the pattern index to loop
            // from.
            vibrator.vibrate(pattern, repeat);
        }
    }

    /**
     * 震动指定的毫秒数
     */
    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            return;
        }
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 停止振动
     */
    public static void cancel(){
        if(vibrator != null){
            vibrator.cancel();
        }
    }
}
