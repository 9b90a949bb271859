/*
 * Wi-Fi connection prompt page. start returns early unless OConditionHelper allows "wm"; otherwise
 * it reports "open", packs the network state into extras and starts the page delayed. onInitPage
 * reads the extras, creates the dismiss handler, fills the texts and sets firstResume, which
 * onResume consumes to schedule one finish 3 seconds later. onReportShow stores the show time that
 * WifiCondition.getLastShowTimeMs returns, which drives the 30 minute gap in
 * OCondition.enableShow.
 */
package ex.f;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdetix.epermission.EPermission;
import com.app.core.AppLockSettings;
import com.app.core.AppProxyManager;
import com.app.core.GlobalConfig;
import com.app.core.StatusBarUtils2;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.util.OConditionHelper;

import java.lang.ref.WeakReference;

/**
 * Wi-Fi connection prompt. It finishes 3 seconds after its first resume, on an upward swipe, or on
 * an outside tap. Lifting a finger on the root view opens the Wi-Fi page, unless the touch swiped it
 * away.
 */
public class WMActivity extends BBActivity implements View.OnClickListener {

    private View rootView;
    private TextView wifiNameView;
    private TextView stateView;
    /**
     * downY is recorded on ACTION_DOWN and compared with each ACTION_MOVE y to detect an upward
     * swipe.
     */
    private float lastY;
    private float downY;
    private static final String KEY_WIFI_IS_SAFE = "key_wifi_is_safe";
    private static final String KEY_WIFI_NAME = "key_wifi_name";
    private static final String KEY_WIFI_IS_NEW = "key_wifi_is_new";
    private static final String KEY_WIFI_DEVICE_COUNT = "key_wifi_device_count";
    /**
     * Defaults apply when onInitPage finds no intent; extras missing from an intent use the getter
     * defaults instead.
     */
    private boolean wifiSafe = true;
    private String wifiName = "";
    private static final int MSG_DISMISS = 1;
    private DismissHandler handler;
    /**
     * This is set only at the end of onInitPage, so only the first onResume schedules the dismiss.
     */
    private boolean firstResume = false;
    private boolean wifiNew = true;
    private int deviceCount;

    /**
     * The weak reference lets the activity be collected while a delayed dismiss is still queued; a
     * message that arrives after that does nothing.
     */
    private static class DismissHandler extends Handler {
        private WeakReference<WMActivity> activityRef;

