/*
 * Full-screen detail panel for the floating ball, started through launch with an optional ball
 * text. onCreate styles the window, inflates the layout, binds the click targets and calls
 * refreshData. refreshData picks between an auto-start prompt, a notification prompt or no prompt,
 * and sizes the card to match. It highlights the first feature tile not used for 20 minutes and
 * writes the ball text. onNewIntent repeats refreshData for a new intent. Each action click
 * records its time in AppLockSettings, opens the matching screen through AppProxyManager and
 * finishes. The static visible flag is true between onCreate and onDestroy.
 */
package com.zenretec.out.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.AppUtils;
import com.app.core.DisplayCutoutUtils;
import com.app.core.BitmapUtils;
import com.app.core.StatusBarUtils2;
import com.zenretec.library.util.AutoStartGuide;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.base.BaseActivity;

import ex.f.R;

import java.util.Random;

public class FloatDetailActivity extends BaseActivity {
    public static final String EXTRA_FLOAT_DATA = "extra_float_data";
    /**
     * Set in onCreate and cleared in onDestroy, so any code can read whether an instance of this
     * panel currently exists.
     */
    public static boolean visible;

    private View permissionBg;
    private View background;
    private TextView ballText;
    private TextView permissionText;
    private ImageView permissionWarn;
    private ImageView permissionArrow;
    private ImageView cleanBg;
    private ImageView speedBg;
    private ImageView warmBg;
    private ImageView batteryBg;
    /**
     * Text for the ball, such as "62%"; refreshData fills it with a random percent when the intent
     * gives none.
     */
    private String floatData;
    /**
     * Set by refreshData; decides whether a permission-row click opens the auto-start guide or
     * notification access.
     */
    private boolean autoStartPending;

    private final View.OnClickListener clickListener = view -> FloatDetailActivity.this.onViewClick(view);

