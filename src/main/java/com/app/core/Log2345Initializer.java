/*
 * Starts the logging client once per process and hands out a cached client instance. init runs its
 * checks on the caller's thread, then posts a message to a handler on the worker looper. That
 * handler runs AppStarter.init and sets the shared initialized flag only after the call succeeds.
 * getClient lazily builds the client through ClientRegistry and caches it.
 */
package com.app.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.env.EnvSwitcher;

public final class Log2345Initializer {
    private static ILog2345Client client;
    public static final String LOG_TAG = "Log2345Statistic";
    public static final String PROJECT_NAME_SWITCH_KEY = "switch_log2345_project_name";
    /**
     * Logs an error and returns null for a null context. Otherwise the first call creates the
     * client, and later calls return that same cached instance whatever context they pass.
     */
    public static ILog2345Client getClient(Context context) {
        if (context == null) {
            LogFactory.tag(LOG_TAG).error("");
            return null;
        }

        if (client != null) {
            return client;
        }

        client = ClientRegistry.initCachedClient(context);
        return client;
    }

    /**
     * Set only on the worker thread after AppStarter.init succeeds, and read by init under its
     * lock and by the handler.
     */
    private static boolean initialized = false;

    // 异步初始化实现
    private static final int MSG_INIT = 1;

    private static Handler handler = new Handler(WorkerThreadHelper.getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Checks the flag again on the worker thread because several init calls can post
            // messages before the first one completes. A failed start leaves the flag false, so a
            // later message retries.
            if (msg != null && msg.obj instanceof Application && msg.what == MSG_INIT) {
                if (initialized) {
                    return false;
                }
                try {
                    LogFactory.tag(LOG_TAG).debug("initialize");
                    AppStarter.init((Application) msg.obj);
                    initialized = true;
                } catch (Exception e) {
                    LogFactory.tag(LOG_TAG).exception(e, "initialize error");
                }
            }
            return false;
        }
    });

    public static synchronized void init(Application context) {
        if (initialized) {
            LogFactory.tag(LOG_TAG).warn("has init success once");
            return;
        }

        boolean isLoggable = LogFactory.isLoggable();
        long time = 0L;
        if (isLoggable) {
            time = System.currentTimeMillis();
        }
        if (context == null || context.getApplicationContext() == null) {
            LogFactory.tag(LOG_TAG).error("init fail, app can not be null");
            return;
        }

        // 未开启多进程时，只有主进程可以初始化
        if (!DebugConfig.isMainProcess(context) && !ProcessChecker.isMultiProcessEnabled()) {
            LogFactory.tag(LOG_TAG).error("multiprocess is disable");
            return;
        }

        Message message = Message.obtain();
        message.what = MSG_INIT;
        message.obj = context;
        handler.sendMessage(message);

        // The measured time covers only the checks and the message posting, since the real
        // start-up runs later on the worker thread.
        if (isLoggable) {
            LogFactory.tag(LOG_TAG).info("---  init success  ---");
            time = System.currentTimeMillis() - time;
            LogFactory.tag(LOG_TAG).info("init spend: %d ms", time);
        }
        EnvSwitcher.init(context);
        EnvSwitcher.register("", PROJECT_NAME_SWITCH_KEY);
    }

    // 创建client
    public static ClientConfig createSender(Context context) {
        return new ClientConfig(context);
    }

}
