package com.app.core;

/**
 * Step timing of the WeChat scan, reported under "wechatScan"; each step is named by its code.
 */
public class WeChatTaskHelper extends StatisticsTimer {
    @Override
    protected String stepName(int step) {
        return String.valueOf(step);
    }

    @Override
    protected String defaultPageName() {
        return "wechatScan";
    }

    @Override
    protected String defaultType() {
        return "wechatScan";
    }
}
