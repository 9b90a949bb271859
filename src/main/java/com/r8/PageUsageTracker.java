/*
 * Measures how long each named page stays open and sends the results through the client.
 * onPageStart sends a page-start event, skipped when the page is already current, and then starts
 * that page's timer. onPageEnd stops the timer, which sends a usage event with the elapsed
 * milliseconds and a count of 1. Timers are made on first use for each page name, kept in a map
 * and never removed. The version name and channel read in the constructor go into every event.
 */
package com.r8;

import android.text.TextUtils;

import com.app.core.AppStarter;
import com.app.core.BufferedEvent;
import com.app.core.LogFactory;
import com.app.core.MergeableEvent;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.HashMap;
import java.util.Map;

public class PageUsageTracker {
    private IClientImpl client;
    private String versionName;
    private String channel;
    private Map<String, PageTimer> pageTimers;
    private String currentPage;
    private static final String TAG = "hh" + "1";

    private class PageTimer {
        private final String pageName;
        private int state;  // 0: 未开始, 1: 已开始, 2: 已结束
        private long startTime;
        
        private static final int STATE_IDLE = 0;
        private static final int STATE_STARTED = 1;
        private static final int STATE_ENDED = 2;

        public PageTimer(String pageName) {
            this.pageName = pageName;
            this.state = STATE_IDLE;
        }

        private void start() {
            // Calling start again before finish just resets the start time.
            state = STATE_STARTED;
            startTime = System.currentTimeMillis();
        }

        private void finish() {
            // Reports once per start. After finishing, the state is ENDED, so another onPageEnd
            // without a new onPageStart sends nothing.
            if (state == STATE_STARTED && startTime > 0) {
                reportDuration();
                state = STATE_ENDED;
            }
        }

        private void reportDuration() {
            long duration = System.currentTimeMillis() - startTime;
            // A zero or negative duration, such as an end in the same millisecond or a clock moved
            // back, is dropped.
            if (duration <= 0) {
                return;
            }
            sendPageUsage(pageName, duration);
        }
    }

    public PageUsageTracker(IClientImpl client) {
        this.client = client;
        this.pageTimers = new HashMap<>();
        this.versionName = client.getVersionName("unknown");
        this.channel = client.getChannel("");
    }

    private PageTimer getTimer(String tag) {
        PageTimer timer = pageTimers.get(tag);
        if (timer == null) {
            timer = new PageTimer(tag);
            pageTimers.put(tag, timer);
        }
        return timer;
    }

    private void sendPageUsage(String pageName, long duration) {
        MergeableEvent usage = MergeableEvent.create(pageName, duration, 1, versionName, channel);
        if (usage != null) {
            LogFactory.get(TAG).log("sendEventPageUsage: %s", usage);
            client.addEvent(usage);
        }
    }

    private void sendPageStart(String pageName) {
        // onPageEnd never clears currentPage, so ending and restarting the same page sends no
        // second start event, though its timer restarts.
        if (pageName.equals(currentPage)) {
            return;
        }

        currentPage = pageName;
        BufferedEvent pageStart = BufferedEvent.create(pageName, AppStarter.launchId,
                versionName, channel);
        if (pageStart == null) {
            return;
        }
        LogFactory.get(TAG).log("sendEventPageStart: %s", pageStart);
        client.addEvent(pageStart);
    }

    public void onPageStart(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        LogFactory.get(TAG).log("onPageStart: %s", pageName);
        sendPageStart(pageName);
        getTimer(pageName).start();
    }

    public void onPageEnd(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        LogFactory.get(TAG).log("onPageEnd: %s", pageName);
        getTimer(pageName).finish();
    }
}
