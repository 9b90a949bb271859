package com.app.core;

import android.content.res.Configuration;

/**
 * Configuration工具类 - 提供Configuration相关操作的静态方法
 */
public final class ConfigurationUtils {

    /**
     * 设置Configuration的色彩模式
     *
     * @param configuration Configuration对象
     * @param value 色彩模式值，对应Configuration.colorMode的取值
     */
    public static void setColorMode(Configuration configuration, int value) {
        // Written directly with no range check, so callers must pass a valid colorMode value.
        configuration.colorMode = value;
    }
}