        public DismissHandler(WMActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) return;
            final WMActivity wifiMonitorActivity = activityRef.get();
            if (wifiMonitorActivity == null) return;
            if (msg.what == MSG_DISMISS) {
                wifiMonitorActivity.finish();
            }
        }
    }

    /**
     * Returns true for every event, so the root view consumes all touches. Any ACTION_UP counts as
     * a tap, even after a short move, unless the move already finished the prompt.
     */
    private boolean onTouch(final View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            lastY = event.getY();
            // For a down at y 500 and a move to 470, the difference of 30 is above 20, so the page
            // finishes. A move reported at y exactly 0 never finishes it.
            if((downY - lastY) > 20 && lastY != 0) {
                finish();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && !isFinishing()) {
            AppProxyManager.getInstance().openWifiScan(WMActivity.this);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("wifi")
                    .setPageName("out")
                    .setPosition("toApp")
                    .build());
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("wifi")
                    .setPageName("newoutpage")
                    .build());
            finish();
        }
        return true;
    }

    private void initViews() {
        bindClickById(R.id.tv_cancel, this);
        // Taps on the name and state views go to onClick too, where only tv_cancel has an effect.
        wifiNameView = (TextView) bindClickById(R.id.tv_wifi_name, this);
        stateView = (TextView) bindClickById(R.id.tv_wifi_state, this);
        findViewSafely(R.id.root_view).setOnTouchListener((view, event) -> onTouch(view, event));
    }

    private void setupWindow() {
        // A fullscreen layout combined with the light status bar flag draws dark status bar icons
        // over the page.
        int options = getSystemUiFlags();
        options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(options);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        StatusBarUtils2.setStatusBarTint(this);
    }

    public static void start(boolean wifiSafe, String wifiName, int deviceCount, boolean isNew) {
        if (!OConditionHelper.isConditionEnabled("wm")) {
            return;
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("open")
                .setType("wifi")
                .setPageName("newoutpage")
                .build());
        final Intent intent = new Intent(GlobalConfig.getContext(), WMActivity.class);
        intent.putExtra(KEY_WIFI_IS_SAFE, wifiSafe);
        intent.putExtra(KEY_WIFI_NAME, wifiName);
        intent.putExtra(KEY_WIFI_DEVICE_COUNT, deviceCount);
        intent.putExtra(KEY_WIFI_IS_NEW, isNew);
        startPageDelayed(GlobalConfig.getContext(), intent, WMActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_monitor;
    }

    @Override
    protected void onReportShow() {
        // The time is stored before the statistics are sent; it is the value WifiCondition uses
        // for the show gap.
        AppLockSettings.setWifiMonitorLastShowTime(System.currentTimeMillis());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("wifi")
                .setPageName("newoutpage")
                .build());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("wifi")
                .setPageName("out")
                .build());
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        setupWindow();
        if(getIntent() != null) {
            wifiSafe = getIntent().getBooleanExtra(KEY_WIFI_IS_SAFE, true);
            // A missing name becomes null, which the TextView shows as empty text.
            wifiName = getIntent().getStringExtra(KEY_WIFI_NAME);
            deviceCount = getIntent().getIntExtra(KEY_WIFI_DEVICE_COUNT, 0);
            wifiNew = getIntent().getBooleanExtra(KEY_WIFI_IS_NEW, true);
        }
        handler = new DismissHandler(this);
        // An outside tap is the third way to dismiss, besides the timer and the swipe.
        setFinishOnTouchOutside(true);
        initViews();
        updateTexts();
        firstResume = true;
    }

    public void updateTexts() {
        wifiNameView.setText(wifiName);
        // A new network shows the safety result, and the unsafe case is also recoloured red. A
        // known network shows the device count instead, for example 3 devices.
        if (wifiNew) {
            if(wifiSafe) {
                stateView.setText("网络很安全");
            } else {
                stateView.setText("存在安全隐患");
                stateView.setTextColor(Color.parseColor("#ff5040"));
            }
        } else {
            stateView.setText("已连接" + deviceCount + "个设备");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The switches and the last show time come from the Wi-Fi monitor settings. The daily cap and
     * active days keep their OCondition defaults.
     */
    public static class WifiCondition extends OCondition {
        @Override
        public String getEventType() {
            return "wifi";
        }

        @Override
        public long getLastShowTimeMs() {
            return AppLockSettings.getWifiMonitorLastShowTime();
        }

        @Override
        public boolean isCloudSwitchOpened() {
            return AppLockSettings.isWifiMonitorCloudOpened();
        }

        @Override
        public boolean isLocalSwitchModify() {
            return AppLockSettings.isWifiMonitorLocalModified();
        }

        @Override
        public boolean isLocalSwitchOpened() {
            return AppLockSettings.isWifiMonitorLocalOpened();
        }

        @Override
        public boolean isCustomConditionMeet() {
            // Each rejection here sends its own fail event, since enableShow sends none for this
            // step.
            if (AppProxyManager.getInstance().isWallpaperInShow()) {
                sendFailEvent(ErrorMsg.WALLPAPER_SHOWING);
                return false;
            }

            // On API 26 and above, the prompt is dropped unless EPermission reports the location
            // permissions as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean locationPermissionGranted = EPermission.checkPermission(
                        GlobalConfig.getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);

                if (!locationPermissionGranted) {
                    Log.w("WMCondition", "showWifiConnected: 取消显示【WiFi连接】弹窗：Android8以上，没有定位权限");
                    sendFailEvent(ErrorMsg.NO_LOCATION_PERMISSION);
                    return false;
                }

                return true;
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if(id == R.id.tv_cancel) {
            finish();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("wifi")
                    .setPageName("out")
                    .setPosition("unShow")
                    .build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued dismiss keeps the handler from calling finish on an already
        // destroyed page.
        if (handler != null) {
            handler.removeMessages(MSG_DISMISS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 3000);
        }
    }
}
