/*
 * Splits app usage into launch sessions and reports their start and end events. onActivityStart
 * and onActivityStop each tell the page client about the activity, then read the current
 * SessionInfo. That session is cached in memory and otherwise loaded as JSON from the
 * log2345_global_usages prefs. A start begins a new session when it is the first start since class
 * load, when no session was saved, or when more than 30 s have passed since the session's last
 * activity. Otherwise the start, like every stop, only refreshes and saves the existing session. A
 * new session sends the previous session's end event, then its own start event.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.concurrent.TimeUnit;

public class LaunchSessionTracker {
    private static final String TAG = "xk0";
    /** 冷启动标记 */
    private static boolean isColdLaunch = true;

    // SP 存储的键值
    private static final String SESSION_KEY = "launch_session_current";

    /**
     * Shared by load, save and end. It stays null while the prefs hold no session, so
     * loadCurrentSession re-reads the prefs on each call until one is saved.
     */
    private static SessionInfo currentSession = null;

    /** 持续时间 超过后认为是新启动 */
    private static final Long SESSION_TIMEOUT_MS =
            TimeUnit.SECONDS.toMillis(30);

    /**
     * 获取当前 启动信息
     */
    private static SessionInfo loadCurrentSession(Context context) {
        if (currentSession == null) {
            // 加载启动信息
            currentSession = getPrefs(context).getJsonAbleObject(SESSION_KEY, SessionInfo.class);
        }
        return currentSession;
    }

    /**
     * 获取存储Pref的实例 【log2345_global_usages】
     */
    private static IPrefAccessor getPrefs(Context context) {
        return PrefAccessorCache.getPrefAccessor(context, "log2345_global_usages");
    }


    /**
     * 上报上一次会话的结束事件, 然后上报本次启动事件
     * @param preSession 上一次会话
     */
    private static void reportLaunchEvent(Context context,
                                          SessionInfo preSession) {
        Logger2.isDebug();
        // 获取主工程 log上传工具
        IClientImpl client = ClientRegistry.initCachedClient(context);
        // Returning here saves nothing, but onActivityStart has already cleared the cold-launch
        // flag. The next start therefore compares against whatever session is still stored.
        if (client == null) {
            Logger2.tag(TAG).w("not find main project client");
            return;
        }

        // Null when no session was ever saved, so the very first launch sends only a start event.
        if (null != preSession) {
            // 上一次的启动信息
            JsonEvent sessionEndEvent = preSession.buildSessionEndEvent();
            if (sessionEndEvent != null) {
                client.addEvent(sessionEndEvent);
            }
        }

        // 创建本次启动事件
        SessionInfo currentSession = SessionInfo.create(context, client);
        // Saving before building the start event makes the new session the cached and persisted
        // one even if no start event is produced.
        saveSession(context, currentSession);
        // 构建事件
        JsonEvent startEvent = currentSession.buildSessionStartEvent();
        if (startEvent != null) {
            Logger2.tag(TAG).i("新增启动事件");
            // 添加事件
            client.addEvent(startEvent);
            // 发送事件
            client.sendNow();
        }
    }

    /**
     * 普通启动
     * 计算两次上报是否间隔30秒，来区分快速打开关闭还是后台运行时正常的使用
     */
    public static void onActivityStart(Activity activity) {
        if (activity == null) return;
        Context context = activity.getApplicationContext();

        // 通知页面 统计工具
        ILog2345Client pageClient = ClientRegistry.initCachedClient(context);
        if (pageClient != null) {
            pageClient.onPageStart(activity.getLocalClassName());
        }

        // 获取当前 启动信息
        SessionInfo session = loadCurrentSession(context);
        // Example: lastActiveTime 1,000,000 and now 1,025,000 give 25,000 ms, within the 30,000 ms
        // limit, so the session continues; at 1,031,000 a new one starts. Math.abs also treats a
        // clock moved back by up to 30 s as the same session.
        if (!isColdLaunch && // 不是冷启动
                session != null && // 上一回的启动信息不为空
                Math.abs(System.currentTimeMillis() - session.getLastActiveTime()) <= SESSION_TIMEOUT_MS
        ) {
            endSession(context, session);
            return;
        }

        if (Logger2.isDebug()) {
            if (isColdLaunch) {
                Logger2.tag(TAG).d("冷启动");
            } else if (session == null) {
                Logger2.tag(TAG).d("首次启动");
            } else {
                Logger2.tag(TAG).d("后台使用间隔超过30s");
            }
        }

        // Cleared before reporting, so every later start in this process is judged only by the 30
        // s gap.
        isColdLaunch = false;

        DayUtils.prepare(context);
        // 上报启动事件
        reportLaunchEvent(context, session);
    }

    /**
     * 页面结束时更新当次会话
     */
    public static void onActivityStop(Activity activity) {
        if (activity == null) return;
        Context context = activity.getApplicationContext();

        // 通知页面 统计工具
        ILog2345Client pageClient = ClientRegistry.initCachedClient(context);
        if (pageClient != null) {
            pageClient.onPageEnd(activity.getLocalClassName());
        }

        SessionInfo session = loadCurrentSession(context);

        // Without a saved session a stop records nothing, and the next start then reports a new
        // session.
        if (session != null) {
            endSession(context, session);
        }
    }

    /**
     * 保存当前会话
     */
    private static void saveSession(Context context, SessionInfo session) {
        if (null == session) return;
        currentSession = session;
        getPrefs(context)
                .putJsonAbleObject(SESSION_KEY, session);
    }

    /**
     * 更新当前会话的前台时长并保存
     */
    private static void endSession(Context context,
                                   SessionInfo session) {
        if (null == session) return;

        currentSession = session;
        // 更新启动时长
        session.updateForegroundDuration(context);
        saveSession(context, session);
    }

    /**
     * Persisted as JSON through IJsonAble. Base and current elapsed times are readings of a
     * cumulative foreground counter, and their difference is the session's foreground time.
     */
    public static class SessionInfo  implements IJsonAble {

        /** 会话 id, 首次以启动时间命名 */
        private String sessionId;
        /** 启动时的 系统时间 */
        private long launchTime;
        /** 创建会话时的累计前台时长 */
        private long baseElapsedTime;
        /** 最近活跃时间  */
        private long lastActiveTime;

        /** 最近一次记录的累计前台时长  */
        private long currentElapsedTime;
        /** 渠道 */
        private String channel;
        /** 程序版本号 */
        private String versionName;

        /**
         * Runs on each stop and on a start within the timeout, so lastActiveTime marks the latest
         * activity used by the 30 s check.
         */
        private void updateForegroundDuration(Context context) {
            lastActiveTime = System.currentTimeMillis();
            currentElapsedTime = ActivityWatcher.getTotalForegroundMillis(context);
            if (Logger2.isDebug()) {
                long sessionSeconds = TimeUnit.MILLISECONDS.toSeconds(currentElapsedTime - baseElapsedTime);
                Logger2.tag(TAG).d("前台使用时长： %d秒", sessionSeconds);
            }
        }


        private long getLastActiveTime() {
            return lastActiveTime;
        }

        /**
         * sessionId is the launch time in milliseconds as text. Base and current start out equal,
         * so a session that ends at once reports zero foreground time.
         */
        public static SessionInfo create(Context context, IClientImpl client) {
            SessionInfo info = new SessionInfo();
            long time = System.currentTimeMillis();
            info.sessionId = String.valueOf(time);
            info.launchTime = time;
            info.lastActiveTime = time;
            info.baseElapsedTime = ActivityWatcher.getTotalForegroundMillis(context);
            info.currentElapsedTime = ActivityWatcher.getTotalForegroundMillis(context);
            info.channel = client.getChannel("");
            info.versionName = client.getVersionName("unknown");
            return info;
        }

        /**
         * 构建会话结束事件
         */
        private JsonEvent buildSessionEndEvent() {
            // Example: base 40,000 and current 100,000 give 60,000 ms; a current reading below
            // base is clamped to 0.
            long foregroundTimeMills = Math.max(0, currentElapsedTime - baseElapsedTime);
            return EventFactory.createLaunchEndEvent(sessionId, lastActiveTime, foregroundTimeMills, channel, versionName);
        }

        /**
         * 构建会话开始事件
         */
        private JsonEvent buildSessionStartEvent() {
            return EventFactory.createLaunchStartEvent(sessionId, launchTime, channel, versionName);
        }

        @Override
        public String toString() {
            return SessionInfo.class.getSimpleName() + EventSerializer.toJson(this);
        }
    }
}
