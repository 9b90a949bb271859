/*
 * Holds remote switch and tuning values as public fields with no methods. Each field keeps its
 * declared default when the configuration omits it. Most integer switches start at DEFAULT_INT,
 * -3, so callers can tell an absent setting from one sent with any other value. Fields that start
 * at -1, 0, 1 or another number look the same whether or not the config set them.
 */
package com.zenretec.data.http.model;

import com.zenretec.library.annotation.NotProguard;

@NotProguard
public class SwitchNewEntity {
    public static final int DEFAULT_INT = -3;//若配置中没有此类字段，则使用该值为默认值
    public int timesAutoCleanAd = DEFAULT_INT;
    /**
     * The int constant widens to -3.0f here, so a comparison with DEFAULT_INT still matches.
     */
    public float autoCleanGap = DEFAULT_INT;
    public int autoCleanNewOpenDays = DEFAULT_INT;
    public int switchChargingOp = DEFAULT_INT;//充电智能清理开关
    public int activeDaysChargingOp = DEFAULT_INT;//大于30天的老用户 采用充电清理功能
    /**
     * Starts as null, unlike the red tip strings below that start empty, so callers must handle
     * both forms.
     */
    public String enableAppList = null;

    public String speedCheckFile; //清理完成后检查缓存的具体文件夹, 提速文件页面的预清理
    public String pictureRecoveryDir;
    /**
     * A boolean cannot take DEFAULT_INT; it is false when the config leaves it out.
     */
    public boolean autoCleanWithAggregation;//是否聚合自动清理广告

    public int homePageSwitchStayCleanPop = DEFAULT_INT;//主页停留提示开关
    public int homePageStayCleanPopSeconds = 15;//主页停留提示几秒后提示
    public int homeTopRecommendSwitch = DEFAULT_INT;//首页顶部推荐开关
    public int homeTopRecommendInterval = 4;//首页顶部推荐出现间隔
    public int deepCleanTopRecommendInterval = 48;//清理结果页推荐出现间隔
    /**
     * Here -1 is both the default and the off value, so leaving the field out keeps the feature
     * off.
     */
    public int cleanNotifyShowGap = -1;//清理通知栏，提示条出现的间隔(扫描进行中)，可配置为-1，表示功能关闭
    public int cleanNotifyFinishGap = -1;//清理通知栏，提示条出现的间隔(刚刚完成清理)，可配置为-1，表示功能关闭
    public int cleanNotifyMinSize = -1;//清理通知栏， 可清理的临时文件达到配置的大小。可配置为-1,表示功能关闭
    public int hoursAutoScan = 24;//两次自动扫描的间隔
    public int cleanWechatTipSize = -1;//清理通知栏， 可清理的微信大文件达到配置的大小。可配置为-1，表示功能关闭
    public int cleanResultDetainSize = -1;//清理结果页分享信息的配置开关，可配置为-1，表示功能关闭
    public int processAlive = 0;//进程保活开关
    public int notificationTime = 12;//进程保活通知栏持续时间
    public int notificationInterval = 24;//进程保活通知栏间隔持续时间
    public int notificationCleanBackOP = 1;//保活提示框，是否执行清理(1:avtive_check:true),如果开关值为1或者0都执行,2：avtive_check:false
    public int uninstallSwitchCleanPop = DEFAULT_INT;//卸载引导，卸载成功后智能推荐开关
    public int homepageSwitchFuncPopUp = DEFAULT_INT;//首页功能弹框开关(3中选择弹框)
    /**
     * Declared long, unlike the int intervals around it, so it can hold values beyond
     * Integer.MAX_VALUE.
     */
    public long intervalCleanRam = 600;//间隔多久去执行清理内存
    public int chargingOPSwitchCleanInstallApk = DEFAULT_INT;//充电保护开关，清理安装包按钮
    public int chargingOPSwitchWifiCheckPop = DEFAULT_INT;//充电保护开关，连接wifi检测弹框开关
    public int scanCoreThreadPoolSize = 4;//加速页扫描信息用的线程池大小
    public int switchAutoCleanGuide = DEFAULT_INT;//自动清理广告引导开关
    public int switchPictureClean = DEFAULT_INT;//图片视频清理开关
    public int switchDesktopTool = DEFAULT_INT;//桌面工具开关
    public int wallPapper = 0; //强制壁纸
    public int wallPapperTime = 7;//强制壁纸设置的间隔时间
    public int switchAliveAlarmManager = DEFAULT_INT;//Android保活开关,AlarmManager
    public int switchAliveJobScheduler = DEFAULT_INT;
    public int switchAliveWorkManager = DEFAULT_INT;
    public int switchAliveAccountSync = DEFAULT_INT;
    public int switchAliveNotification = DEFAULT_INT;
    public int switchAliveSystemReceivers = DEFAULT_INT;
    public int switchAutoCleanBanner = DEFAULT_INT;//广告转化开关
    public int autoCleanBannerShowTimes = DEFAULT_INT;// 广告引导一共展示多少次
    public int autoCleanBannerInterDays = DEFAULT_INT;// 广告引导展示间隔几天
    public int switchAutoStartAPP = DEFAULT_INT;//启动拉起开关
    public int switchWiFiShow = DEFAULT_INT;//wifi弹框开关
    /**
     * These six strings start empty rather than null and stay empty if the config leaves them out.
     */
    public String  redTipSpeedOn = "";//首页红点开关，提速开关
    public String  redTipDeepClean = "";//首页红点开关，深度清理
    public String  redTipWeChat = "";//微信专清理
    public String  redTipVideoClean = "";//图片视频清理
    public String  redTipVirusClean = "";//病毒清理
    public String redTipPicClean = "";//图片清理

    public int retainDialogShowLimit = 1; //挽留弹框 今日展示次数
    public int switchFunctionDetain = 0;//营销功能挽留弹框
    public int switchCoolResultShow = 1;//渠道是否自定义清理结果页
    public int switchUseEmptyChannel = 0;//是否启用空渠道
    public int switchSmallAssembly = 0;//是否忽略极小空间进程拦截
    public int switchTwoStart = 1;//是否启用二次唤醒
}
