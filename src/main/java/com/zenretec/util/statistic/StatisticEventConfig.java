/*
 * Declares string labels in six nested interfaces: Page, Type, RequestType, Position, Column and
 * ActionID. Each holds only String constants, which Java makes implicitly public, static and
 * final. That makes them compile-time constants: callers can use them as switch labels, and their
 * values are inlined into the classes that read them, so changing a value means recompiling those
 * classes. There are no methods and no state; a value is reached by qualified name, such as
 * StatisticEventConfig.Page.PAGE_HOME. Several values repeat within a group or across groups, so a
 * string alone does not always show which constant produced it.
 */
package com.zenretec.util.statistic;

public interface StatisticEventConfig {
    /**
     * Most names carry a PAGE_ prefix, but TIME, SET, BATTERY_RESULT and BATTERY do not, so a
     * search by prefix alone will miss them.
     */
    public interface Page {

        String PAGE_HOME = "home";
        String PAGE_PERMISSION = "permission";
        String PAGE_POPUP = "popup";
        String PAGE_POPUP_RETAIN = "popupRetain";
        String PAGE_OPEN = "open";
        String PAGE_SCAN_FINISH = "scanFinish";
        String PAGE_CLEAN_FINISH = "cleanFinish";
        String PAGE_MAIN = "main";
        String PAGE_START_PAGE = "startPage";
        /**
         * This value is all lowercase, unlike camel-case neighbours such as scanFinish;
         * String.equals is case-sensitive, so "cleanDetail" would not match it.
         */
        String PAGE_CLEAN_DETAIL = "cleandetail";
        String PAGE_SIZE = "size";
        String TIME = "time";
        String PAGE_LAG_OPTIMIZE_DETAIL = "slowOptimizeDetail";
        /**
         * The field name and the value are spelled differently here, as they also are for
         * PAGE_NETWORK_SPEED_DETAIL and PAGE_PRIVACY_TRACES_DETAIL. Callers only ever see the
         * value, so renaming the field changes no label, while editing the string does.
         */
        String PAGE_PATCH_CLEAN_DETAIL = "patchCleanDeatil";
        String PAGE_COOL = "cool";
        String PAGE_COOL_MID = "coolmid";
        String PAGE_COOL_RESULT = "coolresult";
        String PAGE_PIC_CLEAN = "picClean";
        /**
         * This value starts with an uppercase letter, whereas the nearby pic labels (picClean,
         * picback) start lowercase, so keep the exact case when matching.
         */
        String PAGE_PIC_DETAIL = "PicDetail";
        String PAGE_PIC_BACK = "picback";
        String PAGE_WIDGET = "widget";
        String PAGE_DELETE = "delete";
        String PAGE_NETWORK_SPEED_DETAIL = "netAccelerationDeatil";
        String PAGE_PURVIEW = "purview";
        /**
         * Same value as Type.TYPE_PIC_RECYCLE_BIN and Type.TYPE_RECYCLE_PIC, so the string alone
         * does not reveal which group or constant it came from.
         */
        String PAGE_RECYCLE_BIN = "recyclepic";
        String PAGE_FINISH = "finish";
        String PAGE_SPEED = "speed";
        String PAGE_IMAGE_COMPRESS = "compress";
        String PAGE_NOTIFY_LISTENER_GUIDE = "notiListenerGuide";
        String PAGE_APPLOCK_OPEN = "applockOpen";
        String PAGE_PRIVACY_TRACES_DETAIL = "privacyTracesDeatil";
        String PAGE_LEAKAGE_RISK_DETAIL = "leakageRiskDetail";
        String SET = "set";
        String PAGE_CHANGE = "change";
        String PAGE_NOTIFY_QUICK_CLEAN = "notiQuickClean";
        String PAGE_LIST = "list";
        String PAGE_MENU_BAR = "menubar";
        String PAGE_RETURN_BAR = "returnbar";
        /**
         * Shares its value with Type.TYPE_DEEP_OPTIMIZE_TAB.
         */
        String PAGE_DEEP_TAB = "deeptab";
        String PAGE_BUTTON = "button";
        String PAGE_POWER_DETAIL = "powerDetail";
        String PAGE_CARTOON = "cartoon";
        String PAGE_BATTERY_OP = "batteryop";
        String PAGE_OUT = "out";
        String PAGE_LEAD = "lead";
        String PAGE_SECOND = "second";
        String PAGE_DETAIL = "detail";
        String PAGE_OK = "ok";
        String BATTERY_RESULT = "batteryresult";
        /**
         * Page.BATTERY and Type.BATTERY have the same simple name and the same value. A class
         * implementing both interfaces inherits two fields named BATTERY, and a bare reference to
         * BATTERY is then an ambiguity compile error, so it must be qualified.
         */
        String BATTERY = "battery";
    }



