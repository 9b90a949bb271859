/*
 * Static entry points for environment switching: initEnvironment stores the context and
 * EnvSwitcherConfig and sets up log tags and the switcher, launchFragment opens the switch screen,
 * and saveValue and getStoredValue write and read strings in CoreDataStore.
 */
package com.app.core;

import android.content.Context;

import com.galdetix.env.CoreDataStore;
import com.galdetix.env.EnvSwitcherConfig;
import com.galdetix.env.framework.FragmentContainerActivity;

/**
 * 全局环境助手类
 */
public class EnvHelper {

    //启动 某个界面
    public static void launchFragment() {
        // Passes the bundle of a fresh BundleBuilder with nothing added.
        FragmentContainerActivity.launch(AppContext.getAppContext(),env.switcher.ui.fragment.EnvSwitchFragment.class, BundleBuilder.create().getBundle());
    }

    /**
     * 指定环境配置
     * @param context
     * @param envConfig
     */
    public static void initEnvironment(Context context, EnvSwitcherConfig envConfig){
        AppContext.init(context);
        EnvConfigStore.setConfig(envConfig);
        LogTagHelper.initPackagePrefix(context);
        EnvSwitcher2.init(context);
    }


    /**
     * 存储数据
     * @param key
     * @param value
     */
    public static void saveValue(String key, String value){
        // Store errors are printed and swallowed, so a failed save is invisible to callers;
        // getStoredValue has no such guard and lets exceptions through.
        try {
            CoreDataStore.getInstance().putString(key,value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取存储的数据
     * @param key
     * @return
     */
    public static String getStoredValue(String key){
        return CoreDataStore.getInstance().getString(key);
    }

    /**
     * 设置是否打开日志
     * @param enable
     */
    public static void setLoggingEnabled(boolean enable)
    {
        EnvSwitcher2.setForceEnabled(enable);
    }
}
