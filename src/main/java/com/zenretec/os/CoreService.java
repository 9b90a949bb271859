/*
 * Runs a long-lived Android service that keeps the resident notification up to date, listens for
 * screen, power, network, package, volume and brightness changes, and dispatches the intent
 * actions sent to it. onCreate builds the presenter, registers the receivers and the EventBus
 * subscriber, and after 5 seconds starts the app lock monitor and the album watch; onDestroy
 * unregisters and stops them. onStartCommand routes each action to a handler. Scan dump requests
 * start scan task 5 through ScanManager, guarded by the shared CleanAlertManager.pendingAlert
 * flag. Resident view actions go to the presenter, which calls back into the ResidentView methods
 * here, and those post notification 666 only while the static ResidentNotificationHelper.enabled
 * flag is true.
 */
package com.zenretec.os;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.os.download.AppInstallReceiver;
import com.galdetix.libdaemon.daemon.component.DaemonBaseService;
import com.app.core.ConnectivityUtils;
import com.app.core.BrightnessObserver;
import com.app.core.ServiceStarter;
import com.app.core.PresenterFactory2;
import com.app.core.TaskInfoProvider;
import com.app.core.ResidentNotificationHelper;
import com.app.core.KeepAliveManager;
import com.app.core.TimingCleanScheduler;
import com.app.core.ResidentNotificationStyle;
import com.app.core.CleanPrefs;
import com.app.core.TimingCleanHelper;
import com.app.core.RomDetector2;
import com.app.core.CollectionUtils;
import com.app.core.IoUtils;
import com.app.core.MediaFileFilter;
import com.app.core.WifiScanner;
import com.app.core.AppLockSettings;
import com.app.core.KeepAliveHelper;
import com.app.core.ApplicationUtils;
import com.app.core.NotificationChannels;
import com.app.core.ActivityUtils3;
import com.app.core.AlbumFileObserver;
import com.app.core.ScanManager;
import com.app.core.PackageMonitor;
import com.app.core.ForegroundAppMonitor;
import com.app.core.ShowConditionChecker;
import com.app.core.AppLockOverlay;
import com.app.core.PreferenceReader;
import com.app.core.CameraFileObserver;
import com.app.core.CleanAlertManager;
import com.app.core.NotificationCleanManager;
import com.app.core.RetryPolicyBase;
import com.app.core.NotificationHelper;
import com.app.core.SocialAppFilter;
import com.app.core.SettingsManager;
import com.app.core.TrashPaths;
import com.app.core.PictureScanManager;
import com.app.core.AppContextHolder;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.floatwindow.FloatWindowManager;
import com.zenretec.out.util.AutoCleanGate;
import com.zenretec.out.util.OConditionHelper;
import com.zenretec.targetsdk.TargetSdkHelper;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.power.charging.PowerBroadcastReceiver;
import com.zenretec.ui.recall.receiver.HomeListener;
import com.zenretec.util.monitor.TimerWorkMonitor;
import com.zenretec.util.notificationmanage.residentnotification.presenter.ResidentPresenter;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