    /**
     * Within this group, TYPE_PIC_RECYCLE_BIN and TYPE_RECYCLE_PIC hold equal strings, as do
     * BATTERY and TYPE_BATTERY. Either constant of a pair yields exactly the same label.
     */
    public interface Type {
        String TYPE_PIC = "pic";
        String TYPE_VIDEO_CLEAN = "videoClean";
        String TYPE_NOTIFICATION_CLEAN = "notificationClean";
        String TYPE_QQ_CLEAN = "qqClean";
        String TYPE_WECHAT_CLEAN = "wechatClean";
        String TYPE_APK_CLEAN = "apkClean";
        String TYPE_BIG_FILE_CLEAN = "bigFileClean";
        String TYPE_EMPTY_DIR_CLEAN = "emptyDirClean";
        String TYPE_ROOT_DIR_CLEAN = "rootDirClean";
        String TYPE_CLEAN_NOTIFICATION = "cleanNotification";
        String TYPE_OPEN = "open";
        String TYPE_SCREENSHOT = "screenshot";
        String TYPE_SIMILAR = "similar";
        String TYPE_START_PAGE = "startPage";
        String TYPE_PAGE = "page";
        String TYPE_FILE = "file";
        String TYPE_BIG_FILE = "bigfile";
        String TYPE_PIC_CLEAN = "picClean";
        String TYPE_SIMILAR_PIC = "similarpic";
        String TYPE_VAGUE_PIC = "vaguePic";
        String TYPE_WECHAT_PIC = "wechatpic";
        String TYPE_PIC_RECYCLE_BIN = "recyclepic";
        /**
         * Has no TYPE_ prefix, like FLOATSET and FLOAT_WINDOW; their values floatset and
         * floatwindow are still distinct strings.
         */
        String BATTERY = "battery";
        String TYPE_WINDOW = "window";
        String TYPE_TYPE_FACE = "typeface";
        String FLOATSET = "floatset";
        String TYPE_ALL = "all";
        String TYPE_BATTERY = "battery";
        String TYPE_APPPOP = "appPop";
        String TYPE_MORE_TAB = "moreTab";
        String TYPE_SPACE_TAB = "spaceTab";
        String TYPE_TOOL_TAB = "toolTab";
        String TYPE_CLEAN_TAB = "cleanTab";
        String TYPE_DEEP_OPTIMIZE_TAB = "deeptab";
        String TYPE_COOL_CLEAN = "coolClean";
        String TYPE_ENTRANCE = "entrance";
        String TYPE_UNINSTALL = "uninstall";
        String TYPE_CLEAN = "clean";
        String TYPE_REAL_TIME_PROTECT = "realtimeProtect";
        String FLOAT_WINDOW = "floatwindow";
        String TYPE_GUIDE = "guide";
        String TYPE_DESKTOP = "desktop";
        String TYPE_ADD = "add";
        String TYPE_RECOVERY = "recovery";
        String TYPE_BUTTON = "button";
        String TYPE_DEEP_CLEAN = "deepclean";
        String TYPE_AUTO_START = "autoStart";
        /**
         * This is the only Type value containing an underscore; the rest are camel case or
         * lowercase, except TYPE_POPUP, which uses a hyphen.
         */
        String TYPE_MARKET_ACTIVE = "market_active";
        String TYPE_AUTO_CLEAN = "autoClean";
        String TYPE_SCAN = "scan";
        String TYPE_RECYCLE_PIC = "recyclepic";
        String TYPE_APP_CLEAN = "appClean";
        String TYPE_APP_LOCK = "applock";
        String TYPE_APP_PERMISSION_CLEAN = "appPermissionClean";
        String TYPE_PATCH_CLEAN = "patchClean";
        String TYPE_POWER_CLEAN = "powerClean";
        String TYPE_LAG_OPTIMIZE = "slowOptimize";
        String TYPE_NOTIFICATION = "notification";
        String TYPE_LEAKAGE_RISK = "leakageRisk";
        String TYPE_NETWORK_SPEED = "netAcceleration";
        String TYPE_PRIVACY_TRACES = "privacyTraces";
        String TYPE_INTERVAL_PAGE = "intervalPage";
        String TYPE_CHARGING = "charging";
        String TYPE_NEW_USER_SCANEND = "newuserscanend";
        String TYPE_NEW_USER_CLEANEND = "newusercleanend";
        String TYPE_WALLPAPER = "wallpaper";
        String TYPE_WIDGET = "widget";
        /**
         * The hyphenated pop-up is a different string from Page.PAGE_POPUP and
         * Column.COLUMN_POPUP, both of which are popup.
         */
        String TYPE_POPUP = "pop-up";
        String TYPE_EMPTY_DIR = "emptyDir";
        String TYPE_ROOT_DIR = "rootDir";
        String TYPE_DELETE = "delete";
        String TYPE_RETURN = "return";
        String TYPE_SPEEDUP = "speedUp";
        String TYPE_COOL = "cool";
        String TYPE_MASSAGE = "massage";
        String TYPE_RESIDENT_NOTIFICATION = "residentNotification";
        String TYPE_RESIDUAL_DIALOG = "residualDialog";
        String TYPE_DETAIN_DIALOG = "detainDialog";
        String TYPE_SHORT_CUT = "shortcut";
        String TYPE_SKIP = "skip";
        String TYPE_SAFE = "safe";
        String TYPE_VIRUS = "virus";
        String TYPE_MID = "mid";
        String TYPE_FUNCTION = "function";
        String TYPE_FINISH = "finish";
        String TYPE_PAGE_SHOW = "pageshow";
        String TYPE_WIFI = "wifi";
    }

