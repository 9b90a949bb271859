/*
 * Presenter for a notification settings screen: it reads the switch flag and skin style from the
 * SettingsManager model and pushes matching drawables, colors and titles to the view. onCreate
 * sets up click handling and draws both parts. updateSwitchStatus flips and stores the flag, and
 * updateSkin stores a style from 0 to 2, each then redrawing only its own part.
 */
package com.app.core;

import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;
import com.zenretec.util.notificationmanage.residentnotification.settings.presenter.Presenter;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationUpdateView;

import ex.f.R;

public class NotificationSettingsPresenter implements Presenter {
    // 抽象数据层
    private SettingsModel model;
    // 抽象UI显示层
    private NotificationUpdateView view;

    /**
     * Package-private; the model always comes from SettingsManager.getInstance(), so only the view
     * is passed in.
     */
    NotificationSettingsPresenter(NotificationUpdateView view) {
        this.view = view;
        this.model = SettingsManager.getInstance();
    }

    /**
     * 初始化UI
     */
    private void initUi() {
        if (model == null || view == null) {
            return;
        }
        view.setClickListener();
        refreshSwitch();
        refreshSkin();
    }

    /**
     * 控制按钮与皮肤入口UI更新
     */
    private void refreshSwitch() {
        // The one stored flag drives both the switch image and whether the skin entrance is
        // enabled and which text color it uses.
        if (model.getSettingsSwitchStatus()) {
            // 如果打开，则显示打开样式
            view.updateSettingsSwitch(R.drawable.setting_open);
            // 打开后，皮肤可设置，设置字体颜色
            view.updateSkinEntrance(com.zenretec.R.color.main_text_color, true);
        } else {
            // 如果关闭，则显示关闭样式
            view.updateSettingsSwitch(R.drawable.setting_close);
            // 关闭后，皮肤不可设置，设置字体颜色
            view.updateSkinEntrance(com.zenretec.R.color.notification_content_text_color, false);
        }
    }

    /**
     * 皮肤UI刷新
     */
    private void refreshSkin() {
        int style = model.getSettingsStyle();
        // Styles 0 and 2 both show the dark preview with different titles and 1 the light one; any
        // other stored value changes no title or preview but still reaches updateSkinStyle.
        switch (style) {
            case 0:
                view.updateSkinTitle(com.zenretec.R.string.notification_skin_1);
                view.updateSkinDisplay(com.zenretec.R.drawable.preview_dark);
                break;
            case 1:
                view.updateSkinTitle(com.zenretec.R.string.notification_skin_2);
                view.updateSkinDisplay(com.zenretec.R.drawable.preview_light);
                break;
            case 2:
                view.updateSkinTitle(com.zenretec.R.string.notification_skin_3);
                view.updateSkinDisplay(com.zenretec.R.drawable.preview_dark);
                break;
        }
        view.updateSkinStyle(style);
    }

    @Override
    public void onCreate() {
        initUi();
    }

    @Override
    public void onDestroy() {
    }
    /**
     * 皮肤更新
     *
     * @param style 样式
     */
    @Override
    public void updateSkin(int style) {
        if (model == null || view == null) {
            return;
        }
        // Values outside 0 to 2 are dropped before storing, so this path only ever stores 0, 1 or
        // 2.
        if (style < 0) {
            return;
        }
        if (style > 2) {
            return;
        }
        model.setSettingsStyle(style);
        refreshSkin();
    }

    @Override
    public void updateSwitchStatus() {
        if (model == null || view == null) {
            return;
        }
        // Flips the stored flag, saves it, then redraws from the model rather than from the local
        // value.
        boolean changedOpen = !model.getSettingsSwitchStatus();
        model.setSettingsSwitchStatus(changedOpen);
        refreshSwitch();
    }
}