    /**
     * Called from onCreate before setContentView; does nothing below API 28 or when the window,
     * its attributes or the decor view are missing.
     */
    private void setupWindowLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        View decorView = window.getDecorView();
        if (params == null || decorView == null) {
            return;
        }
        // Short-edges cutout mode lets the content extend into the notch area.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        DisplayCutoutUtils.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
    }

    private void sendClickEvent(String buttonName) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("outbar").setPageName("outbar").setColumn1(buttonName).build());
    }

    /**
     * Runs first in onCreate, before the content view exists, so it acts only on the window and
     * decor view.
     */
    private void setupStatusBar() {
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        StatusBarUtils2.setStatusBarTint(this);
    }

    /**
     * Must run before refreshData, which reads the fields set here; every clickable view shares
     * one listener that onViewClick routes by id.
     */
    private void bindViews() {
        View space = findViewById(R.id.space);
        background = findViewById(R.id.bg);
        ballText = findViewById(R.id.tvBallText);
        View ivBallBg = findViewById(R.id.ivBallBg);
        View ivSetting = findViewById(R.id.ivSetting);
        permissionBg = findViewById(R.id.vPermissionBg);
        permissionWarn = findViewById(R.id.ivPermissionWarn);
        permissionText = findViewById(R.id.tvPermission);
        permissionArrow = findViewById(R.id.ivPermissionArrow);
        cleanBg = findViewById(R.id.bgClean);
        speedBg = findViewById(R.id.bgSpeed);
        warmBg = findViewById(R.id.bgWarm);
        batteryBg = findViewById(R.id.bgBattery);

        space.setOnClickListener(clickListener);
        ivBallBg.setOnClickListener(clickListener);
        ivSetting.setOnClickListener(clickListener);
        permissionBg.setOnClickListener(clickListener);
        cleanBg.setOnClickListener(clickListener);
        speedBg.setOnClickListener(clickListener);
        warmBg.setOnClickListener(clickListener);
        batteryBg.setOnClickListener(clickListener);
    }

    /**
     * Shows or hides the four views of the permission row as one unit.
     */
    private void setPermissionVisibility(int visibility) {
        permissionBg.setVisibility(visibility);
        permissionText.setVisibility(visibility);
        permissionWarn.setVisibility(visibility);
        permissionArrow.setVisibility(visibility);
    }

    /**
     * Also called from onNewIntent after setIntent, so it reads whichever intent is current; a
     * missing extra gives null and leads to the random text.
     */
    private void refreshData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.floatData = intent.getStringExtra(EXTRA_FLOAT_DATA);
        }
        // Card height is 245dp when a permission row shows and 201dp when it is hidden.
        int dimension = BitmapUtils.dpToPx(245);
        boolean showAutoStart = false;
        // The auto-start prompt wins over the notification prompt: it needs the out bar on,
        // auto-start not yet opened and the prompt not dismissed.
        if (AppLockSettings.isOutbarEnabled() && !AutoStartGuide.isAutoStartOpened() && !AppLockSettings.isAutoStartDismissed()) {
            showAutoStart = true;
        }

        this.autoStartPending = showAutoStart;
        if (autoStartPending) {
            setPermissionVisibility(View.VISIBLE);
            permissionText.setText(R.string.float_auto_start_permission_tip);
        } else if (AppUtils.isNotificationListenerEnabled() || AppLockSettings.isNotificationDismissed()) {
            dimension = BitmapUtils.dpToPx(201);
            setPermissionVisibility(View.GONE);
        } else {
            setPermissionVisibility(View.VISIBLE);
            permissionText.setText(R.string.float_notification_permission_tip);
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        layoutParams.height = dimension;
        background.setLayoutParams(layoutParams);
        // Reset all four tiles first, because on a refresh a tile highlighted earlier may no
        // longer qualify.
        this.cleanBg.setImageResource(R.drawable.ic_float_detail_ic_bg);
        this.speedBg.setImageResource(R.drawable.ic_float_detail_ic_bg);
        this.warmBg.setImageResource(R.drawable.ic_float_detail_ic_bg);
        this.batteryBg.setImageResource(R.drawable.ic_float_detail_ic_bg);
        // 1200000 ms is 20 minutes. The else-if chain highlights only the first stale tile, in the
        // order clean, speed, warm, battery. If clean is fresh and speed was last used 30 minutes
        // ago, only the speed tile is highlighted.
        if (AppLockSettings.getCleanTime() + 1200000 <= System.currentTimeMillis()) {
            this.cleanBg.setImageResource(R.drawable.ic_float_detail_ic_important_bg);
        } else if (AppLockSettings.getSpeedTime() + 1200000 <= System.currentTimeMillis()) {
            this.speedBg.setImageResource(R.drawable.ic_float_detail_ic_important_bg);
        } else if (AppLockSettings.getWarmTime() + 1200000 <= System.currentTimeMillis()) {
            this.warmBg.setImageResource(R.drawable.ic_float_detail_ic_important_bg);
        } else if (AppLockSettings.getBatteryTime() + 1200000 <= System.currentTimeMillis()) {
            this.batteryBg.setImageResource(R.drawable.ic_float_detail_ic_important_bg);
        }

        if (TextUtils.isEmpty(this.floatData)) {
            // nextInt(31) returns 0 to 30, so the text is 50% to 80%; a draw of 12 gives "62%".
            this.floatData = (new Random().nextInt(31)+50)+ "%";
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(this.floatData);
        // Shrinks only the last character to 40% size. For "62%" the span covers index 2 to 3, the
        // "%". Text passed in by the caller has its last character shrunk, whatever it is.
        spannableString.setSpan(new RelativeSizeSpan(0.4f),this.floatData.length() - 1, this.floatData.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.ballText.setText(spannableString);
    }
    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.space) {
            finish();
        } else if (id == R.id.ivBallBg) {
            // The ball shares the speed action but logs a click event without a button name; the
            // speed tile logs "speed".
            onSpeedClick();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("outbar").setPageName("outbar").build());
        } else if (id == R.id.vPermissionBg) {
            onPermissionClick();
        } else if (id == R.id.bgClean) {
            onCleanClick();
        } else if (id == R.id.bgSpeed) {
            onSpeedClick();
            sendClickEvent("speed");
        } else if (id == R.id.bgWarm) {
            onWarmClick();
        } else if (id == R.id.bgBattery) {
            onBatteryClick();
        } else if (id == R.id.ivSetting) {
            // The settings button opens the float window settings screen and, unlike the other
            // actions, leaves this panel open.
            AppProxyManager.getInstance().openFloatWindowSetActivity(this);
        }
    }

    /**
     * Recording the time keeps the speed tile from being highlighted for the next 20 minutes;
     * onViewClick sends the analytics event for this path.
     */
    private void onSpeedClick() {
        AppProxyManager.getInstance().openSpeedActivity(this);
        AppLockSettings.setSpeedTime(System.currentTimeMillis());
        finish();
    }
    private void onWarmClick() {
        AppProxyManager.getInstance().openTemperatureActivity(this);
        AppLockSettings.setWarmTime(System.currentTimeMillis());
        finish();
        sendClickEvent("cool");
    }

    private void onCleanClick() {
        AppProxyManager.getInstance().openClean(this);
        AppLockSettings.setCleanTime(System.currentTimeMillis());
        finish();
        sendClickEvent("clean");
    }

    private void onBatteryClick() {
        AppProxyManager.getInstance().openBatteryActivity(this);
        AppLockSettings.setBatteryTime(System.currentTimeMillis());
        finish();
        sendClickEvent("battery");
    }

    private void onPermissionClick() {
        String promptName;
        // Follows the branch refreshData chose. The clicked flag is saved and "start" or "read" is
        // logged as the button name.
        if (this.autoStartPending) {
            AutoStartGuide.showGuide(this);
            AppLockSettings.setAutoStartClicked(true);
            promptName = "start";
        } else {
            AppProxyManager.getInstance().openNotification(this);
            AppLockSettings.setReadClicked(true);
            promptName = "read";
        }
        finish();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("outbar").setPageName("outbar").setColumn1(promptName).build());
    }



    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
     * Returns false only for a null context.
     */
    public static boolean launch(Context context, String floatData) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, FloatDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null floatData gives no usable extra, so refreshData falls back to a random percent.
        intent.putExtra(EXTRA_FLOAT_DATA, floatData);
        context.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window setup runs before setContentView, and bindViews before refreshData, which uses
        // the bound views.
        setupStatusBar();
        setupWindowLayout();
        setContentView(R.layout.activity_float_detail);
        bindViews();
        refreshData();
        visible = true;
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("outbar").setPageName("outbar").build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatDetailActivity.visible = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent, and refreshData would
        // show stale text.
        setIntent(intent);
        refreshData();
    }

}
