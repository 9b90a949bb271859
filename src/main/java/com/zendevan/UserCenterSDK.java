/*
 * Provides the single object through which a host app starts the user-center login SDK, opens its
 * login and account pages, and trades login state and callbacks with it. init must run first: it
 * stores the application context, registers a lifecycle listener that tracks the top activity, and
 * copies config or manifest meta-data into the static UserCenterConfig and AesEncrypterV3 fields
 * that the rest of the SDK reads. Setup results reach the host through initResultOnMain on the
 * main thread. Logins go through toLoginActivity, which installs the wrapping callback that
 * loginSuccessV4 later fires, and then goFastVerifyLogin, which chooses one-tap verification or
 * the fallback login page. Session values (ticket, cookie, fp, syncCode) live in UserCenterConfig,
 * where updateAccountV4, handleTicket and removeAccount write them and the network requests read
 * them.
 */
package com.zendevan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.union.account.UserCenterHttpHelper;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.activity.LoginVerifyCodeActivity;
import com.zendevan.activity.PwdGetByLocalActivity;
import com.zendevan.activity.UCLoginActivity;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.ILoginStatusFailureCallBack;
import com.zendevan.callback.UcBindPhoneCallback;
import com.zendevan.callback.UserInfoRequestCallBack;
import com.zendevan.callback.UserLoginOutRequestCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.e.ActivityStackManager;
import com.zendevan.e.FastVerifyChecker;
import com.zendevan.e.PackageWhitelist;
import com.zendevan.e.TimeHelper;
import com.zendevan.fastverify.FastVerifyLauncher;
import com.zendevan.fastverify.FastVerifyManager;
import com.zendevan.fastverify.ali.AliPhoneNumberAuthActivity;
import com.zendevan.captcha.CaptchaConfigManager;
import com.zendevan.a.LoginPageManager;
import com.zendevan.f.ThirdLoginInitializer;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.zendevan.library1.model.LoginOutModel;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.StatisticsClientProvider;
import com.zendevan.library1.statistics.UcEventListener;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.AesEncrypterV3;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.StringUtils;
import com.zendevan.library1.util.UcLog;
import com.zendevan.listener.ImageLoaderListener;
import com.zendevan.module.administration.NickNameCallback;
import com.zendevan.sdk.UserCenter2345Library;
import com.zendevan.theme.ThemeManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserCenterSDK {

    private static final String TAG = "UserCenterSDK_";
    /**
     * Application context set by init. It stays null until then, and getContext throws while it is
     * null. Methods that pass this field straight to a launcher hand it null before init.
     */
    private Context context;
    /**
     * Wrapper installed by each toLoginActivity call. Every call replaces it, so only the latest
     * caller's callback receives forwarded events.
     */
    private ILoginCallBack mLoginCallBack;

    private UserAccountCancelCallback mAccountCallBack;
    private UserInfoChangedCallback mUserInfoChangedCallback;
    private LmNoLoginToSeeCallback lmNoLoginToSeeCallback;
    private PressBackTwiceCallback pressBackTwiceCallback;
    private QqLoginCallback qqLoginCallback;
    /**
     * Returned by getUserProtocolStatus. It says whether the agreement state is stored, not
     * whether the user agreed.
     */
    private boolean mIsSaveUserProtocolStatus = true;
    /**
     * Default agreement value given out by getDefaultProtocolStatus. setSaveUserProtocolStatus
     * writes this field and the one above together.
     */
    private boolean mDefaultProtocolStatus = false;
    private AutoLoginCallback autoLoginCallback;

    /**
     * Light and dark UI options. They stay null until parseDefaultConfig or the setters fill them,
     * and getUiOption falls back to UiOption.createDefault() when one is null.
     */
    private UcDefaultConfig.UiOption mUiOption;
    private UcDefaultConfig.UiOption mDarkUiOption;
    private ILoginStatusFailureCallBack mLoginStatusFailureCallBack;
    /**
     * SDK-internal listeners that mInner notifies after the host's callback. Duplicates are
     * allowed, and they are kept in insertion order.
     */
    private List<UserInfoChangedCallback> mInnerUserInfoChangedCallbacks = new ArrayList<>();

    /**
     * Most recently resumed activity, kept by the lifecycle listener registered in init. It is
     * null before any resume and after that same activity is destroyed.
     */
    private Activity mTopActivity;

    /**
     * Host callback for init results. It is read when the posted task runs, not when the task is
     * posted, so a later init call changes who hears results that are still pending.
     */
    private UcInitCallBack initCallBack;

    /**
     * Bound to the main looper, so initResultOnMain delivers results on the UI thread whichever
     * thread calls it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile makes the double-checked locking in getInstance hand a fully constructed object to
     * other threads.
     */
    private volatile static UserCenterSDK instance;

    /**
     * Creates the singleton lazily. The second null check inside the lock stops two racing threads
     * from each creating an instance.
     */
    public static UserCenterSDK getInstance() {
        if (instance == null) {
            synchronized (UserCenterSDK.class) {
                if (instance == null) {
                    instance = new UserCenterSDK();
                }
            }
        }
        return instance;
    }

    private UserCenterSDK() {
    }

    /**
     * Throws NullPointerException with a message telling the caller to run init first, rather than
     * returning null. parseDefaultConfig, enterOtherLoginPage and initNetConfig all go through
     * this.
     */
    public Context getContext() {
        if (context == null) {
            throw new NullPointerException("请先调用 UserCenterSDK.getInstance().init() 初始化方法");
        }
        return context;
    }

    /**
     * 设置是否存储用户协议状态
     */
    public void setSaveUserProtocolStatus(boolean saveUserProtocolStatus, boolean defaultValue) {
        UcLog.d(TAG + "setSaveUserProtocolStatus saveUserProtocolStatus: " +
                saveUserProtocolStatus + ", defaultValue: " + defaultValue);
        mIsSaveUserProtocolStatus = saveUserProtocolStatus;
        mDefaultProtocolStatus = defaultValue;
    }

    public boolean getDefaultProtocolStatus() {
        return mDefaultProtocolStatus;
    }

    /**
     * 设置回调监听，用户信息发生改变时回调
     */
    public void setUserInfoChangedCallback(UserInfoChangedCallback userInfoChangedCallback) {
        this.mUserInfoChangedCallback = userInfoChangedCallback;
    }

    /**
     * Returns the fan-out dispatcher mInner, not the callback stored by
     * setUserInfoChangedCallback. Code that fires the returned object reaches the host callback
     * and every inner callback.
     */
    public UserInfoChangedCallback getUserInfoChangedCallback() {
        return mInner;
    }

    /**
     * 设置三方图片加载监听
     */
    public void setImageLoaderListener(ImageLoaderListener listener) {
        UserCenter2345Library.getInstance().addImageLoaderListener(listener);

    }

    /**
     * 统计事件监听
     */
    public void setUcEventListener(UcEventListener listener) {
        UserCenter2345Manager.getInstance().setUcEventListener(listener);
    }

    /**
     * 设置获取头像下载信息回调
     *
     * @deprecated 无任何作用 {@link UserInfoChangedCallback#onAvatarChanged()}
     */
    @Deprecated
    public void setGetAvatorCallback(GetAvatorCallback getAvatorCallback) {
    }

    /**
     * 设置获取头像和保存头像的接口回调
     *
     * @deprecated 无任何作用 {@link UserInfoChangedCallback#onAvatarChanged()}
     */
    @Deprecated
    public void setGetAvatorCallback(GetAvatorCallback getAvatorCallback, String saveAvatorUrl) {
    }

    /**
     * @deprecated 无任何作用，登录回调通过 toLoginActivity 传入
     */
    @Deprecated
    public UserCenterSDK setLoginCallBack(ILoginCallBack loginCallBack) {
        return this;
    }

    public ILoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    /**
     * 设置登录状态失效回调
     */
    public UserCenterSDK setLoginStatusFailureCallBack(ILoginStatusFailureCallBack loginStatusFailureCallBack) {
        this.mLoginStatusFailureCallBack = loginStatusFailureCallBack;
        return this;
    }

    /**
     * @deprecated 暂时废弃，不支持此功能；
     */
    @Deprecated
    public void setLmNoLoginToSeeVisible(boolean show) {
    }

    /**
     * @deprecated 暂时废弃，不支持此功能；
     */
    @Deprecated
    public boolean isLmNoLoginToSeeVisible() {
        return false;
    }

    /**
     * @deprecated 暂时废弃，不支持此功能；
     */
    @Deprecated
    public void setLmCancleVisible(boolean isLmCancleVisible) {
    }

    /**
     * @deprecated 暂时废弃，不支持此功能；
     */
    @Deprecated
    public boolean isLmCancleVisible() {
        return false;
    }

    public void setAutoLoginCallback(AutoLoginCallback autoLoginCallback) {
        this.autoLoginCallback = autoLoginCallback;
    }

    public AutoLoginCallback getAutoLoginCallback() {
        return autoLoginCallback;
    }

    /**
     * context is only checked for null and is not passed on. AutoLoginHelper receives just the
     * four session strings.
     */
    public void autoLogin(Context context, String ticket, String cookie, String fp, String syncCode) {
        if (context != null) {
            AutoLoginHelper.autoLogin(ticket, cookie, fp, syncCode);
        }
    }

    public void setQQLoginCallback(QqLoginCallback qqLoginCallback) {
        this.qqLoginCallback = qqLoginCallback;
    }

    public QqLoginCallback getQQLoginCallback() {
        return this.qqLoginCallback;
    }

    public void setLmNoLoginToSeeCallback(LmNoLoginToSeeCallback lmNoLoginToSeeCallback) {
        this.lmNoLoginToSeeCallback = lmNoLoginToSeeCallback;
    }

    public LmNoLoginToSeeCallback getLmNoLoginToSeeCallback() {
        return this.lmNoLoginToSeeCallback;
    }

    public void setPressBackTwiceCallback(PressBackTwiceCallback pressBackTwiceCallback) {
        this.pressBackTwiceCallback = pressBackTwiceCallback;
    }

    public PressBackTwiceCallback getPressBackTwiceCallback() {
        return this.pressBackTwiceCallback;
    }

    public UserAccountCancelCallback getAccountCallBack() {
        return this.mAccountCallBack;
    }

    public void setAccountCallback(UserAccountCancelCallback callBack) {
        this.mAccountCallBack = callBack;
    }

    /**
     * 清除各类回调
     */
    public void clear() {
        // Leaves mUserInfoChangedCallback, mLoginCallBack, the bind-phone callback, the inner
        // callbacks and the UI options as they are.
        lmNoLoginToSeeCallback = null;
        pressBackTwiceCallback = null;
        autoLoginCallback = null;
        qqLoginCallback = null;
        mAccountCallBack = null;
        mLoginStatusFailureCallBack = null;
    }

    public void init(Application app, UcInitCallBack callBack) {
        // Passes a fresh UcDefaultConfig. If its mid or secret key is empty, parseDefaultConfig
        // falls back to manifest meta-data.
        init(app, new UcDefaultConfig(), callBack);
    }

    public void init(Application app, UcDefaultConfig config, UcInitCallBack callBack) {
        // A null app is reported to callBack directly, on the calling thread. Later failures go
        // through initResultOnMain instead.
        if (app == null) {
            UcLog.i("UserCenterSDK init failed , app == null");
            if (callBack != null) {
                callBack.initResult(401, "UserCenterSDK init failed , app == null");
            }
            return;
        }

        // Registered before the config checks, so top-activity tracking starts even if the
        // configuration is later rejected.
        registerActivityLifecycle(app);

        if (config == null) {
            config = new UcDefaultConfig();
        }
        //配置SDK默认参数
        UcLog.i("init sdk start");
        // Must be set before parseDefaultConfig, because that method calls getContext, which would
        // otherwise throw.
        this.context = app.getApplicationContext();
        this.initCallBack = callBack;
        //初始化统计
        StatisticsClientProvider.init(app, "1.1.2", 10102);
        parseDefaultConfig(getContext(), config);
        // Runs whatever parseDefaultConfig reported. That method returns nothing and signals
        // failure only through the init callback.
        SdkInitializer.init(app, config);
    }

    /**
     * 配置默认参数，mid，uckey/sign....
     */
    private void parseDefaultConfig(Context context, UcDefaultConfig config) {
        if (config == null) {
            UcLog.i("UserCenterSDK init failed , loginDefaultOption == null");
            initResultOnMain(401, "UserCenterSDK init failed , loginDefaultOption == null");
            return;
        }
        UcLog.setDebug(config.isLoggable());
        //解析配置参数
        String mid = config.getMid();
        String ucSecretKey = config.getUcSecretKey();
        String ucSecretIv = config.getUcSecretIv();
        String ucSignKey = config.getUcSignKey();

        // Meta-data is read only when the config lacks mid or secret key, and then all four values
        // are replaced from the manifest. If the config has both, its IV and sign key are used as
        // given, even when empty. Example: config mid set but key empty, so mid, key, IV and sign
        // key all come from UC_MID, UC_SECRET_KEY, UC_SECRET_IV and UC_SIGN_KEY.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(ucSecretKey)) {//自定义参数为空，则读取meta中的
            mid = PackageUtils.getMetaData(context, "UC_MID");
            ucSecretKey = PackageUtils.getMetaData(context, "UC_SECRET_KEY");
            ucSecretIv = PackageUtils.getMetaData(context, "UC_SECRET_IV");
            ucSignKey = PackageUtils.getMetaData(context, "UC_SIGN_KEY");
            // When the values come from meta-data, any one of the four being empty fails init with
            // code 401. UserCenterConfig and the UI options are then left untouched.
            if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(ucSecretKey) || TextUtils.isEmpty(ucSecretIv) || TextUtils.isEmpty(ucSignKey)) {
                UcLog.i("UserCenterSDK init failed , mid or ucKey or signKey == null");
                initResultOnMain(401, "UserCenterSDK init failed , mid or ucKey or signKey == null");
                return;
            }
        }

        // UI options are set only after the credentials pass, so a failed init keeps whatever
        // options were set before.
        mUiOption = config.getUiOptions() == null ? UcDefaultConfig.UiOption.createDefault() : config.getUiOptions();
        mDarkUiOption = config.getDarkUiOptions() == null ? UcDefaultConfig.UiOption.createDefault() : config.getDarkUiOptions();

        //重置SDK中相关配置
        UserCenterConfig.MID = mid;
        UserCenterConfig.UCSignSecretKey = ucSecretKey;
        AesEncrypterV3.KEY = ucSecretKey;
        UserCenterConfig.UCSignSecretIv = ucSecretIv;
        AesEncrypterV3.IV = ucSecretIv;
        UserCenterConfig.UCSignKey = ucSignKey;

        UserCenterConfig.SDK_VERSION = "1.1.2";
        UserCenterConfig.CHANNEL = config.getAppChannel();
        UserCenterConfig.PACKAGE_NAME = PackageUtils.getPackageName(context);
        // Each third-party id takes the config value when it is non-empty, and otherwise the
        // manifest meta-data entry named here.
        UserCenterConfig.QQ_APP_ID = TextUtils.isEmpty(config.getQQAppId()) ? PackageUtils.getMetaData(context, "UC_QQ_ID") : config.getQQAppId();
        UserCenterConfig.WECHAT_APP_ID = TextUtils.isEmpty(config.getWeChatAppId()) ? PackageUtils.getMetaData(context, "UC_WX_ID") : config.getWeChatAppId();
        UserCenterConfig.sAliPhoneAuthSecret = TextUtils.isEmpty(config.getAliPhoneAuthSecret()) ? PackageUtils.getMetaData(context, "UC_ALI_SECRET") : config.getAliPhoneAuthSecret();
        UserCenterConfig.fastVerifyEnable = config.isFastVerifyEnable();
        UserCenterConfig.needPermission = config.isNeedRequestPermission();
        UserCenterConfig.loginType = config.getLoginType();
        // Read through DataUtil under key initSyErrorv3 rather than taken from the config.
        UserCenterConfig.fastVerifyError = DataUtil.getBoolean(getContext(), "initSyErrorv3");
        UserCenterConfig.autoSMS = config.autoReadSMS();
    }

    /**
     * Package-private step that runs once the cloud config is known. Fast verify is set up, with
     * ThirdLoginInitializer before FastVerifyManager, only when UserCenterConfig reports it
     * configured. The WeChat and QQ checks only log.
     */
    void initThirdLogin(Context contextNew, LoginCloudConfigEntity configEntry) {
        if (TextUtils.isEmpty(UserCenterConfig.CHANNEL)) {
            UcLog.i("init channel empty");
        }
        if (UserCenterConfig.isFastVerifyConfigEnable()) {
            UcLog.i("init fastVerify");
            //第三方SDK初始化
            ThirdLoginInitializer.init(contextNew, configEntry);
            //一键登录初始化
            initPhoneAuth(contextNew);
        } else {
            UcLog.i("init fastVerify param empty");
        }

        if (UserCenterConfig.isWeChatConfigEnable()) {
            UcLog.i("init weChat");
        } else {
            UcLog.i("init weChat param empty");
        }
        if (UserCenterConfig.isQQConfigEnable()) {
            UcLog.i("init qq");
        } else {
            UcLog.i("init qq param empty");
        }

        // Success is reported with code 200 on every call, whichever branches above were taken.
        initResultOnMain(200, "init user center success");
    }


    /**
     * 应用缓存的云控配置，没有缓存或缓存过期时重新拉取
     */
    public void initNetConfig(LoginCloudConfigEntity configEntity) {
        UcLog.i("init net config");
        // With no cached entity, nothing is applied from the cache and the config is fetched for
        // the current MID.
        if (configEntity == null) {
            UcLog.i("init net config no cache load default");
            UserCenterHttpHelper.fetchLoginConfig(getContext(), UserCenterConfig.MID);
        } else {
            UcLog.i("init net config load cache");
            // Cached values are applied before deciding on a refresh, so they take effect whether
            // or not a fetch follows.
            long lastCheckTime = configEntity.getLocalSaveTimeStamp();
            UserCenterConfig.loginType = configEntity.getLoginType();
            UserCenterConfig.fastVerifyEnable = configEntity.sdkConfig.isNeedShanyan();
            UserCenterConfig.quietLoginEnable = configEntity.sdkConfig.isQuietLogin();
            UserCenterConfig.protocolStatus = configEntity.sdkConfig.isProtocolStatus();
            UserCenterConfig.logoffType = configEntity.getLogoffType();
            CaptchaConfigManager.getInstance().init(getContext(), configEntity.neConfig);

            //缓存时间不是-1的刷新时间
            if (lastCheckTime != -1) {
                long currentTimeCache = System.currentTimeMillis() / 1000;
                // When TimeHelper reports a different day, the config is always refetched,
                // whatever the refresh interval.
                if (!TimeHelper.isSameDay(currentTimeCache, lastCheckTime)) {
                    UcLog.i("init net config update > one day");
                    UserCenterHttpHelper.fetchLoginConfig(getContext(), UserCenterConfig.MID);
                } else {
                    //同一天内超过刷新间隔
                    if (currentTimeCache > lastCheckTime + configEntity.sdkConfig.getRefreshTime()) {
                        UcLog.i("init net config update < one day");
                        UserCenterHttpHelper.fetchLoginConfig(getContext(), UserCenterConfig.MID);
                    } else {
                        UcLog.i("init net config don't need update");
                    }
                }

            }
        }
    }


    /**
     * 一键登录鉴权初始化
     */
    private void initPhoneAuth(Context context) {
        FastVerifyManager.getInstance().init(context);
    }


    /**
     * Only resume and destroy change state. Create, resume and destroy also log the activity's
     * simple class name.
     */
    private void registerActivityLifecycle(Application app) {
        if (app == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity == null) {
                    return;
                }
                UcLog.d(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Assigned before the null check, so a null activity clears the tracked top
                // activity.
                mTopActivity = activity;
                if (activity == null) {
                    return;
                }
                UcLog.d(TAG, "onActivityResumed: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compared by identity, so destroying an activity that is not on top leaves the
                // tracked one in place.
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
                if (activity == null) {
                    return;
                }
                UcLog.d(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
            }
        });
    }

    /**
     * 跳转一步到位登录页面
     */
    public void toLoginActivity(Context mContext, boolean autoFinish) {
        // Passes no login callback. A success still updates the tourist info through the wrapper.
        toLoginActivity(mContext, autoFinish, null);
    }

    public void toLoginActivity(Context mContext, boolean autoFinish, ILoginCallBack loginCallBack) {
        // Shows the fast-verify loading by default.
        toLoginActivity(mContext, autoFinish, true, loginCallBack);
    }

    public void toLoginActivity(final Context mContext, final boolean autoFinish
            , final boolean showFastVerifyLoading, final ILoginCallBack loginCallBack) {
        // Resets the statistics client to non-tourist with pass id "0" before a new login starts.
        clearTouristInfo();
        UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "transfer");
        UserCenterConfig.autoFinish = autoFinish;
        UserCenterConfig.isFastVerifyLoadingShow = showFastVerifyLoading;
        // The wrapper is installed before the context check, so it replaces the previous callback
        // even when this call returns early. Each method forwards to loginCallBack only when that
        // is non-null.
        mLoginCallBack = new ILoginCallBack() {

            @Override
            public void toFinishHostActivity() {
                if (loginCallBack != null) {
                    loginCallBack.toFinishHostActivity();
                }
            }

            @Override
            public void onLoginSuccessV4(String ticket, String cookie, String fp, String syncCode, User user, int isTourist) {
                if (loginCallBack != null) {
                    loginCallBack.onLoginSuccessV4(ticket, cookie, fp, syncCode, user, isTourist);
                }
                // Runs after the host callback. It marks the statistics client as non-tourist with
                // the user's pass id.
                UserCenterSDK.getInstance().updateTouristInfo(false, String.valueOf(user.getPassid()));
                UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "ym", "success");
                UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "all", "success");
            }

            @Override
            public void onProtocolClick(String url) {
                if (loginCallBack != null) {
                    loginCallBack.onProtocolClick(url);
                }
            }

            @Override
            public void onPrivacyClick(String url) {
                if (loginCallBack != null) {
                    loginCallBack.onPrivacyClick(url);
                }
            }

            @Override
            public void onOperatorProtocolClick(String businessName, String url) {
                if (loginCallBack != null) {
                    loginCallBack.onOperatorProtocolClick(businessName, url);
                }
            }
        };
        UcLog.i("toLoginActivity start");
        // An invalid context ends the call here, without sending the two success events below.
        if (!ContextUtils.checkContext(mContext)) {
            UcLog.i("toLoginActivity context == null");
            return;
        }
        // The source is empty, so the fallback login page receives no source.
        goFastVerifyLogin(mContext, "");
        UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "ym", "success");
        UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "all", "success");
    }

    /**
     * 一键登录页面，进入到其他登录页面，二次进入一键登录页面
     */
    public void enterNextLoginPage() {
        LoginPageManager.getInstance().enterNextLoginPage();
    }


    /**
     * 跳转一键登录页面，不可用时进入其他登录页面
     */
    public void goFastVerifyLogin(Context mContext, String source) {

        // A null context only records an unavailable event. No page opens and no callback fires.
        if (mContext == null) {
            UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "unavailable");
            return;
        }

        // Only the application context is passed on from here, to the launcher and to
        // enterOtherLoginPage.
        mContext = mContext.getApplicationContext();

        if (FastVerifyChecker.isFastVerifyAvailable()) {
            UcLog.i("toLoginActivity fastVerify login config ok");
            final FastVerifyLauncher launcher = FastVerifyManager.getInstance().getFastVerifyLauncher();
            // When fast verify is available but no launcher exists, the fallback login page opens
            // instead. In this case the host is not asked to finish its page.
            if (launcher != null) {
                launcher.launch(mContext);
            } else {
                if (!enterOtherLoginPage(mContext, source)) {
                    // 进入失败
                    UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "unavailable");
                }
            }
        } else {
            UcLog.i("toLoginActivity fastVerify login close");
            // With fast verify off, the fallback page opens and the host is then told to finish
            // its page through the current login callback, even if opening failed.
            if (!enterOtherLoginPage(mContext, source)) {
                // 进入失败
                UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "unavailable");
            }
            //notify host
            notifyHostPreActivityFinish(false);
        }
    }

    /**
     * 通知接入方结束宿主页面
     */
    private void notifyHostPreActivityFinish(boolean isFinishPre) {
        // Reaches the host only through the wrapper from the latest toLoginActivity. Nothing
        // happens if toLoginActivity was never called.
        if (mLoginCallBack != null) {
            mLoginCallBack.toFinishHostActivity();
        }
    }

    /**
     * 关闭绑定手机号页面
     */
    public void finishBindPhoneActivity() {
        // Exceptions from the stack manager are caught and printed rather than passed to the
        // caller.
        try {
            ActivityStackManager.getInstance().finishActivity(BindPhoneActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏登录弹框并关闭登录页面
     */
    public void finishLoginActivity() {
        UcLog.i("finishLoginActivity");
        // The dialog is hidden before the login activities are finished.
        hideLoginDialog();
        try {
            ActivityStackManager.getInstance().finishLoginActivities();
        } catch (Exception e) {
            UcLog.i("finishLoginActivity Exception catch");
            e.printStackTrace();
        }

    }


    /**
     * 隐藏登录弹框
     */
    public void hideLoginDialog() {
        LoginPageManager.getInstance().hideLoginDialog();
    }

    /**
     * 获取登录页面默认参数
     */
    public UcDefaultConfig.UiOption getUiOption() {
        // Example: dark mode is on and no dark option is set, so a new default UiOption is built
        // on each call rather than a cached one.
        return ThemeManager.getInstance().isDarkMode() ? (mDarkUiOption == null ? UcDefaultConfig.UiOption.createDefault() : mDarkUiOption)
                : (mUiOption == null ? UcDefaultConfig.UiOption.createDefault() : mUiOption);
    }

    /**
     * Drops the boolean result of the two-argument form.
     */
    public void enterOtherLoginPage(Context context) {
        enterOtherLoginPage(context, "");
    }

    /**
     * 进入其他登录页面，返回是否进入成功
     */
    public boolean enterOtherLoginPage(Context context, String source) {
        UcLog.i("enterOtherLoginPage enter start");
        // A null context falls back to the application context, which throws if init has not run.
        return UCLoginActivity.enterLoginPage(context == null ? getContext() : context, source);
    }

    /**
     * Package-private. The statistics client lookup is wrapped, so a failure there is printed and
     * does not stop the login flow.
     */
    void clearTouristInfo() {
        try {
            IWlbClient client = StatisticsClientProvider.getClient(context);
            if (client != null) {
                client.setTourist(false);
                client.setPassId("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取第三方昵称
     */
    public void getThirdNickName(NickNameCallback callback) {
        AccountActivityLauncher.getThirdNickName(callback);
    }

    /**
     * 是否密码、验证码登录页面
     */
    public boolean isCurrentLoginPage(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            // Exact class comparison, so subclasses of these activities do not count as login
            // pages.
            return activity.getClass() == UCLoginActivity.class ||
                    activity.getClass() == PwdGetByLocalActivity.class ||
                    activity.getClass() == LoginVerifyCodeActivity.class ||
                    activity.getClass() == AliPhoneNumberAuthActivity.class;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This file uses 401 for setup failures and 200 for success. The callback always runs later
     * from the main queue, even when this is called on the main thread.
     */
    public void initResultOnMain(int code, String msg) {
        mMainHandler.post(() -> {
            if (initCallBack != null) {
                initCallBack.initResult(code, msg);
            }
        });
    }

    /**
     * 进入管理账户页面
     */
    public void toAdminPageActivity(Context context) {
        AccountActivityLauncher.toAdminPageActivity(context);
    }

    /**
     * 进入修改昵称页面
     */
    public void toModifyNicknameActivity() {
        // Unlike toAdminPageActivity and toSingleAccountActivity, this checks the stored context
        // first and only logs when init has not run.
        if (!ContextUtils.checkContext(context)) {
            UcLog.e("请先进行初始化!");
            return;
        }
        AccountActivityLauncher.toModifyNicknameActivity(context);
    }

    /**
     * 进入单账号注销页面
     */
    public void toSingleAccountActivity() {
        // Passes the stored context without a check, so before init the launcher receives null.
        AccountActivityLauncher.toSingleAccountActivity(context);
    }

    /**
     * 添加内部使用回调，满足SDK内部需求
     */
    public void addInnerUserInfoChangedCallback(UserInfoChangedCallback callback) {
        // No duplicate check: adding the same callback twice makes it fire twice per change.
        mInnerUserInfoChangedCallbacks.add(callback);
    }

    /**
     * 删除内部回调
     */
    public void removeInnerUserInfoChangedCallback(UserInfoChangedCallback callback) {
        // Removes a single occurrence per call, as ArrayList.remove(Object) does.
        mInnerUserInfoChangedCallbacks.remove(callback);
    }


    public Activity getTopActivity() {
        return mTopActivity;
    }

    /**
     * Dispatcher handed out by getUserInfoChangedCallback. Each event goes first to the host's
     * callback, then to each inner callback in the order added, skipping null entries.
     */
    private UserInfoChangedCallback mInner = new UserInfoChangedCallback() {
        @Override
        public void onAvatarChanged() {
            if (mUserInfoChangedCallback != null) {
                mUserInfoChangedCallback.onAvatarChanged();
            }
            for (UserInfoChangedCallback innerCall : mInnerUserInfoChangedCallbacks) {
                if (innerCall != null) {
                    innerCall.onAvatarChanged();
                }
            }
        }

        @Override
        public void onNicknameChanged(String newNickname) {
            if (mUserInfoChangedCallback != null) {
                mUserInfoChangedCallback.onNicknameChanged(newNickname);
            }
            for (UserInfoChangedCallback innerCall : mInnerUserInfoChangedCallbacks) {
                if (innerCall != null) {
                    innerCall.onNicknameChanged(newNickname);
                }
            }
        }

        @Override
        public void onPhoneChanged(String newPhone) {
            if (mUserInfoChangedCallback != null) {
                mUserInfoChangedCallback.onPhoneChanged(newPhone);
            }
            for (UserInfoChangedCallback innerCall : mInnerUserInfoChangedCallbacks) {
                if (innerCall != null) {
                    innerCall.onPhoneChanged(newPhone);
                }
            }
        }

        @Override
        public void onEmailChanged(String newEmail) {
            if (mUserInfoChangedCallback != null) {
                mUserInfoChangedCallback.onEmailChanged(newEmail);
            }
            for (UserInfoChangedCallback innerCall : mInnerUserInfoChangedCallbacks) {
                if (innerCall != null) {
                    innerCall.onEmailChanged(newEmail);
                }
            }
        }

        @Override
        public void onPasswordChanged() {
            if (mUserInfoChangedCallback != null) {
                mUserInfoChangedCallback.onPasswordChanged();
            }
            for (UserInfoChangedCallback innerCall : mInnerUserInfoChangedCallbacks) {
                if (innerCall != null) {
                    innerCall.onPasswordChanged();
                }
            }
        }
    };

    /**
     * 设置用户协议状态
     *
     * @param status 用户同意状态：true:已经同意 false:未同意
     */
    public void setUserProtocolStatus(boolean status) {
        // Records agreement in PackageWhitelist. It does not touch mIsSaveUserProtocolStatus,
        // which is what getUserProtocolStatus returns.
        PackageWhitelist.setProtocolAgreed(status);
    }

    /**
     * 是否存储用户协议状态
     */
    public boolean getUserProtocolStatus() {
        return mIsSaveUserProtocolStatus;
    }

    /**
     * 注销登录账号
     */
    public void signOut() {
        // Local login state is cleared before the launcher runs.
        removeAccount();
        AccountActivityLauncher.signOut(context);
    }

    /**
     * 进入绑定手机号页面
     *
     * @param currentActivity 当前Activity
     */
    public void toBindPhoneActivity(Activity currentActivity) {
        // Cleared so that a callback left by an earlier bind call does not fire for this one.
        mUcBindPhoneCallback = null;
        AccountActivityLauncher.toBindPhoneActivity(currentActivity);
    }

    /**
     * 进入绑定手机号页面
     *
     * @param currentActivity  当前Activity
     * @param ucBindPhoneCallback 绑定手机号回调
     */
    public void toBindPhoneActivity(Activity currentActivity, UcBindPhoneCallback ucBindPhoneCallback) {
        this.mUcBindPhoneCallback = ucBindPhoneCallback;
        AccountActivityLauncher.toBindPhoneActivity(currentActivity);
    }

    /**
     * Kept until clearBindPhoneCallback or the next toBindPhoneActivity call replaces it.
     */
    private UcBindPhoneCallback mUcBindPhoneCallback = null;

    public UcBindPhoneCallback getBindPhoneCallback() {
        return mUcBindPhoneCallback;
    }

    /**
     * 清除绑定手机号回调
     */
    public void clearBindPhoneCallback() {
        mUcBindPhoneCallback = null;
    }

    /**
     * 绑定邮箱页面
     */
    public void toBindEmailActivity(Activity currentActivity) {
        AccountActivityLauncher.toBindEmailActivity(currentActivity);
    }

    /**
     * 修改密码页面
     */
    public void toChangePasswordActivity() {
        AccountActivityLauncher.toChangePasswordActivity(context);
    }

    /**
     * 清除本地登录账号信息
     */
    public boolean removeAccount() {
        // Clears only the in-memory session and the statistics tourist state. Values saved by
        // updateAccountV4 are not touched here. Returns true on every call.
        UserCenterConfig.isUserLogin = false;
        UserCenterConfig.cookie = "";
        UserCenterConfig.fp = "";
        UserCenterConfig.syncCode = "";
        UserCenterConfig.ticket = "";
        clearTouristInfo();
        return true;
    }

    /**
     * 切换头像
     */
    public void toChangeAvatar(Activity activity, String defaultThirdPartyAvatar) {
        // An invalid activity is ignored without any log or callback.
        if (!ContextUtils.checkContext(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ChangeAvatorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fallback avatar URL travels as extra avatar_default_url.
        intent.putExtra("avatar_default_url", defaultThirdPartyAvatar);
        activity.startActivity(intent);
    }

    public void requestUserInfoV4(final UserInfoRequestCallBack callback) {
        // Uses the ticket stored in UserCenterConfig, so the request reflects whichever login last
        // wrote it.
        String ticket = UserCenterConfig.ticket;
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfoV4(ticket);
        // A null request returns without ever calling the callback.
        if (request == null) {
            return;
        }
        // onResponse and onResultFailed cast the raw response and route it to the typed helpers.
        // Those helpers call the JsonCallback base method before notifying the caller.
        request.execute(new JsonCallback() {
            public void userInfoSuccess(CommonV4Response<User> responseData) {
                super.onResponse(responseData);
                User user = responseData.data;
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            public void userInfoFailure(CommonV4Response<User> responseData) {
                super.onResultFailed(responseData);
                if (callback != null) {
                    callback.onFail(responseData.code, responseData.message);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (callback != null) {
                    // Every exception is reported as code 404 with a fixed message. The exception
                    // itself is not passed on.
                    callback.onFail(404, "网络请求异常，请稍后重试!");
                }
            }

            @Override
            public void onResponse(Object response) {
                userInfoSuccess((CommonV4Response) response);
            }

            @Override
            public void onResultFailed(Object response) {
                userInfoFailure((CommonV4Response) response);
            }
        });
    }

    /**
     * Only asks the server. The local session in UserCenterConfig stays as it is, and
     * removeAccount is what clears it.
     */
    public void loginOut(final UserLoginOutRequestCallBack callback) {
        // Session values are read from UserCenterConfig at call time and passed in the order
        // syncCode, fp, ticket.
        String ticket = UserCenterConfig.ticket;
        String syncCode = UserCenterConfig.syncCode;
        String fp = UserCenterConfig.fp;
        UserCenterRequest request = UserCenter2345Manager.getInstance().loginOut(syncCode, fp, ticket);
        if (request == null) {
            return;
        }
        request.execute(new JsonCallback() {
            public void loginOutSuccess(CommonV4Response<LoginOutModel> response) {
                super.onResponse(response);
                LoginOutModel data = response.data;
                // The callback hears nothing when the response data is null.
                if (callback != null && data != null) {
                    callback.onResult(data.status);
                }
            }

            public void loginOutFailure(CommonV4Response<LoginOutModel> response) {
                super.onResultFailed(response);
                if (callback != null) {
                    callback.onFail(response.code, response.message);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (callback != null) {
                    // As in requestUserInfoV4, any exception becomes code 404 with a fixed
                    // message.
                    callback.onFail(404, "网络请求异常，请稍后重试!");
                }
            }

            @Override
            public void onResponse(Object response) {
                loginOutSuccess((CommonV4Response) response);
            }

            @Override
            public void onResultFailed(Object response) {
                loginOutFailure((CommonV4Response) response);
            }
        });

    }

    public void toCancelAccountActivity() {
        if (!ContextUtils.checkContext(context)) {
            UcLog.e("请先进行初始化!");
            return;
        }
        // Example: 2 opens the all-accounts page, 1 opens the single-account page, and any other
        // value does nothing.
        int loginOutType = UserCenterConfig.isLogoffTypeEnable();
        if (loginOutType == 2) {
            getInstance().toAllAccountActivity();
        } else if (loginOutType == 1) {
            getInstance().toSingleAccountActivity();
        }
    }

    /**
     * 进入多账号注销页面
     */
    public void toAllAccountActivity() {
        AccountActivityLauncher.toAllAccountActivity(context);
    }


    /**
     * 登录回调
     *
     * @param ticket   ticket
     * @param cookie   cookie
     * @param fp       fp
     * @param syncCode synccode
     * @param user     用户信息
     * @param status   登录状态
     */
    public void loginSuccessV4(String ticket, String cookie, String fp, String syncCode, User user, int status) {
        // Fires the wrapper from the latest toLoginActivity. Without one, the result is dropped
        // and the agreement is not recorded.
        UserCenterSDK userCenterSDK = UserCenterSDK.getInstance();
        ILoginCallBack loginCallBack = userCenterSDK.getLoginCallBack();
        if (loginCallBack != null) {
            // Set before forwarding, so the host sees the agreement already recorded.
            PackageWhitelist.setProtocolAgreed(true);
            loginCallBack.onLoginSuccessV4(ticket, cookie, fp, syncCode, user, status);
        }
    }


    /**
     * 根据错误码更新 ticket，并在新值不为空时更新 cookie、syncCode、fp
     *
     * @param errorCode    错误码
     * @param subErrorCode 错误码
     */
    public boolean handleTicketAutoLogin(String cookie, String syncCode, String fp, String errorCode, String subErrorCode,
                                         String ticket, String newSyncCode, String newFp, String newCookie) {
        // Example: errorCode "510" with sub "520" or "524" keeps the stored ticket, while sub
        // "522" stores the passed ticket. In both cases, cookie, syncCode and fp take the new
        // value when non-empty, and otherwise the passed old one. Any other pair returns false and
        // changes nothing.
        if ("510".equals(errorCode) && "520".equals(subErrorCode)
                || "510".equals(errorCode) && "524".equals(subErrorCode)) {
            UserCenterConfig.ticket = UserCenterConfig.ticket;
            if (StringUtils.isEmpty(newCookie)) {
                UserCenterConfig.cookie = cookie;
            } else {
                UserCenterConfig.cookie = newCookie;
            }
            if (StringUtils.isEmpty(newSyncCode)) {
                UserCenterConfig.syncCode = syncCode;
            } else {
                UserCenterConfig.syncCode = newSyncCode;
            }
            if (StringUtils.isEmpty(newFp)) {
                UserCenterConfig.fp = fp;
            } else {
                UserCenterConfig.fp = newFp;
            }
            return true;
        } else if ("510".equals(errorCode) && "522".equals(subErrorCode)) {
            UserCenterConfig.ticket = ticket;
            if (StringUtils.isEmpty(newCookie)) {
                UserCenterConfig.cookie = cookie;
            } else {
                UserCenterConfig.cookie = newCookie;
            }
            if (StringUtils.isEmpty(newSyncCode)) {
                UserCenterConfig.syncCode = syncCode;
            } else {
                UserCenterConfig.syncCode = newSyncCode;
            }
            if (StringUtils.isEmpty(newFp)) {
                UserCenterConfig.fp = fp;
            } else {
                UserCenterConfig.fp = newFp;
            }
            return true;
        }
        return false;
    }


    /**
     * 根据错误码更新 ticket
     *
     * @param isLogin 错误码
     * @param tp      错误码
     */
    public boolean handleTicket(String isLogin, String tp, String ticket) {
        // Uses the same code pairs as handleTicketAutoLogin but touches only the ticket.
        // "510"/"522" stores the given ticket and "510"/"520" or "524" keeps the current one, both
        // returning true. For example, "510"/"521" returns false.
        if ("510".equals(isLogin) && "520".equals(tp)
                || "510".equals(isLogin) && "524".equals(tp)) {
            UserCenterConfig.ticket = UserCenterConfig.ticket;
            return true;
        } else if ("510".equals(isLogin) && "522".equals(tp)) {
            UserCenterConfig.ticket = ticket;
            return true;
        }
        return false;
    }

    /**
     * 更新用户信息
     *
     * @param fp       fp
     * @param syncCode synccode
     * @param ticket   ticket
     * @param cookie   cookie
     */
    public void updateAccountV4(Context mContext, String fp, String syncCode, String ticket, String cookie) {
        // Persisted first under Cookie, syncCodeV4, fpV4 and ticketV4, then mirrored into
        // UserCenterConfig. The argument order fp, syncCode, ticket, cookie differs from
        // loginSuccessV4.
        DataUtil.setStringToSharedPre(mContext, "Cookie", cookie);
        DataUtil.setStringToSharedPre(mContext, "syncCodeV4", syncCode);
        DataUtil.setStringToSharedPre(mContext, "fpV4", fp);
        DataUtil.setStringToSharedPre(mContext, "ticketV4", ticket);
        // Marks the user as logged in. removeAccount sets this back to false.
        UserCenterConfig.isUserLogin = true;
        UserCenterConfig.cookie = cookie;
        UserCenterConfig.fp = fp;
        UserCenterConfig.syncCode = syncCode;
        UserCenterConfig.ticket = ticket;
    }

    /**
     * Set to false with the pass id after a login success, and reset by clearTouristInfo to false
     * with "0". Failures are printed and ignored.
     */
    void updateTouristInfo(boolean isTourist, String passId) {
        try {
            IWlbClient client = StatisticsClientProvider.getClient(context);
            if (client != null) {
                client.setTourist(isTourist);
                client.setPassId(passId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 业务接入方登录结果上报
     *
     * @param isSuccess 登录是否成功
     */
    public void onBusinessLoginResult(boolean isUcUser, boolean isSuccess) {
        // The "all" event is sent for every result. The "ym" event is sent only when isUcUser is
        // false.
        String status = isSuccess ? "success" : "failed";
        UcLoginStatisticsUtils.sendLoginPageEvent("ywdl", "all", status);
        if (!isUcUser) {
            UcLoginStatisticsUtils.sendLoginPageEvent("ywdl", "ym", status);
        }
    }

    /**
     * 登录状态失效时回调业务接入方
     *
     * @param failureCode    失败码
     * @param failureMessage 失败信息
     */
    public void onLoginFail(int failureCode, String failureMessage) {
        // Ignored when no failure callback is set, including after clear().
        if (mLoginStatusFailureCallBack != null) {
            mLoginStatusFailureCallBack.onStatusFailure(failureCode, failureMessage);
        }
    }

    public void setDarkMode(boolean isDarkMode) {
        // getUiOption reads this mode on each call, so switching it changes which option set that
        // method returns next.
        ThemeManager.getInstance().setDarkMode(isDarkMode);
    }

    /**
     * 设置默认夜间样式设置
     */
    public void setDarkUiOption(UcDefaultConfig.UiOption darkUiOption) {
        // A null value is allowed, and getUiOption then falls back to a default.
        mDarkUiOption = darkUiOption;
    }

    /**
     * 设置默认样式
     *
     * @param option :参数
     */
    public void setUiOption(UcDefaultConfig.UiOption option) {
        mUiOption = option;
    }

    /**
     * 设置客户端证书，用于HTTPS网络请求
     *
     * @param inputStreams 证书输入流
     */
    public void setCertificate(InputStream... inputStreams) {
        // Passes no CA certificate and no password.
        setCertificates(inputStreams, null, null);
    }

    /**
     * 设置客户端证书，用于HTTPS网络请求
     *
     * @param inputStreams 证书输入流
     * @param caCert       CA证书输入流
     * @param password     证书输入流的密码
     */
    public void setCertificates(InputStream[] inputStreams, InputStream caCert, String password) {
        // Delegated to the OKHttpClientManager singleton.
        OKHttpClientManager.getInstance().setCertificates(inputStreams, caCert, password);
    }

}