    /**
     * These flag values are uppercase. Boolean.toString and String.valueOf(boolean) return
     * lowercase true and false, which match them only with equalsIgnoreCase, never with equals.
     */
    public interface RequestType {
        String REQUEST_TRUE = "TRUE";
        String REQUEST_FALSE = "FALSE";
    }

    /**
     * Declared without public, yet as a member of an interface it is implicitly public and static,
     * like its sibling interfaces.
     */
    interface Position {
        String POSITION_PIC_COMPRESS = "compress";
        String POSITION_APP = "app";
        String POSITION_APPPOP = "appPop";
        String POSITION_DESKTOP = "desktop";
        String POSITION_ALL = "all";
        String POSITION_LIST = "list";
        String POSITION_SHORT_CUT = "shortcut";
        String POSITION_CLOSE = "close";
        String POSITION_VIDEO = "video";
        String POSITION_RECOMMEND = "recommend";
        String POSITION_CLEAN_BALL = "cleanBall";
        String POSITION_CACHE_PIC = "cachePic";
        String POSITION_USAGE_ACCESS = "usageAccess";
        String POSITION_PHOTO = "photo";
        /**
         * Holds the same string as POSITION_PHOTO despite its name, so choosing either constant
         * yields identical text.
         */
        String POSITION_PHOTO_LOWER_CASE = "photo";
        String POSITION_LOCK = "lock";
        String POSITION_BOOST = "boost";
        String POSITION_NEXT = "next";
        String POSITION_VOICE = "voice";
        String POSITION_CLEAN_BUTTON = "cleanButton";
        String POSITION_QQ_CLEAN = "qqClean";
        String POSITION_WEIXIN = "weixin";
        String POSITION_SUSPENSION = "suspension";
        String POSITION_POWER_CLEAN = "powerClean";
        String POSITION_UN_CLEAN = "unClean";
        String POSITION_COOL_CLEAN = "coolClean";
        String POSITION_TOP_CPU = "topCPU";
        String POSITION_UN_VIRUS = "unVirus";
        String POSITION_VIRUS = "virus";
        String POSITION_UN_BOOST = "unBoost";
        String POSITION_PIC = "pic";
        String POSITION_UNUSED = "unused";
        String POSITION_NEWQUICKCLEAN = "newquickClean";
        String POSITION_PIC_BACK = "picback";
        String POSITION_RECLEAN_BUTTON = "reclean";
        String POSITION_QUICK_CLEAN = "quickClean";
        String POSITION_RECYCLE = "recycle";
        String POSITION_SCREENSHOTCARD = "screenshotcard";
        String POSITION_SINGLE = "single";
        String POSITION_WECHATCARD = "wechatcard";
        String POSITION_RECOVERY = "recovery";
        String POSITION_ABOUT = "about";
        String POSITION_SETTING = "setting";
        String POSITION_FAIL = "fail";
        String POSITION_SUCCESS = "success";
        String POSITION_APK = "apk";
        String POSITION_APK_CLEAN = "apkClean";
        String POSITION_UNINSTALL = "uninstall";
        String POSITION_COOL = "cool";
        String POSITION_SPEEDUP = "speedUp";
        String POSITION_CLEAN = "clean";
        String POSITION_DEEP_CLEAN = "deepclean";
        String POSITION_DEEP_CLEAN_GUIDE = "deepcleanguide";
        String POSITION_DEEPCLEANTOP = "deepcleantop";
        String POSITION_QUICKCLEAN = "quickclean";
        String POSITION_AUTOMATICCLEAN = "automaticclean";
        String POSITION_RAR = "rar";
        String POSITION_NOTIFICATION_CLEAN = "notificationClean";
        String POSITION_SET = "set";
        String POSITION_SAVED_PHOTOT = "savedPhoto";
        String POSITION_PIC_CLEAN = "picClean";
        String POSITION_RECEIVED = "received";
        String POSITION_TOP_BOOST = "topboost";
        String POSITION_TOP_POWER = "toppower";
        String POSITION_TOP_VIRUS = "topvirus";
        String POSITION_TOP_CLEAN = "topClean";
        String POSITION_GPS = "gps";
        String POSITION_WORD = "word";
        String POSITION_MUSIC = "music";
        String POSITION_AUTO_START = "autoStart";
        String POSITION_AUTO_SCAN = "autoScan";
        String POSITION_WIFI = "wifi";
        String POSITION_BATTERY_OPTIMIZATION = "batteryOptimization";//电池优化
        String POSITION_BLUETOOTH = "bluetooth";
        String POSITION_LAG_OPTIMIZE = "slowOptimize";//卡顿优化
        String POSITION_QUICK_FIX = "quickFix";//快速修复
        String POSITION_APP_LOCK_2 = "applock2";
        String POSITION_OPEN = "open";
        String POSITION_MUSIC_CLEAN = "musicClean";
        /**
         * This value starts with an uppercase letter, as do ProcessActive, FileRetain, FilePopup
         * and VIP, which breaks the lowercase-first pattern of this group; match them with exact
         * case.
         */
        String POSITION_NOTIFICATION_LISTENER_SERVICE = "NotificationListenerService";
        String POSITION_DELETE = "delete";
        String POSITION_EXPORT = "export";
        String POSITION_BACK = "back";
        String POSITION_APP_USE_LOG = "uselog";
        String POSITION_PRIVACY_TRACES = "privacyTraces";
        String POSITION_LEAKAGE_RISK = "leakageRisk";
        String POSITION_NETWORK_SPEED = "netAcceleration";
        String POSITION_PUSH_PERMISSION = "pushPermission";
        String POSITION_PROCESS_ACTIVE = "ProcessActive";
        String POSITION_VIDEO_CLEAN = "videoClean";
        String POSITION_WECHAT_CLEAN = "wechatClean";
        String POSITION_PATCH_CLEAN = "patchClean";
        String POSITION_SMALLCARD = "smallcard";
        String POSITION_WORD_CLEAN = "wordClean";
        String POSITION_PERMISSION_DETAIN_DIALOG = "permissionDetainDialog";
        String POSITION_FILE_RETAIN = "FileRetain";
        String POSITION_FILE_MANAGEMENT = "fileManagement";
        String POSITION_EMPTY_DIR = "emptyDir";
        String POSITION_ROOT_DIR = "rootDir";
        String POSITION_SPACE = "space";
        String POSITION_FILE_POPUP = "FilePopup";
        String POSITION_RETURN = "return";
        String POSITION_VIP = "VIP";
    }

