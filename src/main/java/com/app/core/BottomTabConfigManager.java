/*
 * Builds the bottom navigation tabs from a JSON list kept in SharedPrefs2, and stores or clears
 * that list. getTabs parses the stored JSON, turns each BottomTabConfig into a tab through
 * buildTab, and falls back to the four built-in tabs from defaultTabs unless exactly three or four
 * tabs come out. saveTabs writes the list only when it has three or four entries that all pass
 * isValidate; otherwise it removes the key, so the next getTabs returns the defaults. The
 * singleton keeps no tab state, so every call rereads preferences.
 */
package com.app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenretec.R;
import com.zenretec.data.http.model.BottomTabConfig;

import java.util.ArrayList;
import java.util.List;

public class BottomTabConfigManager {

    /**
     * Preference key holding the JSON array; saveTabs writes it and loadTabsFromPrefs reads it.
     */
    private static final String KEY_BOTTOM_TAB_CONFIG = "key_home_bottomtab_config";
    private static BottomTabConfigManager instance;
    private BottomTabConfigManager() {}

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static BottomTabConfigManager getInstance() {
        if (instance == null) {
            synchronized (BottomTabConfigManager.class) {
                if (instance == null) {
                    instance = new BottomTabConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is cached, so a list written by saveTabs shows up on the next call.
     */
    public List<BottomTabItem> getTabs() {
        return loadTabsFromPrefs();
    }

    private List<BottomTabItem> loadTabsFromPrefs() {
        // The empty default means no stored config, which skips parsing and leads straight to the
        // default tabs.
        String jsonStr = SharedPrefs2.get(KEY_BOTTOM_TAB_CONFIG, "");
        List<BottomTabItem> tabs = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try { // 只有3或4个配置时才解析
                List<BottomTabConfig> tabConfigs = new Gson().fromJson(jsonStr, new TypeToken<List<BottomTabConfig>>() {}.getType());
                // A parsed list of any other size is ignored as a whole, leaving tabs empty.
                if (tabConfigs != null && (tabConfigs.size() == 3 || tabConfigs.size() == 4)) {
                    for (BottomTabConfig t : tabConfigs) {
                        BottomTabItem item = buildTab(t);
                        if (item != null) {
                            tabs.add(item);
                        } else { // 遇到无效标签即停止解析
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: four configs whose third has an unknown orderName yield two tabs before the
        // loop stops, and two fails this check, so the defaults are returned; a parse exception
        // also leaves too few tabs and gives the defaults.
        if (tabs.size() != 3 && tabs.size() != 4) {
            return defaultTabs();
        } else {
            return tabs;
        }
    }

    /**
     * Returns null for a null or invalid config or for an orderName other than clean,
     * deepOptimize, more and space, so a stored "tool" entry ends parsing.
     */
    private BottomTabItem buildTab(BottomTabConfig tabConfig) {
        if (tabConfig == null || !tabConfig.isValidate()) {
            return null;
        }

        BottomTabItem tab = null;
        switch (tabConfig.orderName) {
            case "clean": // 清理标签
                tab = new BottomTabItem();
                tab.setTabName("clean");
                tab.setIconRes(R.drawable.selector_bottombar_clean);
                tab.setStatisticType("cleanTab");
                break;
            case "deepOptimize": // 深度优化标签
                tab = new BottomTabItem();
                tab.setTabName("deepOptimize");
                tab.setIconRes(R.drawable.selector_bottombar_deep_optimize);
                tab.setStatisticType("deeptab");
                break;
            case "more": // 应用管理标签
                tab = new BottomTabItem();
                tab.setTabName("more");
                tab.setIconRes(R.drawable.selector_bottombar_more);
                tab.setStatisticType("moreTab");
                break;
            case "space": // 空间清理标签
                tab = new BottomTabItem();
                tab.setTabName("space");
                tab.setIconRes(R.drawable.selector_bottombar_space);
                tab.setStatisticType("spaceTab");
                break;
            default:
                break;
        }
        // Label, icon URLs and colours come from the remote config here, while defaultTab takes
        // labels from string resources and marks tabs visible.
        if (tab != null) {
            tab.setLabel(tabConfig.buttonName);
            tab.setIconUrls(tabConfig.unClickPicPath, tabConfig.clickedPicPath);
            tab.setColors(tabConfig.unClickColor, tabConfig.clickedColor);
        }
        return tab;
    }

    /**
     * Fixed fallback of four tabs in this order; four tabs meet the three-or-four rule that
     * loadTabsFromPrefs enforces.
     */
    private List<BottomTabItem> defaultTabs() {
        List<BottomTabItem> list = new ArrayList<>();
        list.add(defaultTab("clean"));
        list.add(defaultTab("deepOptimize"));
        list.add(defaultTab("space"));
        list.add(defaultTab("more"));
        return list;
    }

    /**
     * Two-tab list of tool and more, built through defaultTab.
     */
    private List<BottomTabItem> toolTabs() {
        List<BottomTabItem> list = new ArrayList<>();
        list.add(defaultTab("tool"));
        list.add(defaultTab("more"));
        return list;
    }

    /**
     * Returns null for an unknown name; the labels need AppContextHolder to hold a context,
     * because they are read from string resources.
     */
    private BottomTabItem defaultTab(String orderName) {
        BottomTabItem tab = null;
        switch (orderName) {
            case "clean": // 清理标签
                tab = new BottomTabItem();
                tab.setLabel(AppContextHolder.getContext().getString(R.string.appstore_clean));
                tab.setIconRes(R.drawable.selector_bottombar_clean);
                tab.setTabName("clean");
                tab.setVisible(true);
                tab.setStatisticType("cleanTab");
                break;
            case "tool": // 工具标签
                tab = new BottomTabItem();
                tab.setLabel(AppContextHolder.getContext().getString(R.string.appstore_tool));
                tab.setIconRes(R.drawable.selector_bottombar_tool);
                tab.setTabName("tool");
                tab.setVisible(true);
                tab.setStatisticType("toolTab");
                break;
            case "deepOptimize": // 深度优化标签
                tab = new BottomTabItem();
                tab.setLabel(AppContextHolder.getContext().getString(R.string.deep_optimize));
                tab.setIconRes(R.drawable.selector_bottombar_deep_optimize);
                tab.setTabName("deepOptimize");
                tab.setVisible(true);
                tab.setStatisticType("deeptab");
                break;
            case "space": // 空间清理标签
                tab = new BottomTabItem();
                tab.setLabel(AppContextHolder.getContext().getString(R.string.appstore_space));
                tab.setIconRes(R.drawable.selector_bottombar_space);
                tab.setTabName("space");
                tab.setVisible(true);
                tab.setStatisticType("spaceTab");
                break;
            case "more": // 应用管理标签
                tab = new BottomTabItem();
                tab.setLabel(AppContextHolder.getContext().getString(R.string.appstore_manager));
                tab.setIconRes(R.drawable.selector_bottombar_more);
                tab.setTabName("more");
                tab.setVisible(true);
                tab.setStatisticType("moreTab");
                break;
            default:
                break;
        }
        return tab;
    }

    /**
     * Uses the same size and isValidate rule as loadTabsFromPrefs, so anything stored here can be
     * parsed back into three or four tabs.
     */
    public void saveTabs(List<BottomTabConfig> tabs) {
        boolean isValid = false;
        if (tabs != null && (tabs.size() == 3 || tabs.size() == 4)) {
            isValid = true;
            for (BottomTabConfig t : tabs) {
                if (t == null || !t.isValidate()) {
                    isValid = false;
                    break;
                }
            }
        }

        if (isValid) { // 3或4个标签更新数据
            SharedPrefs2.putDefaultAndApply(KEY_BOTTOM_TAB_CONFIG, new Gson().toJson(tabs));
        } else { // 清数据
            SharedPrefs2.removeDefaultAndCommit(KEY_BOTTOM_TAB_CONFIG);
        }
    }
}
