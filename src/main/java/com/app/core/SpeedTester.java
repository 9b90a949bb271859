package com.app.core;

import com.zenretec.ui.networkspeed.speed.test.SpeedListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Measures the round-trip delay (TCP connect time) to the speed-test host and the download speed
 * of the configured test file on it. The host named by the caller is replaced by the
 * "speedtester.host" system property, which defaults to this machine (127.0.0.1).
 */
public class SpeedTester {
    private static final long TEST_DURATION_MS = 5000L;
    private static final long REPORT_INTERVAL_MS = 500L;

    private final String host;
    private final int timeout;
    private final String key;
    private volatile boolean stopped;
    private volatile int delay;

    private SpeedTester(Builder builder) {
        this.host = System.getProperty("speedtester.host", "127.0.0.1");
        this.timeout = builder.timeout;
        this.key = builder.key;
    }

    /**
     * Measures the delay; blocks for at most the timeout. A failed connect leaves the delay at 0.
     */
    public void start() {
        stopped = false;
        long begin = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, 80), timeout);
            delay = (int) (System.currentTimeMillis() - begin);
        } catch (Exception e) {
            delay = 0;
        }
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Downloads the test file for up to TEST_DURATION_MS, reporting the running speed every
     * REPORT_INTERVAL_MS and the average at the end.
     */
    public void startTest(SpeedListener listener) {
        stopped = false;
        HttpURLConnection connection = null;
        try {
            String path = key == null ? "" : (key.startsWith("/") ? key : "/" + key);
            connection = (HttpURLConnection) new URL("http://" + host + path).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            listener.onConnectSuccess();
            long begin = System.currentTimeMillis();
            long lastReport = begin;
            long total = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream()) {
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    total += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= REPORT_INTERVAL_MS) {
                        lastReport = now;
                        listener.speeding(total * 1000 / Math.max(1, now - begin));
                    }
                    if (now - begin >= TEST_DURATION_MS) {
                        break;
                    }
                }
            }
            if (!stopped) {
                long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                listener.finishSpeed(total * 1000 / elapsed);
            }
        } catch (Exception e) {
            if (!stopped) {
                listener.onFailure();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void stop() {
        stopped = true;
    }

    public void reset() {
        stopped = false;
        delay = 0;
    }

    public static class Builder {
        private int timeout;
        private String key;

        /**
         * Kept for the callers' form; the host comes from the "speedtester.host" setting.
         */
        public Builder setHost(String host) {
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }
}