    /**
     * COLUMN_MAIN_LIST uses snake case while the other column values are camel case.
     */
    public interface Column {
        String COLUMN_MAIN_LIST = "main_list";
        String COLUMN_POPUP = "popup";
        String COLUMN_CLEAN_TAB = "cleanTab";
        String COLUMN_MY_TAB="myTab";
    }

    /**
     * Fields are ordered alphabetically by name. ACTION_HOME_SCAN, ACTION_START_UP and
     * ACTION_WECHAT_SCAN are written as Unicode escapes, which Java translates into characters
     * before compiling, so their runtime values are non-ASCII text.
     */
    public interface ActionID {
        String ACTION_CANCEL = "cancel";
        String ACTION_CLICK = "click";
        String ACTION_CLOSE = "close";
        String ACTION_FAIL = "fail";
        /**
         * Each escape is one UTF-16 code unit outside ASCII, so in UTF-8 this string takes more
         * bytes than length() reports; any storage or transport must use a Unicode encoding.
         */
        String ACTION_HOME_SCAN = "\u6027\u80fd_\u9996\u9875\u626b\u63cf\u7edf\u8ba1";
        String ACTION_OPEN = "open";
        String ACTION_REQUEST = "request";
        String ACTION_SHOW = "show";
        String ACTION_START_UP = "\u542f\u52a8\u65f6\u957f\u7edf\u8ba1";
        String ACTION_SUCCESS = "success";
        String ACTION_TRIGGER = "trigger";
        /**
         * When editing these, each Unicode escape needs exactly four hex digits; a malformed
         * escape is a compile error even inside a string literal or a comment.
         */
        String ACTION_WECHAT_SCAN = "\u6027\u80fd_\u5fae\u4fe1\u626b\u63cf\u7edf\u8ba1";
    }
}
