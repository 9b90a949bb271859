/*
 * Shows an interstitial screen after a cleaning task that promotes one other cleaning function,
 * then either routes to it or closes. Callers go through tryLaunch, which checks a feature switch
 * and a four-hour cooldown, picks a function with chooseShowType, and starts this activity with
 * the caller's action string as the intent action and the chosen type as an extra, finishing the
 * caller. onCreate reads both back, fills the card, stores the show time that drives the cooldown,
 * and logs a show event. The clean and close buttons each log their own event and finish.
 */
package com.zenretec.ui.dumpclean.tencent.detain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.ActivityRouter;
import com.app.core.ActivityUtils3;
import com.app.core.CleanPrefs;
import com.app.core.PrivacyTraceCleaner;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class DetainActivity extends ImmersiveActivity {
    /**
     * Type codes passed in the show_type extra; TYPE_NONE is both the default for a missing extra
     * and the "nothing to promote" result.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_GARBAGE = 1;
    private static final int TYPE_SPEED = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_PRIVACY = 4;
    private static final int TYPE_FRAGMENT = 5;

    private static final String EXTRA_SHOW_TYPE = "show_type";

    private int showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detain);

        if (getIntent() == null) {
            finish();
            return;
        }
        // A missing extra reads as TYPE_NONE, so an intent built without it closes the screen at
        // once.
        showType = getIntent().getIntExtra(EXTRA_SHOW_TYPE, TYPE_NONE);
        if (showType == TYPE_NONE) {
            finish();
            return;
        }

        StatusBarUtils2.setTransparentStatusBar(this, true);

        // The intent action carries the actionFrom given to tryLaunch, which selects the
        // congratulation line.
        setupContent(getIntent().getAction());

        // Recording now restarts the four-hour window checked in tryLaunch, so the screen cannot
        // be shown again within that time.
        CleanPrefs.recordDetainActShowTime();

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("intervalPage")
                .build());
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.color_detain_title;
    }

    /**
     * Fills the finished-task line and the promotion card for showType; the congratulation text is
     * set only for the four action strings getCongratsText knows, otherwise the layout's own text
     * stays.
     */
    private void setupContent(String actionFrom) {
        TextView tvEnd = findViewById(R.id.tv_last_function);
        String endText = getCongratsText(actionFrom);
        if (!TextUtils.isEmpty(endText)) {
            if (tvEnd != null) {
                tvEnd.setText(endText);
            }
        }

        ImageView ivIcon = findViewById(R.id.iv_icon);
        TextView title = findViewById(R.id.tv_function_title);
        title.getPaint().setFakeBoldText(true);
        TextView tip = findViewById(R.id.tv_function_tip);
        TextView clean = findViewById(R.id.tv_clean);
        // TYPE_NONE never reaches here, because onCreate finishes before calling this; it is
        // listed only so every code has a case.
        switch (showType) {
            case TYPE_GARBAGE:
                ivIcon.setBackgroundResource(R.drawable.img_trash);
                tip.setText("快来给手机清理垃圾");
                clean.setText("一键清理");
                title.setText("手机垃圾过多");
                break;
            case TYPE_SPEED:
                ivIcon.setBackgroundResource(R.drawable.img_speed);
                tip.setText("快来给手机提速");
                clean.setText("一键加速");
                title.setText("手机严重卡顿");
                break;
            case TYPE_VIDEO:
                ivIcon.setBackgroundResource(R.drawable.img_video);
                tip.setText("快来给手机清理垃圾");
                clean.setText("一键清理");
                title.setText("短视频缓存过多");
                break;
            case TYPE_PRIVACY:
                ivIcon.setBackgroundResource(R.drawable.img_trash);
                tip.setText("可能泄露隐私");
                clean.setText("一键清理");
                title.setText("300 条隐私待清理");
                break;
            case TYPE_FRAGMENT:
                ivIcon.setBackgroundResource(R.drawable.img_trash);
                tip.setText("快来给手机清理垃圾");
                clean.setText("一键清理");
                title.setText("10万个碎片待清理");
                break;
            case TYPE_NONE:
                break;
        }

        clean.setOnClickListener(this::onCleanClick);
        findViewById(R.id.fl_close).setOnClickListener(this::onCloseClick);
    }

    /**
     * Opens the route id paired with showType through ActivityRouter, then logs a click and
     * finishes, so returning from that route does not land back on this screen.
     */
    private void onCleanClick(View v) {
        switch (showType) {
            case TYPE_GARBAGE:
                ActivityRouter.getInstance().openRouteDefault(this, 5);
                break;
            case TYPE_SPEED:
                ActivityRouter.getInstance().openRouteDefault(this, 16);
                break;
            case TYPE_VIDEO:
                ActivityRouter.getInstance().openRouteDefault(this, 4);
                break;
            case TYPE_PRIVACY:
                ActivityRouter.getInstance().openRouteDefault(this, 13);
                break;
            case TYPE_FRAGMENT:
                ActivityRouter.getInstance().openRouteDefault(this, 12);
                break;
        }

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("intervalPage")
                .build());

        finish();
    }

    private void onCloseClick(View v) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("close")
                .setType("intervalPage")
                .build());
        finish();
    }

    /**
     * Left empty so the back key does nothing; the screen closes only through the clean or close
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returns the first function whose last run is at least 14,400,000 ms (4 hours) old, checked
     * in fixed priority: garbage (both normal and deep clean must be old), speed, video, privacy,
     * then patch fragments. For example, garbage cleaned 1 hour ago but speed-up 5 hours ago gives
     * TYPE_SPEED; if all five ran within 4 hours the result is TYPE_NONE.
     */
    private static int chooseShowType() {
        long now = System.currentTimeMillis();

        if ((now - CleanPrefs.getCleanFinishTime()) >= 14400000L
                && (now - CleanPrefs.getDeepCleanFinishTime()) >= 14400000L) {
            //清理后
            return TYPE_GARBAGE;
        }

        if ((now - CleanPrefs.getSpeedUpFinishTime()) >= 14400000L) {
            //加速后
            return TYPE_SPEED;
        }

        if ((now - CleanPrefs.getCleanVideoFinishTime()) >= 14400000L) {
            //清理视频后
            return TYPE_VIDEO;
        }
        if ((now - PrivacyTraceCleaner.getLastCleanTime()) >= 14400000L) {
            //隐私痕迹清理后
            return TYPE_PRIVACY;
        }
        if ((now - CleanPrefs.getPatchCleanTime()) >= 14400000L) {
            //补丁碎片后
            return TYPE_FRAGMENT;
        }
        return TYPE_NONE;
    }

    /**
     * Returns true only when it started this activity; it refuses on an empty actionFrom, an
     * invalid activity, a disabled switch, a show within the last 4 hours, or no due function. On
     * success the calling activity is finished, so callers must not expect it to stay open.
     */
    public static boolean tryLaunch(String actionFrom, Activity activity) {
        if (TextUtils.isEmpty(actionFrom)) {
            return false;
        }
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return false;
        }
        if (!CleanPrefs.isFunctionDetainEnabled()) {
            return false;
        }
        if ((System.currentTimeMillis() - CleanPrefs.getDetainActShowTime()) < 14400000L) {
            return false;
        }
        int type = chooseShowType();
        if (type == TYPE_NONE) {
            return false;
        }
        Intent intent = new Intent(activity, DetainActivity.class);
        intent.setAction(actionFrom);
        intent.putExtra(EXTRA_SHOW_TYPE, type);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Exact, case-sensitive match on four action strings; any other or empty value gives null and
     * leaves the text view as laid out.
     */
    private String getCongratsText(String actionFrom) {
        if (TextUtils.isEmpty(actionFrom)) {
            return null;
        }
        if (actionFrom.equals("clean_wechat")) {
            return "恭喜您完成了 微信专清";
        }
        if (actionFrom.equals("clean_qq")) {
            return "恭喜您完成了 QQ专清";
        }
        if (actionFrom.equals("clean_pic")) {
            return "恭喜您完成了 图片专清";
        }
        if (actionFrom.equals("video_clean")) {
            return "恭喜您完成了 视频清理";
        }
        return null;
    }
}
