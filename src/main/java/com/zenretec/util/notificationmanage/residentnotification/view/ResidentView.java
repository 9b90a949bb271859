/*
 * Extends the screen-on notification view with calls that show, hide and refresh the resident
 * notification's icon, memory, rubbish info and red point, each taking a
 * ResidentNotificationStyle, plus readyToSyncIcon.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import com.app.core.ResidentNotificationStyle;
import com.zenretec.os.push.view.ScreenOnNotificationView;

public interface ResidentView extends ScreenOnNotificationView {
    void showResidentView(ResidentNotificationStyle style);
    void updateNotificationIcon( ResidentNotificationStyle style);
    void updateMemoryPercent(ResidentNotificationStyle style);
    void updateRubbishInfo(ResidentNotificationStyle style);
    void readyToSyncIcon();
    void updateRedPoint(ResidentNotificationStyle style);
    void hideResidentView();
}
