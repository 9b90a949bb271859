/*
 * Settings screen for the ongoing notification. Tapping the switch row toggles it through the
 * presenter. Tapping the skin row opens a single-choice dialog, and the picked index goes to the
 * presenter. After either change it starts CoreService with action "resident_view" and an
 * "action_type" extra: 1 for a skin change, 2 for a switch change. The NotificationUpdateView
 * methods only write the given resource ids into views or store the skin index. The presenter is
 * built in onCreate with this activity as its view.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.PresenterFactory;
import com.app.core.ServiceStarter;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.ui.widget.MarketDialogFactory;
import com.zenretec.util.notificationmanage.residentnotification.settings.presenter.Presenter;

public class NotificationSettingsActivity extends ImmersiveActivity implements View.OnClickListener,NotificationUpdateView {
    private Presenter presenter;
    /**
     * Current skin index, stored by updateSkinStyle and used as the preselected row in the skin
     * dialog; it is 0 until that call.
     */
    private int skinStyle=0;
    /**
     * The chosen row goes to the presenter, the service is told with action_type 1, a success
     * toast shows, and only then is the dialog dismissed.
     */
    private void showSkinDialog(){
        final MarketDialog dialog=new MarketDialog(this);
        View contentView= MarketDialogFactory.createSingleChoiceView(this, getResources().getStringArray(R.array.ongoing_notification_skins), skinStyle, new MarketDialogFactory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //选择完成
                presenter.updateSkin(position);
                sendToService("action_type",1);
                ToastUtil.showShortToast(getString(R.string.notification_setting_success));
                dialog.dismiss();
            }
        });
        dialog.setTitleRes(R.string.notification_skin_list).setContentLayout(contentView);
        dialog.show();
    }

    /**
     * Sends one int extra to CoreService under the "resident_view" action; any failure to start it
     * is swallowed, so it never reaches the click handlers.
     */
    private void sendToService(String action,int value){
        Intent intent=new Intent(this, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra(action,value);
        try{
            ServiceStarter.startService(this,intent);
        }catch (Throwable e){

        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Falls back to the application context from AppContextHolder when given null.
     */
    public static Intent createIntent(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return new Intent(context,NotificationSettingsActivity.class);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.notification_skin_container:
                showSkinDialog();
                break;
            case R.id.notification_switch_container:
                presenter.updateSwitchStatus();
                // The presenter flips the switch before the service is told, with action_type 2.
                sendToService("action_type",2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        super.setContentView(R.layout.activity_notification_settings);
        // The presenter gets this activity as its view and is created before its onCreate is
        // called; in onDestroy it is told first, before the activity's own teardown.
        presenter= PresenterFactory.createPresenter(this);
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setClickListener() {
        findViewById(R.id.notification_switch_container).setOnClickListener(this);
        findViewById(R.id.notification_skin_container).setOnClickListener(this);
    }

    @Override
    public void updateSettingsSwitch(int resId) {
        ImageView switchDrawable= findViewById(R.id.iv_notification_switch);
        switchDrawable.setImageResource(resId);
    }

    @Override
    public void updateSkinDisplay(int resId) {
        ImageView skinDrawable= findViewById(R.id.notification_outlook);
        skinDrawable.setImageResource(resId);
    }

    /**
     * Enables or disables the skin row and recolors its title with the given color resource.
     */
    @Override
    public void updateSkinEntrance(int resId, boolean enable) {
        findViewById(R.id.notification_skin_container).setEnabled(enable);
        TextView titleView= findViewById(R.id.tv_skin_title);
        titleView.setTextColor(  getResources().getColor(resId));
    }

    @Override
    public void updateSkinStyle(int position) {
        skinStyle=position;
    }

    @Override
    public void updateSkinTitle(int res) {
        TextView skinStyle= findViewById(R.id.skin_style);
        skinStyle.setText(res);
    }
}
