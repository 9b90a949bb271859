/*
 * Builds the Presenter for a NotificationUpdateView, with each createPresenter call returning a
 * new NotificationSettingsPresenter bound to the given view.
 */
package com.app.core;

import com.zenretec.util.notificationmanage.residentnotification.settings.presenter.Presenter;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationUpdateView;

/**
 * Presenter工厂类
 */
public class PresenterFactory {

    /**
     * 构造函数私有化，防止外部实例化
     */
    private PresenterFactory() {
    }

    /**
     * 创建Presenter
     *
     * @param view 传入View实体对象
     * @return Presenter
     */
    public static Presenter createPresenter(NotificationUpdateView view) {
        return new NotificationSettingsPresenter(view);
    }
}
