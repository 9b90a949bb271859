package com.zenretec.library.util.statistic;

import android.text.TextUtils;
import android.util.Log;

/**
 * Entry point for the app's analytics events. An event without an action id is dropped. Every
 * other event is handed to the sender that the statistics client registers with setSender; while
 * none is registered (before privacy consent, or in a build without a statistics back end) the
 * event is only written to the debug log.
 */
public class StatisticSpec {

    private static final String TAG = "StatisticSpec";

    /**
     * Delivers events to a statistics client.
     */
    public interface EventSender {
        void send(StatisticEvent event);
    }

    private static volatile EventSender sender;

    public static void setSender(EventSender eventSender) {
        sender = eventSender;
    }

    public static void sendNewEvent(StatisticEvent event) {
        if (event == null || TextUtils.isEmpty(event.getActionId())) {
            return;
        }
        EventSender current = sender;
        if (current == null) {
            Log.d(TAG, "no sender: " + event);
            return;
        }
        try {
            current.send(event);
        } catch (Throwable t) {
            Log.w(TAG, "send failed: " + event, t);
        }
    }

    public static void sendNewEvent(String actionId, String type, String pageName) {
        sendNewEvent(new StatisticEvent.Builder()
                .setActionId(actionId)
                .setType(type)
                .setPageName(pageName)
                .build());
    }

    public static void sendNewEvent(String actionId, String type, String pageName, String position) {
        sendNewEvent(new StatisticEvent.Builder()
                .setActionId(actionId)
                .setType(type)
                .setPageName(pageName)
                .setPosition(position)
                .build());
    }
}
