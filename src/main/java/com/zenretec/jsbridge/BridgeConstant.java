/*
 * Holds the string and number constants both sides of the WebView bridge agree on: the one handler
 * name that every page call goes through, JSON member keys, visibility and back-source codes,
 * result codes, and the method names the page can call plus those native code calls in the page.
 * BridgeWebFragment registers HANDLER_NAME, wraps each outgoing call as an object whose
 * FIELD_METHOD member is the method name and whose FIELD_DATA member carries the payload, and puts
 * the visibility and back-source numbers inside that payload. Each value is matched as-is by the
 * other side, so renaming or renumbering one breaks the page's matching code.
 */
package com.zenretec.jsbridge;

public interface BridgeConstant {
    /**
     * webview唯一的js bridge 处理入口
     */
    String HANDLER_NAME = "jsCallJavaAllInOne";

    /**SP*/
    String MMKV_BRIDGE_H5 = "BridgeH5";

    /** 接口字段 */
    String FIELD_METHOD = "method";
    /**
     * The keys below are plain JSON member names; a typo or case change makes a lookup on either
     * side find nothing rather than fail.
     */
    String FIELD_PARAMS = "params";
    String FIELD_KEY = "key";
    String FIELD_VALUE = "value";
    String FIELD_CODE = "code";
    /**
     * FIELD_DATA is the key under which BridgeWebFragment.callJsMethod nests its payload, next to
     * FIELD_METHOD.
     */
    String FIELD_DATA = "data";
    String FIELD_URL = "url";
    String FIELD_DEEP_LINK = "deepLink";
    String FIELD_NEED_INTERCEPT = "needIntercept";
    String FIELD_ENABLE_REFRESH = "enableRefresh";
    String FIELD_BG_REFRESH_COLOR = "bgRefreshColor";
    String FIELD_REFRESH_BALL_COLOR = "refreshBallColor";
    String FIELD_PLAIN_TEXT = "plainText";
    String FIELD_ENCRYPT_TEXT = "encryptText";
    String FIELD_CONFIG = "config";

    /** 可见状态 */
    int IS_VISIBLE = 1;
    /**
     * Sent to the page as the "visibility" member of jsx_onVisibilityChanged and kept by the
     * fragment as its last dispatched state; the fragment only ever sends these two values.
     */
    int IS_NOT_VISIBLE = 0;

    /** 返回事件来源 */
    int BACK_FROM_SYSTEM = 1;
    /**
     * Sent as the "type" member of jsx_backHandle when the page intercepts back: the activity's
     * system back passes BACK_FROM_SYSTEM and a title bar click passes BACK_FROM_TITLE_BAR.
     */
    int BACK_FROM_TITLE_BAR = 2;
    int BACK_FROM_H5 = 3;

    /**
     * js回调 返回码
     */
    interface ResponseCode {
        /**
         * Most values follow HTTP status numbers; CODE_INVALID_PARAMS alone is negative, so it
         * cannot clash with them.
         */
        int CODE_SUCCESS = 200;
        int CODE_ERROR = 400;
        int CODE_BIZ_ERROR = 401;
        /** 方法不存在，未实现 */
        int CODE_METHOD_NOT_FOUND = 404;
        /** 无效参数 */
        int CODE_INVALID_PARAMS = -100;
    }

    /**
     * jsx 调用 java 的 js接口名称
     */
    interface MethodJsCallJava {

        /**
         * 获取登录态<br/>
         * 参数：{@link Void}<br/>
         * 返回：{"code": String}
         */
        String METHOD_GET_LOGIN_STATE = "jsx_getLoginState";

        /**
         * 跳转登录页<br/>
         * Params: {@link Void}
         */
        String METHOD_GO_TO_LOGIN = "jsx_goToLogin";

        /** 获取用户信息 */
        String METHOD_GET_USER_INFO = "jsx_getUserInfo";

        /** 跳转路由 */
        String METHOD_GO_ROUTER = "jsx_goRouter";

        /** 后退动作 */
        String METHOD_GO_BACK = "jsx_goBack";

        /** H5自定义返回事件是否生效 */
        String METHOD_ON_NEED_INTERCEPT_BACK = "jsx_onNeedInterceptBack";

