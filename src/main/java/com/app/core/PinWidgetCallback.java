package com.app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenretec.ui.appwidget.WidgetCreateListener;
import com.zenretec.ui.appwidget.WidgetCreateReceiver;

/**
 * Listens for the pin-widget confirmation broadcast on behalf of a caller's listener. The
 * receiver registered for one request is unregistered once the widget was added, or after
 * LISTEN_TIMEOUT_MS when the launcher never confirms.
 */
public class PinWidgetCallback implements WidgetCreateListener {
    private static final long LISTEN_TIMEOUT_MS = 60_000L;

    private final WidgetCreateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private WidgetCreateReceiver receiver;

    public PinWidgetCallback(WidgetCreateListener listener) {
        this.listener = listener;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public void attachReceiver(WidgetCreateReceiver receiver) {
        this.receiver = receiver;
    }

    public void startListening() {
        handler.postDelayed(this::stopListening, LISTEN_TIMEOUT_MS);
    }

    private void stopListening() {
        handler.removeCallbacksAndMessages(null);
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        receiver = null;
    }

    @Override
    public void success() {
        stopListening();
        if (listener != null) {
            listener.success();
        }
    }

    @Override
    public void fail() {
        stopListening();
        if (listener != null) {
            listener.fail();
        }
    }

    @Override
    public void repeatError() {
        stopListening();
        if (listener != null) {
            listener.repeatError();
        }
    }
}
