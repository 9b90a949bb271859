/*
 * Full-screen host for a bridge web page. The static start methods pack a URL, an optional
 * WebConfig and two animation ids into an Intent, and onCreate reads them back, sets up the status
 * bar from the config, then places a BridgeWebFragment in the container. The chosen animation pair
 * is applied when the page opens and again in finish. System back is handed to the fragment, which
 * decides whether the page, its history or the activity handles it.
 */
package com.zenretec.jsbridge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.app.core.AppContextHolder;
import com.app.core.Logger;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * 通用的与 jsx 交互的业务介质
 * <p>
 */
public class BridgeWebActivity extends ImmersiveActivity {

    private static final String TAG = "BridgeWebActivity";
    public static final String EXTRA_URL = "param_url";
    public static final String EXTRA_WEB_CONFIG = "param_web_config";
    public static final String EXTRA_ENTER_ANIM_ID = "param_enter_anim_id";
    public static final String EXTRA_EXIT_ANIM_ID = "param_exit_anim_id";

    /**
     * Null when no config extra was passed; the WebConfig static helpers and the fragment receive
     * it as is.
     */
    private WebConfig config;
    private BridgeWebFragment fragment;
    private int enterAnimId;
    private int exitAnimId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = "";
        Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra(EXTRA_URL);
            config = intent.getParcelableExtra(EXTRA_WEB_CONFIG);
        }
        //沉浸式支持，标题全权交由h5处理
        immersiveEnabled = !(WebConfig.isImmersiveStatusBar(config));

        Logger.d(TAG, "onCreate: "+url+", " + config);

        // immersiveEnabled is assigned above, before this call, so it already holds the config's
        // choice while the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        // The page's status bar colour is a colour value, not a resource: it replaces the one the
        // immersive status bar set.
        try{
            // A null config or a string Color.parseColor cannot read throws here and is only
            // printed, leaving the status bar colour as it was.
            getWindow().setStatusBarColor(Color.parseColor(config.statusBarColor));
        }catch (Exception e){
            e.printStackTrace();
        }
        //沉浸式支持，H5全权处理标题，可以沉浸式
        if (WebConfig.isImmersiveStatusBar(config)) {
            //Activity 开启透明状态栏支持
            setTransparentStatusBar();
            StatusBarUtils2.setTransparentStatusBar(this,
                    !WebConfig.isStatusBarFontDark(config));
        }
        setContentView(R.layout.activity_common_web);

        applyAnimations(intent);

        // Created after setContentView so the container exists; commitNow attaches it
        // synchronously, so fragment is set and added by the time onCreate returns, which
        // onBackPressed relies on.
        fragment = BridgeWebFragment.newInstance(url, config);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_web_container, fragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * Falls back to the fade pair and takes an extra only when it is 0 or more, because -1 is both
     * the getIntExtra default and the value start passes for the default; start(url) therefore
     * ends with fade_in and fade_out.
     */
    private void applyAnimations(Intent intent) {
        enterAnimId = R.anim.fade_in;
        exitAnimId = R.anim.fade_out;
        if (intent != null) {
            int inAnim = intent.getIntExtra(EXTRA_ENTER_ANIM_ID, -1);
            if (inAnim >= 0) {
                enterAnimId = inAnim;
            }
            int outAnim = intent.getIntExtra(EXTRA_EXIT_ANIM_ID, -1);
            if (outAnim >= 0) {
                exitAnimId = outAnim;
            }
        }
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    /**
     * 跳转通用的 H5容器 页面
     * @param url 请求的 URL
     */
    public static void start(String url){
        start(url, null);
    }

    /**
     * 跳转通用的 H5容器 页面
     * @param url 请求的 URL
     * @param config 配置项
     */
    public static void start(String url, WebConfig config){
        startWithAnim(url, config, -1, -1);
    }

    /**
     * 跳转通用的 H5容器 页面，自定义转场动画
     * @param url 请求的 URL
     * @param config 配置项
     * @param enterAnimRes 入场动画资源，传-1表示使用默认动画
     * @param exitAnimRes 出场动画资源，传-1表示使用默认动画
     */
    public static void startWithAnim(String url, WebConfig config, int enterAnimRes, int exitAnimRes) {
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), BridgeWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (config != null) {
            intent.putExtra(EXTRA_WEB_CONFIG, config);
        }
        intent.putExtra(EXTRA_ENTER_ANIM_ID, enterAnimRes);
        intent.putExtra(EXTRA_EXIT_ANIM_ID, exitAnimRes);
        // Lets the launch go through when the held context is not an Activity, which Android
        // otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Reuses the pair chosen in onCreate for the closing transition.
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // Back goes to the fragment, which finishes this activity itself when neither the page
            // nor its history takes the event.
            fragment.handleBackEvent(BridgeConstant.BACK_FROM_SYSTEM);
        } else {
            super.onBackPressed();
        }
    }
}
