/*
 * A settings screen with three on/off switches for the floating window: show position, show tip,
 * and whether the window is open. onCreate decodes the on and off bitmaps, then loadSettings reads
 * the stored values and initViews binds each row and icon, so the bitmaps exist before
 * updateSwitch draws them. A tap on either a row or its icon goes through onClick to a toggle that
 * flips the field, redraws the icon, writes the value back and sends a click statistic. When an
 * overlay check fails, a permission dialog is shown, and dismissing it closes the screen.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.core.AppLockSettings;
import com.app.core.FloatWindowUtil;
import com.app.core.PreferenceReader;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.floatwindow.FloatPermissionDialog;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class FloatWindowSetActivity extends ImmersiveActivity implements View.OnClickListener {
    /**
     * These fields default to true, as do the preference reads in loadSettings, so a value that
     * was never stored shows as on.
     */
    private boolean showPosition = true;
    private boolean showTip = true;
    private boolean floatOpen = true;
    private RelativeLayout showPosLayout;
    private ImageView showPosIcon;
    private RelativeLayout showTipLayout;
    private ImageView showTipIcon;
    private RelativeLayout openFloatLayout;
    private ImageView openFloatIcon;
    private Bitmap openBitmap;
    private Bitmap closeBitmap;

    /**
     * Draws one of the two cached bitmaps; a null view is ignored.
     */
    private void updateSwitch(boolean isOn, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (isOn) {
            imageView.setImageBitmap(this.openBitmap);
        } else {
            imageView.setImageBitmap(this.closeBitmap);
        }
    }

    /**
     * switchName fills column 1 and is "show", "tip" or "open", the only values the toggles pass.
     */
    private void sendClickEvent(String switchName) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("floatset").setPageName("set").setColumn1(switchName).build());
    }

    /**
     * Position comes from AppLockSettings, while tip and open use their own preference keys with a
     * default of true; the toggles write back to the same keys.
     */
    private void loadSettings() {
        this.showPosition = AppLockSettings.isFloatShowPosition();
        this.showTip = PreferenceReader.getBoolean(this, "float_window_show_tip", true);
        this.floatOpen = PreferenceReader.getBoolean(this, "float_window_open", true);
    }

    private void initViews() {
        this.showPosLayout = findViewById(R.id.rlFloatShowPos);
        this.showPosIcon = findViewById(R.id.ivFloatShowPos);
        updateSwitch(this.showPosition, this.showPosIcon);
        this.showPosLayout.setOnClickListener(this);
        this.showPosIcon.setOnClickListener(this);
        this.showTipLayout = findViewById(R.id.rlFloatShowTip);
        this.showTipIcon = findViewById(R.id.ivFloatShowTip);
        updateSwitch(this.showTip, this.showTipIcon);
        this.showTipLayout.setOnClickListener(this);
        this.showTipIcon.setOnClickListener(this);
        this.openFloatLayout = findViewById(R.id.rlOpenFloat);
        this.openFloatIcon = findViewById(R.id.ivOpenFloat);
        updateSwitch(this.floatOpen, this.openFloatIcon);
        this.openFloatLayout.setOnClickListener(this);
        this.openFloatIcon.setOnClickListener(this);
    }

    /**
     * The field is flipped first and then drawn and stored, so icon, field and preference end with
     * the same value.
     */
    private void toggleFloatOpen() {
        this.floatOpen = !this.floatOpen;
        this.updateSwitch(this.floatOpen, this.openFloatIcon);
        PreferenceReader.putBoolean(this, "float_window_open", this.floatOpen);
        sendClickEvent("open");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller without an activity context start the screen; a null
     * context does nothing and sends no event.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FloatWindowSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        StatisticEvent.Builder builder = new StatisticEvent.Builder();
        StatisticSpec.sendNewEvent(builder.setActionId("click").setType("floatset").setPageName("set").build());
    }

    private void togglePosition() {
        this.showPosition = !this.showPosition;
        this.updateSwitch(this.showPosition, this.showPosIcon);
        AppLockSettings.setFloatShowPosition(this.showPosition);
        sendClickEvent("show");
    }

    private void toggleTip() {
        this.showTip = !this.showTip;
        this.updateSwitch(this.showTip, this.showTipIcon);
        PreferenceReader.putBoolean(this, "float_window_show_tip", this.showTip);
        sendClickEvent("tip");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The row and icon ids share one branch, so a tap on either one toggles the switch once.
        if (id == R.id.rlFloatShowPos || id == R.id.ivFloatShowPos) {
            togglePosition();
        } else if (id == R.id.rlFloatShowTip || id == R.id.ivFloatShowTip) {
            toggleTip();
        } else if (id == R.id.rlOpenFloat || id == R.id.ivOpenFloat) {
            toggleFloatOpen();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_float_window_setting);
        // Decoded once and reused for all three icons by updateSwitch.
        this.openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_open);
        this.closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_close);
        loadSettings();
        initViews();
        // If either overlay check fails the dialog is shown, and because its dismiss callback
        // finishes the activity, leaving the dialog also leaves this screen.
        if (!FloatWindowUtil.canDrawOverlays(this) || !FloatWindowUtil.hasOverlayPermission()) {
            FloatPermissionDialog dialog = FloatPermissionDialog.newInstance("set");
            dialog.setOnActionListener(new FloatPermissionDialog.OnActionListener() {
                @Override
                public final void onDismiss() {
                    FloatWindowSetActivity.this.finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "floatPermissionDialog");
        }
        // The page show event is sent whether or not the dialog appeared.
        StatisticEvent.Builder builder = new StatisticEvent.Builder();
        StatisticSpec.sendNewEvent(builder.setActionId("show").setType("floatset").setPageName("set").build());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
