/*
 * Caches the device's active network info in a lazily created singleton. Until the first
 * connectivity broadcast arrives, each getNetworkInfo call keeps a background thread polling once
 * per second. After that broadcast, the receiver refreshes the cache and stops the poller. destroy
 * stops polling, unregisters the receiver and clears the singleton, so the next getInstance builds
 * and registers a new one.
 */
package com.app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    private static volatile NetworkMonitor instance;
    private Context context;
    /**
     * Starts false and becomes true on the first broadcast. It switches getNetworkInfo from
     * polling to broadcast-driven mode, and it is never reset except by building a new instance.
     */
    private boolean refreshed;
    private NetworkInfo networkInfo;
    private volatile PollingThread pollThread;
    private NetworkMonitor.ConnectivityReceiver receiver;
    private boolean polled = false;

    private NetworkMonitor(Context context) {
        this.context = context;
        this.refreshed = false;
        this.registerReceiver(context);
    }

    private void registerReceiver(Context context) {
        if (context != null) {
            if (this.receiver == null) {
                this.receiver = new NetworkMonitor.ConnectivityReceiver();
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            context.registerReceiver(this.receiver, filter);
        }

    }

    /**
     * Clears the instance under the class lock, the same lock getInstance uses, so a later
     * getInstance creates a fresh monitor.
     */
    private void release() {
        if (this.pollThread != null) {
            this.pollThread.stopPolling();
        }

        this.unregisterReceiver(this.context);
        synchronized(NetworkMonitor.class) {
            instance = null;
        }
    }

    /**
     * Uses double-checked locking on the volatile field, so only the first caller builds the
     * monitor from the application context.
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized(NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(AppHolder.getContext());
                }
            }
        }

        return instance;
    }

    /**
     * Runs under the instance lock, which the poll thread also takes before storing. A late poll
     * therefore cannot overwrite info taken after refreshed became true.
     */
    private synchronized void updateNetworkInfo() {
        try {
            this.refreshed = true;
            if (this.pollThread != null) {
                this.pollThread.stopPolling();
            }

            this.networkInfo = ConnectivityUtils.getActiveNetworkInfo((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void init() {
        getInstance();
    }

    /**
     * Goes through getInstance, so calling destroy with no live instance first builds and
     * registers one, then releases it.
     */
    public static void destroy() {
        NetworkMonitor monitor = getInstance();
        monitor.release();
    }

    private void unregisterReceiver(Context context) {
        if (context != null) {
            if (this.receiver != null) {
                context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }

        }
    }

    /**
     * Broadcast mode re-queries synchronously only when the cached info is null or disconnected.
     * Polling mode returns whatever the thread has stored so far, which is null before its first
     * pass.
     */
    public NetworkInfo getNetworkInfo() {
        if (this.refreshed) {
            if (this.networkInfo == null || !this.networkInfo.isConnected()) {
                try {
                    this.networkInfo = ConnectivityUtils.getActiveNetworkInfo((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!this.polled) {
                this.polled = true;
            }

            // Builds a new thread when none exists or the last one has stopped, because a finished
            // Thread cannot be restarted.
            if (this.pollThread == null || !this.pollThread.isRunning()) {
                synchronized(NetworkMonitor.class) {
                    if (this.pollThread == null || !this.pollThread.isRunning()) {
                        this.pollThread = new NetworkMonitor.PollingThread();
                    }
                }
            }

            // Called on every request even when the thread is running, so each call extends the
            // polling window.
            this.pollThread.startPolling();
        }

        return this.networkInfo;
    }

    /**
     * Static accessors that let the inner classes read the context, store info and trigger an
     * update.
     */
    static Context getContext(NetworkMonitor monitor) {
        return monitor.context;
    }

    static void setNetworkInfo(NetworkMonitor monitor, NetworkInfo networkInfo) {
        monitor.networkInfo = networkInfo;
    }

    static void onNetworkChanged(NetworkMonitor monitor) {
        monitor.updateNetworkInfo();
    }

    /**
     * Polls the connectivity service once per second while running is true. It ends when
     * stopPolling clears that flag or when 20 s pass without a new request.
     */
    private class PollingThread extends Thread {
        private volatile boolean running = false;
        private long lastRequestTime;

        private PollingThread() {
        }

        /**
         * Checks isAlive as well, because running can still be true on a thread that has already
         * ended.
         */
        public boolean isRunning() {
            return this.running && this.isAlive();
        }

        public void startPolling() {
            this.running = true;
            this.lastRequestTime = System.currentTimeMillis();
            // Thread.start throws IllegalThreadStateException on a thread started before. That
            // exception is caught and printed here.
            if (!this.isAlive()) {
                try {
                    this.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public void stopPolling() {
            this.running = false;
        }

        @Override
        public void run() {
            while(true) {
                if (this.running) {
                    try {
                        ConnectivityManager cm = (ConnectivityManager) NetworkMonitor.getContext(NetworkMonitor.this).getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = ConnectivityUtils.getActiveNetworkInfo(cm);
                        // Skips storing once refreshed is true, so broadcast results take
                        // precedence over polled ones.
                        synchronized (NetworkMonitor.this) {
                            if (!NetworkMonitor.this.refreshed) {
                                NetworkMonitor.setNetworkInfo(NetworkMonitor.this, info);
                            }
                        }
                        // Keep polling for up to 20 seconds after the last request
                        if (System.currentTimeMillis() - this.lastRequestTime <= 20000L) {
                            if (this.running) {
                                sleep(1000L);
                            }
                            continue;
                        }

                        // For example, with the last request at t=0 the thread keeps polling up to
                        // about t=20 s; a request at t=10 s pushes that to about 30 s.
                        this.running = false;
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including an interrupted sleep, is printed and the loop
                        // retries immediately without sleeping.
                        continue;
                    }
                }

                // Reached when stopPolling has cleared running, which ends the thread.
                return;
            }
        }
    }

    /**
     * Each of the three registered actions triggers the same full refresh.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkMonitor.onNetworkChanged(NetworkMonitor.this);
            } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                NetworkMonitor.onNetworkChanged(NetworkMonitor.this);
            } else if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                NetworkMonitor.onNetworkChanged(NetworkMonitor.this);
            }

        }
    }
}
