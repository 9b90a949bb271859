package com.zenretec.library.util.statistic;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: the action (show, click, open...), the feature type, the page, the
 * position on it and the optional extra columns. Built with Builder, or read from the JSON the
 * web and React Native pages send (same field names). An event is immutable once built.
 */
public class StatisticEvent {

    private String actionId;
    private String type;
    private String pageName;
    private String position;
    private String requestType;
    private String column1;
    private String column2;
    private Map<String, String> extend;
    private boolean sendNow;

    private StatisticEvent() {
    }

    public String getActionId() {
        return actionId;
    }

    public String getType() {
        return type;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPosition() {
        return position;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getColumn1() {
        return column1;
    }

    public String getColumn2() {
        return column2;
    }

    /**
     * Extra key-value pairs; empty when none were set.
     */
    public Map<String, String> getExtend() {
        return extend == null ? new HashMap<String, String>() : new HashMap<>(extend);
    }

    /**
     * True when the event asks to be delivered at once rather than with the next batch.
     */
    public boolean isSendNow() {
        return sendNow;
    }

    @Override
    public String toString() {
        return "StatisticEvent{actionId=" + actionId + ", type=" + type + ", pageName=" + pageName
                + ", position=" + position + ", requestType=" + requestType + ", column1=" + column1
                + ", column2=" + column2 + ", extend=" + extend + ", sendNow=" + sendNow + '}';
    }

    /**
     * Collects the fields of an event. build() takes a copy, so one builder can produce several
     * events (for example a "show" and later a "click" of the same tab).
     */
    public static class Builder {
        private final StatisticEvent fields = new StatisticEvent();

        public Builder setActionId(String actionId) {
            fields.actionId = actionId;
            return this;
        }

        public Builder setType(String type) {
            fields.type = type;
            return this;
        }

        public Builder setPageName(String pageName) {
            fields.pageName = pageName;
            return this;
        }

        public Builder setPosition(String position) {
            fields.position = position;
            return this;
        }

        public Builder setRequestType(String requestType) {
            fields.requestType = requestType;
            return this;
        }

        public Builder setColumn1(String column1) {
            fields.column1 = column1;
            return this;
        }

        public Builder setColumn2(String column2) {
            fields.column2 = column2;
            return this;
        }

        /**
         * The map is copied; later changes to it do not reach the event.
         */
        public Builder setExtend(Map<String, String> extend) {
            fields.extend = extend == null ? null : new HashMap<>(extend);
            return this;
        }

        /**
         * Marks the event for immediate delivery.
         */
        public Builder sendNow() {
            fields.sendNow = true;
            return this;
        }

        public StatisticEvent build() {
            StatisticEvent event = new StatisticEvent();
            event.actionId = fields.actionId;
            event.type = fields.type;
            event.pageName = fields.pageName;
            event.position = fields.position;
            event.requestType = fields.requestType;
            event.column1 = fields.column1;
            event.column2 = fields.column2;
            event.extend = fields.extend == null ? null : new HashMap<>(fields.extend);
            event.sendNow = fields.sendNow;
            return event;
        }
    }
}