        /** 是否可见 */
        String METHOD_IS_VISIBLE = "jsx_isVisible";

        /** 获取App部分信息 */
        String METHOD_GET_APP_INFO = "jsx_getAppInfo";

        /**
         * 获取数据
         */
        String METHOD_GET_DATA = "jsx_getData";

        /**
         * 保存Key-Value数据
         */
        String METHOD_SAVE_DATA = "jsx_saveData";

        /**
         * 获取设备信息
         */
        String METHOD_GET_APP_DATA = "jsx_getDeviceData";

        /**
         * 关闭当前窗口，然后跳转到指定页面
         * Params: {"url": String}
         */
        String METHOD_CLOSE_AND_NEW_WINDOW = "jsx_closeAndNewWindow";

        /**
         * 关闭当前窗口
         */
        String METHOD_CLOSE_WINDOW = "jsx_closeWindow";

        /**
         * 根据openApp deep link打开app
         */
        String METHOD_OPEN_DEEP_LINK = "jsx_openDeepLink";

        /**
         * 是否支持指定的接口
         * params
         * {
         *     "method": "xxx"
         * }
         * return {
         *     "boolean" : true  /false
         * }
         */
        String METHOD_CAN_I_USE = "jsx_canIUse";

        /**
         * js 主动调用强制刷新
         */
        String METHOD_FORCE_LOAD = "jsx_forceLoad";

        /** 打开 RN 界面 */
        String METHOD_OPEN_RN_ACTIVITY = "jsx_openRNActivity";

        /** 判断包名是否在本地存在，如果存在返回应用包名+版本号 */
        String METHOD_QUERY_APP = "jsx_queryApp";

        /** 启动其他应用 */
        String METHOD_START_OTHER_APP = "jsx_startApp";

        /** H5页面埋点统计上报 */
        String METHOD_STATISTICS = "jsx_statistics";

        /** H5页面埋点统计上报（推荐使用jsx_statistics替代） */
        String METHOD_STATISTICS_PROP_EVENT = "jsx_statisticsPropEvent";

        /** 设置是否允许下拉刷新 */
        String METHOD_SET_ENABLE_REFRESH = "jsx_setEnableRefresh";

        /** H5打开通用的 Web容器 界面 */
        String METHOD_START_COMMON_WEB_ACTIVITY = "jsx_startCommonWebActivity";

        /** 加密 */
        String METHOD_ENCRYPT_STRING = "jsx_encryptString";

        /** 解密 */
        String METHOD_DECRYPT_STRING = "jsx_decryptString";

        /** 合法性数据获取接口 */
        String METHOD_GET_LAWFUL_INFO = "jsx_getLawfulInfo";

        /**
         * 支付成功，通知H5<br/>
         * Params: {@link Void}
         */
        String METHOD_NOTIFY_PAY_SUCCESS = "jsx_notifyPaySuccess";
    }

    /**
     * android 回调 js接口名称
     */
    interface MethodJavaCallJs {
        /**
         * 公共回调方法
         * info {
         *       method: "jsx_initPage"
         * }
         */
        String METHOD_INIT_PAGE_X = "jsx_initPage";

        /**
         * 公共回调方法
         * 页面真实曝光的时候才调用
         * info {
         *       method: "jsx_onPageExposed"
         * }
         */
        String METHOD_ON_PAGE_EXPOSED = "jsx_onPageExposed";

        /**
         * 公共回调方法
         * info {
         *       method: "jsx_onLoginChanged"
         * }
         */
        String METHOD_ON_LOGIN_CHANGED = "jsx_onLoginChanged";

        /**
         * 通知H5界面可见性发生变更，TAB切换等
         * info {
         *       method: "jsx_onVisibilityChanged"
         * }
         */
        String METHOD_ON_VISIBILITY_CHANGED = "jsx_onVisibilityChanged";

        /**
         * 下拉刷新
         */
        String METHOD_ON_PULL_REFRESH = "jsx_onPullRefresh";

        /**
         * 后退回调
         */
        String METHOD_BACK_HANDLE = "jsx_backHandle";
    }
}
