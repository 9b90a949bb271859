/*
 * Shows a short-lived notification panel about album deletion as an activity that draws under the
 * status bar. onCreate checks and records the last show time through CleanPrefs, sends a show
 * event, and arms finishPending, so the first onResume posts a finish message for three seconds
 * later. The panel also closes on an upward swipe, a touch outside, or the cancel button, which
 * opens the recycle-bin settings screen; lifting a finger without swiping opens the navigation
 * screen instead. A static handler holding only a weak reference performs the timed finish, and
 * onDestroy removes any pending message.
 */
package com.zenretec.ui.recyclebin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.app.core.CleanPrefs;
import com.app.core.LaunchHelper;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.settings.AlbumRecycleBinSettingActivity;

import java.lang.ref.WeakReference;

public class AlbumDelNotification extends BaseActivity implements View.OnClickListener {
    /**
     * The only message code the handler acts on; it means close the panel.
     */
    private static final int MSG_FINISH = 1;
    private DelNotificationHandler handler;

    /**
     * downY is taken on ACTION_DOWN and lastY on each ACTION_MOVE; their difference is the upward
     * travel in pixels.
     */
    private float downY;
    private float lastY;
    /**
     * Set in onCreate and cleared on the first onResume, so the auto-close timer is posted once
     * even if the activity resumes again.
     */
    private boolean finishPending = false;

    private void initListeners() {
        findViewAndSetClick(R.id.tv_cancel, this);
        findViewSafely(R.id.root_view).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                lastY = event.getY();
                // swiping up closes the notification
                if (downY - lastY > 20 && lastY != 0) {
                    finish();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && !isFinishing()) {
                // Releasing a touch that did not swipe the notification away opens the navigation
                // screen, records the click and then closes.
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 17);
                navigationIntent.putExtra("navigation_key", 5);
                LaunchHelper.startNavigationActivity(AlbumDelNotification.this, navigationIntent);
                StatisticEvent builder = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("recyclepic")
                        .setPageName("out")
                        .build();
                StatisticSpec.sendNewEvent(builder);
                finish();
            }
            // Returning true consumes every event, which keeps the MOVE and UP events of the same
            // gesture coming to this listener.
            return true;
        });

    }


    /**
     * Empty override: Back does not close the panel; it goes away only by timer, swipe, outside
     * touch, tap or cancel.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            startActivity(new Intent(AlbumDelNotification.this, AlbumRecycleBinSettingActivity.class));
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the previous show was recorded under 10,000 ms ago, for example 4,000 ms, finish is
        // requested; finish does not return, so the rest of onCreate still runs, including
        // recording a new show time.
        if (System.currentTimeMillis() - CleanPrefs.getAlbumDelNotificationShowTime() < 10000L) {
            finish();
        }
        setupWindow();
        setContentView(R.layout.activity_album_del_notification);
        handler = new DelNotificationHandler(this);
        finishPending = true;
        // A touch outside the window finishes the activity.
        setFinishOnTouchOutside(true);
        initListeners();
        StatisticEvent builder = new StatisticEvent.Builder()
                .setActionId("show")
                .setType("recyclepic")
                .setPageName("out")
                .build();
        StatisticSpec.sendNewEvent(builder);
        // Recorded after the check above, so the next onCreate measures the 10-second gap from
        // this show.
        CleanPrefs.recordAlbumDelNotificationShowTime();
    }

    private void setupWindow() {
        // Lays content out under the status bar and asks for dark status-bar icons; with the
        // transparent color set below, the panel shows through the status bar area.
        int uiFlags = getFullscreenFlag() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        StatusBarUtils2.setStatusBarTint(this);
    }

    /**
     * The layout-fullscreen flag exists from API 16; the method is protected, so a subclass can
     * return different flags to setupWindow.
     */
    @TargetApi(16)
    protected int getFullscreenFlag() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending finish message so the handler does not fire after the activity was
            // closed some other way.
            handler.removeMessages(MSG_FINISH);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishPending) {
            finishPending = false;
            // Auto-closes the panel 3,000 ms after its first resume.
            handler.sendEmptyMessageDelayed(MSG_FINISH, 3000);
        }
    }

    /**
     * Static and holding a weak reference, so a queued message does not keep the activity alive;
     * if it was already collected the message is ignored.
     */
    private static class DelNotificationHandler extends Handler {
        private WeakReference<AlbumDelNotification> activityRef;

        public DelNotificationHandler(AlbumDelNotification activity) {
            activityRef = new WeakReference<AlbumDelNotification>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            AlbumDelNotification del = activityRef.get();
            if (del == null) {
                return;
            }
            if (msg.what == MSG_FINISH) {
                del.finish();
            }
        }
    }
}
