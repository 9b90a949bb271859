package com.zenretec.os.push.view;

/**
 * A view that can show one of the reminder notifications picked on unlock; type 0 shows none.
 */
public interface ScreenOnNotificationView {

    void showNotification(int type);
}
