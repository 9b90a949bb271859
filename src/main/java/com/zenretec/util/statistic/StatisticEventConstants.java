/*
 * Event-name constants whose values each equal their own field names; as interface fields they are
 * implicitly public, static and final.
 */
package com.zenretec.util.statistic;

public interface StatisticEventConstants {
    String startpage_show_ball = "startpage_show_ball";
    String startpage_show_main = "startpage_show_main";
    String startpage_show_notification = "startpage_show_notification";
    String startpage_show_notification_interval_clean = "startpage_show_notification_interval_clean";
    String startpage_show_push = "startpage_show_push";
    String startpage_show_update = "startpage_show_update";
    String notification_set = "notification_set";
}