import ex.f.AutoCleanGuideActivity;
import ex.f.CPActivity;
import ex.f.EPicSGActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoreService extends DaemonBaseService implements ResidentView {
	/**
	 * Set before super.onCreate and cleared first in onDestroy; volatile so other threads see the
	 * current value without locking.
	 */
	public static volatile boolean running = false; //启动成功为true
	public static final String TAG = "CoreService";
	private ResidentPresenter presenter;
	/**
	 * Intents with this action carry EXTRA_ACTION_TYPE, one of the ACTION_TYPE_ values below,
	 * which handleResidentAction reads; a missing extra means ACTION_TYPE_UPDATE_VIEW.
	 */
	public static final String ACTION_RESIDENT_VIEW = "resident_view";

	public static final String ACTION_UNREGISTER_HOME_CLICK_LISTENER = "action_unregister_home_click_listener";
	public static final String ACTION_UNREGISTER_SCREEN_ON_LISTENER = "action_unregister_screen_on_listener";
	public static final String ACTION_WIDGET_CREATE = "action_widget_create";
	public static final String ACTION_NOTIFY_DELAY = "action_notify_delay";
	public static final String ACTION_START_DETECT_ALBUM_DEL = "action_start_detect_album_del"; // 启动相册监听
	public static final String ACTION_START_PIC_SCAN_ON_EXTERNAL = "action_start_pic_scan_on_external"; // 监听到外部扫描开始扫描图片
	public static final String ACTION_UPDATE_SCAN_TIME = "action_update_scan_time"; // 更新下一次扫描时间
	public static final String ACTION_START_APP_LOCK_MONITOR = "ACTION_START_APP_LOCK_MONITOR";
	public static final String ACTION_SCAN_DUMP = "action_scan_dump";

	public static final String EXTRA_ACTION_TYPE = "action_type";
	public static final String EXTRA_MEMORY_PERCENT = "memory_percent";
	public static final String EXTRA_RUBBISH_SIZE = "rubbish_size";
	public static final String EXTRA_NOTIFICATION_INFO = "notification_info";

	// 更新常驻界面
	public static final int ACTION_TYPE_UPDATE_VIEW = 0;
	// 更新常驻界面皮肤
	public static final int ACTION_TYPE_REFRESH_SKIN = 1;
	// 显示常驻界面
	public static final int ACTION_TYPE_SHOW_VIEW = 2;
	// 常驻界面出现小红点
	public static final int ACTION_TYPE_RED_POINT = 3;
	// 更新内存百分比
	public static final int ACTION_TYPE_UPDATE_MEMORY_PERCENTAGE = 4;
	// 去掉小红点
	public static final int ACTION_TYPE_REMOVE_RED_POINT = 5;
	// 常驻界面加载垃圾数值
	public static final int ACTION_TYPE_RUBBISH = 6;
	// 重置垃圾大小显示
	public static final int ACTION_TYPE_RESET_RUBBISH_SIZE = 7;
	public static final int ACTION_TYPE_RESET_RUBBISH = 8;

	/**
	 * A GuideHandler created in onCreate, so it is null before that; it carries the delayed guide
	 * message and delayedNotify's runnables, and onDestroy drops all of them.
	 */
	private Handler handler;

	/**
	 * Created lazily by startAppLockMonitor to poll appLockObserver every 1000 ms; paused on
	 * screen off.
	 */
	private TimerWorkMonitor monitor;  // 应用锁检测
	private ForegroundAppMonitor appLockObserver;
	private ScanTaskObserver scanTaskObserver;

	public static final String PACKAGE_SCHEME = "package";
	private WifiReceiver wifiReceiver;           // for wifi
	private AppInstallReceiver appInstallReceiver;
	private AppIOUReceiver appIouReceiver;
	private ScreenStateReceiver screenStateReceiver; // for 屏幕亮灭
	private PowerBroadcastReceiver powerReceiver; // for 充电界面
	private BrightnessObserver brightnessObserver; // for 亮度
	private VolumeBroadCastReceiver volumeReceiver; // 音量观察

	/**
	 * When non-null, ScreenStateReceiver forwards screen on, screen off and user present to it;
	 * clearScreenStateListener sets it back to null.
	 */
	private OnScreenStateChangeListener screenStateListener; // 监听屏幕开启情况

	private boolean firstStart = true;

	/**
	 * Stays null until the first action_check_start_float_window command, and showFloatWindowTip
	 * does nothing while it is null.
	 */
	private FloatWindowManager floatWindow;

	public interface OnScreenStateChangeListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	/**
	 * The observers at index 0 to 3 of scanPaths are copied into these four fields, which
	 * startFileObservers starts; entries from index 4 on are kept only in scanPaths.
	 */
	private AlbumFileObserver pictureObserver0;
	private AlbumFileObserver pictureObserver1;
	private AlbumFileObserver pictureObserver2;
	private AlbumFileObserver pictureObserver3;
	/**
	 * Grows with each addScanPaths call; onDestroy stops every entry in it.
	 */
	private final ArrayList<AlbumFileObserver> scanPaths = new ArrayList<>();
	/**
	 * Watches the folder of the newest accepted image; created once by scanAlbumForDeletion and
	 * reused on later calls.
	 */
	private CameraFileObserver albumObserver;

	/**
	 * handleResidentAction passes the value to the presenter, so createUpdateMemoryIntent(63) sent
	 * to this service ends in presenter.updateMemoryPercent(63).
	 */
	public static Intent createUpdateMemoryIntent(int memoryPercentage) {
		Intent intent = new Intent(AppContextHolder.getContext(), CoreService.class);
		intent.setAction(ACTION_RESIDENT_VIEW);
		intent.putExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_UPDATE_MEMORY_PERCENTAGE);
		intent.putExtra(EXTRA_MEMORY_PERCENT, memoryPercentage);
		return intent;
	}

	/**
	 * Static, so it keeps no reference to the service; built with no looper argument in onCreate,
	 * it runs on the main thread and ignores every message except MSG_SHOW_GUIDE.
	 */
	private static class GuideHandler extends Handler {
		public static final int MSG_SHOW_GUIDE = 100;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_GUIDE) {
				// 展示引导提示检测结果界面.
				AutoCleanGuideActivity.start(AppContextHolder.getContext());
			}
		}
	}

	/**
	 * These static accessors let ScreenStateReceiver reach the service's private fields; each
	 * returns the field as it is, which may be null.
	 */
	static Handler getHandler(CoreService service) {
		return service.handler;
	}

	static TimerWorkMonitor getMonitor(CoreService service) {
		return service.monitor;
	}

	static OnScreenStateChangeListener getScreenStateListener(CoreService service) {
		return service.screenStateListener;
	}

	static ScanTaskObserver getScanTaskObserver(CoreService service) {
		return service.scanTaskObserver;
	}

	static ResidentPresenter getPresenter(CoreService service) {
		return service.presenter;
	}

	static void startAppLockFromService(CoreService service) {
		service.startAppLockMonitor();
	}

	static void showFloatWindowTipFromService(CoreService service) {
		service.showFloatWindowTip();
	}

	/**
	 * Runs the timing clean scan only when no alert is pending, no timing clean is running, the
	 * app is in the foreground, and triggerAt exactly equals the stored next clean time; an alarm
	 * for any other time is ignored. A missing trigger extra arrives as 0 and matches only a
	 * stored time of 0.
	 */
	private void scheduleScanDump(long triggerAt) {
		if (!CleanAlertManager.pendingAlert && !TimingCleanScheduler.getInstance().isCleaning()
				&& ActivityUtils3.isAppForeground()) {
			if (triggerAt == TimingCleanHelper.getNextCleanTime()) {
				ThreadUtils.runOnBackground(this::startTimingCleanScan);
			}
		}
	}

	private void showFloatWindowTip() {
		FloatWindowManager manager = floatWindow;
		if (manager != null) {
			manager.requestShowTip();
		}
	}

	/**
	 * Registered in registerReceivers for screen on, screen off and user present; as an inner
	 * class it reads the service's fields through the static accessors.
	 */
	private class ScreenStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// The presenter hears screen on only while the app has no activities open.
				if (!ApplicationUtils.hasActivities()) {
					CoreService.getPresenter(CoreService.this).onScreenOn();
				}
				if (CoreService.getScreenStateListener(CoreService.this) != null) {
					CoreService.getScreenStateListener(CoreService.this).onScreenOn();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (CoreService.getScreenStateListener(CoreService.this) != null) {
					CoreService.getScreenStateListener(CoreService.this).onScreenOff();
				}
				// Screen off pauses app lock polling; the user present branch later calls
				// startAppLockMonitor.
				if (CoreService.getMonitor(CoreService.this) != null) {
					CoreService.getMonitor(CoreService.this).pause();
				}
				// Drops a pending guide message, so a guide scheduled before the screen went off
				// never shows.
				if (CoreService.getHandler(CoreService.this) != null && CoreService.getHandler(CoreService.this)
						.hasMessages(CoreService.GuideHandler.MSG_SHOW_GUIDE)) {
					CoreService.getHandler(CoreService.this).removeMessages(CoreService.GuideHandler.MSG_SHOW_GUIDE);
				}
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				if (CoreService.getPresenter(CoreService.this) != null) {
					CoreService.getPresenter(CoreService.this).onUserPresent();
				}
				if (CoreService.getScreenStateListener(CoreService.this) != null) {
					CoreService.getScreenStateListener(CoreService.this).onUserPresent();
				}
				// 检测是否启动floatWindow
				CoreService.showFloatWindowTipFromService(CoreService.this);
				// Unlocking the device clears the app locked flag.
				AppLockSettings.setAppLocked(false);
				// isCharging is static state kept by PowerBroadcastReceiver; unlocking while it is
				// true opens CPActivity.
				if (PowerBroadcastReceiver.isCharging) {
					CPActivity.launch(context);
				}

				if (CoreService.getHandler(CoreService.this) != null) {
					Handler handler = CoreService.getHandler(CoreService.this);
					// Removing the earlier message first keeps at most one guide message queued,
					// so with "acg" enabled the guide shows one minute after the latest unlock,
					// unless the screen goes off first.
					if (handler.hasMessages(GuideHandler.MSG_SHOW_GUIDE)) {
						handler.removeMessages(GuideHandler.MSG_SHOW_GUIDE);
					}

					if (OConditionHelper.isConditionEnabled("acg")) {
						// 延迟1分钟展示
						handler.sendEmptyMessageDelayed(GuideHandler.MSG_SHOW_GUIDE, TimeUnit.MINUTES.toMillis(1));
					}
				}

				// Opens the auto clean gate on a background thread, not on the broadcast's main
				// thread.
				ThreadUtils.runOnBackground(this::postUserPresentTask);

				CoreService.startAppLockFromService(CoreService.this);
			}
		}

		private void postUserPresentTask() {
			AutoCleanGate.openAutoCleanGate(CoreService.this);
		}
	}

	/**
	 * Acts only on CONNECTIVITY_ACTION, though its filter also takes the two WifiManager actions;
	 * a Wi-Fi scan starts when the active network is connected and its type name equals "WIFI"
	 * ignoring case.
	 */
	public static class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null)
				return;
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null == connectivityManager)
					return;
				NetworkInfo netInfo = ConnectivityUtils.getActiveNetworkInfo(connectivityManager);
				if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
					String name = netInfo.getTypeName();
					if (name != null && name.equalsIgnoreCase("WIFI")) {
						WifiScanner.startWifiScan();
					}
				}
			}
		}
	}

	/**
	 * Returns unless external storage is mounted; the MediaStore query then runs on a background
	 * thread.
	 */
	private void scanAlbumIfMounted() {
		if (!TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
			return;
		}

		ThreadUtils.runOnBackground(this::scanAlbumForDeletion);
	}

	/**
	 * Each non-empty entry is appended to the external storage root as is, so entries need a
	 * leading separator: with root R, "/DCIM" gives R + "/DCIM". Only folders that exist get an
	 * AlbumFileObserver.
	 */
	private void addScanPaths(String[] paths) {
		if (paths != null) {
			for (String child : paths) {
				if (!TextUtils.isEmpty(child)) {
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() + child;
					if (new File(path).exists()) {
						AlbumFileObserver observer = new AlbumFileObserver(path);
						scanPaths.add(observer);
					}
				}
			}
		}

		if (!CollectionUtils.isEmpty(scanPaths)) {
			int size = scanPaths.size();
			// Index 0 goes to pictureObserver0, index 1 to pictureObserver1 and so on up to index
			// 3; startFileObservers runs on a background thread.
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					this.pictureObserver0 = scanPaths.get(0);
				} else if (i == 1) {
					this.pictureObserver1 = scanPaths.get(1);
				} else if (i == 2) {
					this.pictureObserver2 = scanPaths.get(2);
				} else if (i == 3) {
					this.pictureObserver3 = scanPaths.get(3);
				}
				ThreadUtils.runOnBackground(this::startFileObservers);
			}
		}
	}

	/**
	 * The stored value is a comma-separated list, so "/DCIM,/Pictures" becomes two entries; with
	 * no stored value the TrashPaths defaults are used.
	 */
	private void detectAlbumDeletion() {
		String delAlbumPath = CleanPrefs.getDelAlbumPath();
		if (!TextUtils.isEmpty(delAlbumPath)) {
			String[] delAlbumPaths = delAlbumPath.split(",");
			addScanPaths(delAlbumPaths);
		} else {
			addScanPaths(TrashPaths.TRASH_PATHS);
		}
	}

	/**
	 * Before Android O, or when notifications cannot be posted, it returns at once. With a deep
	 * clean tip set, the service stays in the foreground with the checking notification; otherwise
	 * it enters the foreground and stopForeground(true) removes that notification right away. Any
	 * error is swallowed so onStartCommand goes on.
	 */
	private void startForegroundNotification() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				return;
			}
			if (!NotificationChannels.canPostNotifications(AppContextHolder.getContext())) {
				return;
			}

			boolean isTip = !TextUtils.isEmpty(CleanPrefs.getDeepCleanRedTip());
			if (isTip) {
				// The id is 95270 plus 0 to 99, so it falls in 95270 to 95369.
				startForeground(randomizePercent(95270),
						NotificationHelper.getInstance().buildCheckingNotification(true));
			} else {
				startForeground(randomizePercent(95270), NotificationHelper.getInstance().buildCheckingNotification(false));
				stopForeground(true);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Does nothing while PicCleanActivity is on top. If the picture scan has finished from cache,
	 * EPicSGActivity opens at once; otherwise a listener opens it on updateEnd and the content is
	 * loaded. Each call replaces the manager's listener, and onDestroy clears it.
	 */
	private void startPicScan() {
		if (ActivityUtils3.getTopActivity() instanceof PicCleanActivity) {
			return;
		}
		final PictureScanManager manager = PictureScanManager.getInstance();
		if (!manager.isScanFinished() || !manager.isUsingCache()) {
			manager.setListener(new DataUpdateListener() {
				@Override
				public void update(boolean usingCache) {

				}

				@Override
				public void removeEnd() {
				}

				@Override
				public void updateEnd() {
					EPicSGActivity.launch(CoreService.this);
				}
			});

			manager.loadContent();
		} else {
			EPicSGActivity.launch(CoreService.this);
		}
	}

	/**
	 * Needs storage permission. It queries images newest first by _ID and watches the parent
	 * folder of the first image whose MediaFileFilter key is accepted, so an accepted newest image
	 * at X/DCIM/Camera/a.jpg makes it watch X/DCIM/Camera.
	 */
	private void scanAlbumForDeletion() {
		if (!TargetSdkHelper.isStoragePermissionEnabled(this)) {
			return;
		}
		ContentResolver cr = this.getContentResolver();
		if (cr == null) {
			return;
		}
		String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		String mPicScanPath = "";
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Images.ImageColumns._ID + " DESC");
			if (cursor == null) {
				return;
			}
			// The loop stops at the first accepted image, so at most one folder is chosen.
			while (cursor.moveToNext()) {
				String scanPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				String key = MediaFileFilter.buildKey(this, scanPath,
						cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));

				if (MediaFileFilter.isAccepted(key)) {
					File scanFile = new File(scanPath);
					mPicScanPath = scanFile.getParent();
					break;
				}
			}
		} catch (Throwable e) {
		} finally {
			// The cursor is closed on every path; an error during the query or the loop leaves
			// mPicScanPath empty unless a folder was already found, and then nothing is watched.
			IoUtils.closeQuietly(cursor);
		}

		if (TextUtils.isEmpty(mPicScanPath)) {
			return;
		}
		try {
			// Once created, the observer keeps the first folder found; later calls only call
			// startWatching again.
			if (albumObserver == null) {
				albumObserver = new CameraFileObserver(mPicScanPath);
			}
			albumObserver.startWatching();
		} catch (Throwable e) {
		}
	}

	/**
	 * Fields that were never filled are skipped, so fewer than four paths start fewer observers.
	 */
	private void startFileObservers() {
		if (pictureObserver0 != null) {
			pictureObserver0.startWatching();
		}
		if (pictureObserver1 != null) {
			pictureObserver1.startWatching();
		}
		if (pictureObserver2 != null) {
			pictureObserver2.startWatching();
		}
		if (pictureObserver3 != null) {
			pictureObserver3.startWatching();
		}
	}

	/**
	 * Turns resident notification updates off, turns them back on after 30 s, and after 180 s
	 * turns them on again and refreshes the resident view; between 30 s and 180 s updates post as
	 * usual. Nothing happens before onCreate, while the handler is null.
	 */
	private void delayedNotify() {
		if (handler != null) {
			ResidentNotificationHelper.enabled = false;
			//3分钟后重新允许通知并刷新常驻界面
			handler.postDelayed(this::refreshResidentViewPresenter, 180 * 1000);
			//30秒后允许发送通知，在此之前不更新通知栏
			handler.postDelayed(CoreService::enableNotificationState, 30 * 1000);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * presenter and handler are created before registerReceivers, since the screen receiver uses
	 * both. initServices is posted to the main thread 5000 ms later, so the app lock monitor and
	 * album watch start after the rest of startup.
	 */
	@Override
	public void onCreate() {
		running = true;
		super.onCreate();
		presenter = PresenterFactory2.createResidentPresenter(this);// 初始化 presenter
		SettingsManager.getInstance().autoOpenResident();
		handler = new GuideHandler();

		//注册greenrobot bus总线
		EventBus.getDefault().register(this);
		//注册广播
		registerReceivers();

		NotificationCleanManager.getInstance().init();

		NotificationChannels.createNotificationChannels(this);

		presenter.updateResidentView();
		KeepAliveHelper.startHeartbeat();

		SocialAppFilter.init();
		ThreadUtils.runOnMainThreadDelayed(this::initServices, 5000);
		KeepAliveManager.reportTrigger();
	}

	/**
	 * removeCallbacksAndMessages(null) drops the pending guide message and delayedNotify's
	 * runnables, so none of them runs after destroy. Each receiver and observer registered in
	 * registerReceivers is unregistered here.
	 */
	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
		PictureScanManager.getInstance().setListener(null);
		if (screenStateReceiver != null) {
			unregisterReceiver(screenStateReceiver);
		}

		if (powerReceiver != null) {
			unregisterReceiver(powerReceiver);
			powerReceiver = null;
		}
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
		if (appIouReceiver != null) {
			unregisterReceiver(appIouReceiver);
			appIouReceiver = null;
		}
		if (volumeReceiver != null) {
			unregisterReceiver(volumeReceiver);
			volumeReceiver = null;
		}
		if (brightnessObserver != null) {
			ContentResolver cr = getContentResolver();
			if (cr != null) {
				cr.unregisterContentObserver(brightnessObserver);
				brightnessObserver = null;
			}
		}
		if (appInstallReceiver != null) {
			unregisterReceiver(appInstallReceiver);
			appInstallReceiver = null;
		}
		// The app lock monitor stops and its observer is reset.
		if (monitor != null) {
			monitor.stop();
		}
		if (appLockObserver != null) {
			appLockObserver.reset();
		}
		if (albumObserver != null) {
			albumObserver.stopWatching();
		}

		// scanPaths holds the same objects as the four picture fields, so this loop already covers
		// every started path observer.
		if (!CollectionUtils.isEmpty(scanPaths)) {
			for (AlbumFileObserver ob : scanPaths) {
				if (ob != null) {
					ob.stopWatching();
				}
			}
		}

		if (pictureObserver0 != null) {
			pictureObserver0.stopWatching();
		}
		if (pictureObserver1 != null) {
			pictureObserver1.stopWatching();
		}
		if (pictureObserver2 != null) {
			pictureObserver2.stopWatching();
		}
		if (pictureObserver3 != null) {
			pictureObserver3.stopWatching();
		}
	}

	/**
	 * Runs 5000 ms after onCreate on the main thread.
	 */
	private void initServices() {
		startAppLockMonitor();
		scanAlbumIfMounted();
	}

	/**
	 * Math.random is in [0, 1), so the added value is 0 to 99; for 95270 the result is 95270 to
	 * 95369.
	 */
	private int randomizePercent(int baseValue) {
		int randomValue = (int) (Math.random() * 100);
		return baseValue + randomValue;
	}

	/**
	 * 注册相关广播接收器
	 */
	private void registerReceivers() {
		// iouFilter is also passed to PackageMonitor at the end of this method.
		appIouReceiver = new AppIOUReceiver();
		IntentFilter iouFilter = new IntentFilter();
		iouFilter.addAction(Intent.ACTION_PACKAGE_REMOVED); // 添加过滤的Action值
		iouFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package added and removed broadcasts carry a package: data URI, and a filter without
		// this scheme would not match them.
		iouFilter.addDataScheme(PACKAGE_SCHEME);
		registerReceiver(appIouReceiver, iouFilter);

		// 音量监听
		volumeReceiver = new VolumeBroadCastReceiver();
		IntentFilter volume = new IntentFilter();
		// A platform action string that has no public constant.
		volume.addAction("android.media.VOLUME_CHANGED_ACTION");
		registerReceiver(volumeReceiver, volume);

		// 亮度监听
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			// 注册Observer
			brightnessObserver = new BrightnessObserver();
			// true also reports changes to URIs below the brightness setting.
			cr.registerContentObserver(android.provider.Settings.System.getUriFor("screen_brightness"), true,
					brightnessObserver);
		}
		// 屏幕亮灭及解锁监听
		IntentFilter screen = new IntentFilter();
		screen.addAction(Intent.ACTION_SCREEN_ON); // 屏幕被打开 屏幕活跃
		screen.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕被关闭
		screen.addAction(Intent.ACTION_USER_PRESENT);
		screenStateReceiver = new ScreenStateReceiver();
		registerReceiver(screenStateReceiver, screen);

		// 充电/断电监听
		powerReceiver = new PowerBroadcastReceiver();
		IntentFilter power = new IntentFilter();
		// Battery changed is a sticky broadcast, so the receiver also gets the current battery
		// state as soon as it is registered.
		power.addAction(Intent.ACTION_BATTERY_CHANGED);
		power.addAction(Intent.ACTION_POWER_CONNECTED);
		power.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(powerReceiver, power);

		// 网络状态监听
		IntentFilter c = new IntentFilter();
		c.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		c.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		c.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		wifiReceiver = new WifiReceiver();
		// Only CONNECTIVITY_ACTION leads to work in WifiReceiver.
		registerReceiver(wifiReceiver, c);

		// install or uninstall
		appInstallReceiver = new AppInstallReceiver();
		IntentFilter appInstallFilter = new IntentFilter();
		// 接收卸载广播
		appInstallFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// 接收安装广播
		appInstallFilter.addAction("android.intent.action.PACKAGE_ADDED");
		appInstallFilter.addDataScheme(PACKAGE_SCHEME);
		registerReceiver(appInstallReceiver, appInstallFilter);

		// The same install receiver is also handed to PackageMonitor with the package filter.
		PackageMonitor.registerPackageReceiver(appInstallReceiver, iouFilter);
	}

	/**
	 * startForegroundNotification runs on every start, even when the system restarts the sticky
	 * service with a null intent, which then does nothing else.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForegroundNotification();
		if (intent != null) {
			if (firstStart) {
				firstStart = false;
			}
			String action = intent.getAction();
			if (ACTION_SCAN_DUMP.equals(action)) {
				if (intent.getBooleanExtra("key_is_timing_clean", false)) {
					// A timing clean passes its alarm time; a missing extra reads as 0.
					scheduleScanDump(intent.getLongExtra("key_trigger_at_millis", 0));
				} else if (!CleanAlertManager.pendingAlert && !TimingCleanScheduler.getInstance().isCleaning()
						&& ActivityUtils3.isAppForeground()) {
					// Set before the scan starts, so a repeated ACTION_SCAN_DUMP does not start a
					// second scan. It is cleared by ACTION_UPDATE_SCAN_TIME, or at once if the
					// scan cannot start.
					CleanAlertManager.pendingAlert = true;
					// startScanTask runs on a background thread; when task 4 is not finished it
					// returns false and the flag is cleared so a later request can try again.
					ThreadUtils.runOnBackground(() -> {
						if (!startScanTask()) {
							CleanAlertManager.pendingAlert = false;
						}
					});
				}
			} else if (ACTION_RESIDENT_VIEW.equals(action)) {
				handleResidentAction(intent);
			} else if (ACTION_UNREGISTER_SCREEN_ON_LISTENER.equals(action)) { // 清除
				clearScreenStateListener();
			} else if (ACTION_UNREGISTER_HOME_CLICK_LISTENER.equals(action)) {// 注销 HOME
				HomeListener.getInstance().unregisterListener();
			} else if (ACTION_START_APP_LOCK_MONITOR.equals(action)) {
				startAppLockMonitor();
			} else if (ACTION_UPDATE_SCAN_TIME.equals(action)) {
				// A non-positive interval falls back to 24 hours; 6 hours gives now plus
				// 21,600,000 ms, and the long literal keeps the product from overflowing int.
				int hours = CleanPrefs.getCleanInBgIntervalHours();
				hours = hours <= 0 ? 24 : hours;
				long nextScanTime = System.currentTimeMillis() + hours * 3600000L;
				PreferenceReader.saveNextScanTime(this, nextScanTime);
				// The next scan alarm is saved, then scheduled, then the pending flag set by
				// ACTION_SCAN_DUMP is cleared.
				CleanAlertManager.scheduleScanDump(this, nextScanTime);
				CleanAlertManager.pendingAlert = false;
			} else if (ACTION_START_DETECT_ALBUM_DEL.equals(action)) { // 相册监听
				detectAlbumDeletion();
			} else if (ACTION_START_PIC_SCAN_ON_EXTERNAL.equals(action)) {// 外部
				startPicScan();
			} else if ("action_check_start_float_window".equals(action)) {
				startFloatWindow();
			} else if ("action_check_show_float_window_tip".equals(action)) {
				// 检测是否启动floatWindow
				showFloatWindowTip();
			} else if (ACTION_NOTIFY_DELAY.equals(action)) {
				delayedNotify();
			} else if (ACTION_WIDGET_CREATE.equals(action)) {
				// Reports a widget open event to the statistics module.
				StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("success").setType("widget")
						.setPageName("open").build());
			} else {
				// Any other action, including readyToSyncIcon's, just refreshes the resident view.
				if (presenter != null) {
					presenter.updateResidentView();
				}
			}
		}
		return START_STICKY;
	}

	/**
	 * Sends this service an intent whose action is EXTRA_NOTIFICATION_INFO; it matches no branch
	 * in onStartCommand, so it ends in presenter.updateResidentView. Errors from startService are
	 * swallowed.
	 */
	@Override
	public void readyToSyncIcon() {
		try {
			Intent intent = new Intent(AppContextHolder.getContext(), CoreService.class);
			intent.setAction(EXTRA_NOTIFICATION_INFO);
			super.startService(intent);
		} catch (Throwable e) {
		}
	}

	/**
	 * Shows the notification 5 s later; nothing happens while the handler is null.
	 */
	@Override
	public void showNotification(final int type) {
		if (handler == null) {
			return;
		}
		handler.postDelayed(() -> showResidentNotification(type), 5000);
	}

	/**
	 * Type 0 and a screen that is off both mean no notification.
	 */
	private static void showResidentNotification(int type) {
		if (!RomDetector2.isScreenOn()) {
			return;
		}
		if (type == 0) {
			return;
		}
		NotificationHelper.getInstance().showNotificationType(type);
	}

	/**
	 * The cleaning flag is set only when scan task 5 actually started, and the scan observer then
	 * starts the clean when the scan ends.
	 */
	private void startTimingCleanScan() {
		if (startScanTask()) {
			TimingCleanScheduler.getInstance().setCleaning(true);
		}
	}

	/**
	 * 按操作类型更新常驻界面
	 */
	private void handleResidentAction(Intent intent) {
		// Without extras nothing happens; with extras but no action type, the resident view is
		// refreshed.
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int actionType = bundle.getInt(EXTRA_ACTION_TYPE, ACTION_TYPE_UPDATE_VIEW);
			switch (actionType) {
			case ACTION_TYPE_SHOW_VIEW:
				presenter.showResidentView();
				break;
			case ACTION_TYPE_REFRESH_SKIN: // 更新皮肤
				presenter.updateSkinStyle();
				break;
			case ACTION_TYPE_RED_POINT:
				presenter.updateRedPoint();
				break;
			case ACTION_TYPE_UPDATE_MEMORY_PERCENTAGE:
				// Java evaluates the default argument first, so the memory usage is computed even
				// when the extra is present; the extra wins if set.
				final int memoryPercentage = bundle.getInt(
						EXTRA_MEMORY_PERCENT,
						new TaskInfoProvider(AppContextHolder.getContext()).getMemoryUsagePercent());
				presenter.updateMemoryPercent(memoryPercentage);
				break;
			case ACTION_TYPE_REMOVE_RED_POINT:
				// 去掉小红点
				presenter.removeRedPoint();
				break;
			case ACTION_TYPE_RUBBISH:
				// A missing rubbish size becomes an empty string.
				String rubbishSize = bundle.getString(EXTRA_RUBBISH_SIZE, "");
				presenter.updateRubbishSize(rubbishSize);
				break;
			case ACTION_TYPE_RESET_RUBBISH_SIZE:
				presenter.resetRubbishSize();
				break;
			case ACTION_TYPE_UPDATE_VIEW: // 更新常驻界面
				presenter.updateResidentView();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every ResidentView callback posts under id 666, so each new notification replaces the
	 * previous one.
	 */
	@Override
	public void showResidentView(ResidentNotificationStyle styleInfo) {
		postNotification(666, ResidentNotificationHelper.createNotification(styleInfo));
	}

	@Override
	public void updateMemoryPercent(ResidentNotificationStyle styleInfo) {
		postNotification(666, ResidentNotificationHelper.getOrCreateNotification(styleInfo));
	}

	@Override
	public void updateNotificationIcon(ResidentNotificationStyle styleInfo) {
		postNotification(666, ResidentNotificationHelper.rebuildNotification(styleInfo));

	}

	@Override
	public void updateRedPoint(ResidentNotificationStyle styleInfo) {
		postNotification(666, ResidentNotificationHelper.refreshCpuNotification(styleInfo));
	}

	@Override
	public void updateRubbishInfo(ResidentNotificationStyle styleInfo) {
		postNotification(666, ResidentNotificationHelper.refreshCleanNotification(styleInfo));

	}

	@Override
	public void hideResidentView() {
		// Removes the notification tied to the foreground state, and the resident one (posted
		// under 666, not through startForeground).
		stopForeground(true);
		NotificationManager notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notifyMgr != null) {
			notifyMgr.cancel(666);
		}
	}

	private void refreshResidentViewPresenter() {
		if (presenter != null) {
			ResidentNotificationHelper.enabled = true;
			presenter.updateResidentView();
		}
	}

	private static void enableNotificationState() {
		ResidentNotificationHelper.enabled = true;
	}

	/**
	 * A null notification or a disabled flag drops the update; it is not queued for later, and
	 * errors from notify are swallowed.
	 */
	private void postNotification(int id, Notification notification) {
		if (notification == null) {
			return;
		}
		if (!ResidentNotificationHelper.enabled) {
			return;
		}
		try {
			NotificationManager notifyMgr = (NotificationManager) AppContextHolder.getContext()
					.getSystemService(NOTIFICATION_SERVICE);
			if (notifyMgr == null) {
				return;
			}
			notifyMgr.notify(id, notification);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sends the remove red point action only while the settings switch is on; a null context
	 * returns at once.
	 */
	public static void removeRedPointFromContext(Context context) {
		if (context == null) {
			return;
		}
		if (!SettingsManager.getInstance().getSettingsSwitchStatus()) {
			return;
		}
		Intent intent = new Intent(context, CoreService.class);
		intent.setAction(ACTION_RESIDENT_VIEW);
		intent.putExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_REMOVE_RED_POINT);
		ServiceStarter.startService(context, intent);
	}

	/**
	 * EventBus calls this on the main thread for every RetryPolicyBase event, because the service
	 * registered in onCreate; the bare intent carries only the action type, so
	 * handleResidentAction goes to the red point case.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RetryPolicyBase event) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_RED_POINT);
		handleResidentAction(intent);
	}

	// floatWindow
	private void startFloatWindow() {
		// The first call creates the manager; later calls reuse it and call onCreate again.
		if (floatWindow == null)
			floatWindow = new FloatWindowManager();
		else
			floatWindow.onCreate();

	}

	/**
	 * Task 5 starts only once task 4 has finished, and the method then returns true. When task 5
	 * finishes, the observer saves the result size, or 0 for a null result, hands it to the
	 * resident view and the junk reminder, and unsubscribes itself. It also starts the clean if a
	 * timing clean is in progress.
	 */
	public boolean startScanTask() {
		if (ScanManager.isScanFinished(4)) {
			// Each call replaces the field, and the observer unsubscribes through this field, so
			// it must still hold the same observer when the scan ends.
			scanTaskObserver = new ScanTaskObserver() {
				@Override
				public void onScanTaskStatusChange() {
					// Status changes before the end of the scan are ignored; only a finished task
					// 5 is handled.
					if (ScanManager.isScanFinished(5)) {
						IScanResult scanResult = ScanManager.getScanResult(5);
						long scanSize = 0L;
						if (scanResult != null) {
							scanSize = scanResult.getSize();
						}
						PreferenceReader.saveScanResultSize(AppContextHolder.getContext(), scanSize);
						CleanAlertManager.checkGarbageAlert(scanSize);
						CleanAlertManager.scheduleAlert(scanSize);
						CleanAlertManager.requestScanTimeUpdate();
						// Unsubscribing here keeps later status changes from saving and alerting
						// again.
						ScanManager.unsubscribe(5, scanTaskObserver);
						if (TimingCleanScheduler.getInstance().isCleaning()) {
							TimingCleanScheduler.getInstance().startClean();
						}
					}
				}
			};
			ScanManager.subscribe(5, scanTaskObserver);
			ScanManager.runTask(5);
			return true;
		}
		return false;
	}

	/**
	 * Returns unless the lock may be shown. The observer and monitor are each created once, and
	 * the monitor starts only when it is not already running, so repeated calls do nothing more.
	 */
	private void startAppLockMonitor() {
		if (!ShowConditionChecker.shouldShowLock(getApplicationContext())) {
			return;
		}
		if (appLockObserver == null) {
			appLockObserver = new ForegroundAppMonitor(this);

			// 一种窗口通知
			appLockObserver.addCallback(new AppLockOverlay(this));
		}
		if (monitor == null) {
			monitor = new TimerWorkMonitor(appLockObserver, 1000, true);
		}
		if (!monitor.isRunning()) {
			monitor.start();
		}
	}

	/**
	 * After this, ScreenStateReceiver notifies no listener until one is set again.
	 */
	private void clearScreenStateListener() {
		screenStateListener = null;
	}
}
