/*
 * Runnable that posts the service's test notification through its static helper and swallows any
 * failure.
 */
package com.zenretec.ui.notifyclean;

class TestNotificationTask implements Runnable {
    final NotificationCleanService service;

    TestNotificationTask(NotificationCleanService service) {
        this.service = service;
    }
    @Override
    public void run() {
        try {
            NotificationCleanService.showTestNotification(service);
        } catch (Throwable t) {}
    }
}
