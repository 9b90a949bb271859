package com.app.core;

import com.zenretec.util.notificationmanage.residentnotification.presenter.AcceleratePresenter;
import com.zenretec.util.notificationmanage.residentnotification.presenter.ResidentPresenter;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

/**
 * Static factory that cannot be instantiated. It returns presenters as their interface types, so
 * callers depend only on AcceleratePresenter and ResidentPresenter. The accelerate presenter gets
 * both the view and the id. The resident presenter is built from its view alone.
 */
public class PresenterFactory2 {

    private PresenterFactory2() {
    }

    public static AcceleratePresenter createAcceleratePresenter(AccelerateView accelerateView, int id) {

        return new AcceleratePresenterImpl(accelerateView, id);
    }
    public static ResidentPresenter createResidentPresenter(ResidentView residentView) {

        return new ResidentNotificationPresenter(residentView);
    }
}
