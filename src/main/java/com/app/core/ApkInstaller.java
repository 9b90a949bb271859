/*
 * Checks whether the app may request package installs, and launches the system installer for an
 * APK on disk. The two install entry points check that the path names a non-empty regular file.
 * They then run chmod 771 on its parent directory and chmod 644 on the file, send a report through
 * DownloadLogReporter, and pass the path to startInstallIntent. startInstallIntent builds an
 * ACTION_VIEW intent with the APK MIME type, registers the path with PackageMonitor, and starts
 * the activity only when some activity resolves the intent. The many result and error codes are
 * declared for callers, while the methods shown return booleans or nothing.
 */
package com.app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.melrevik.os.download.DownloadTask3;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;

public class ApkInstaller {
	public static final String TAG = "PackageUtils";
	
	/**
	 * Values repeat across the groups below: RESULT_FAILED and CODE_N1 are both -1, and
	 * RESULT_NO_FILE and CODE_N2 are both -2, so a code's group cannot be told from its value
	 * alone.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = -1;
	public static final int RESULT_NO_FILE = -2;
	public static final int RESULT_BAD_FILE = -3;
	public static final int RESULT_DENIED = -4;
	public static final int ERROR_CODE_N5 = -5;
	public static final int ERROR_CODE_N6 = -6;
	public static final int ERROR_CODE_N7 = -7;
	public static final int ERROR_CODE_N9 = -9;
	public static final int ERROR_CODE_N8 = -8;
	public static final int ERROR_CODE_N10 = -10;
	public static final int ERROR_CODE_N11 = -11;
	public static final int ERROR_CODE_N13 = -13;
	public static final int ERROR_CODE_N12 = -12;
	public static final int ERROR_CODE_N14 = -14;
	public static final int ERROR_CODE_N19 = -19;
	public static final int ERROR_CODE_N16 = -16;
	public static final int ERROR_CODE_N15 = -15;
	public static final int ERROR_CODE_N17 = -17;
	public static final int ERROR_CODE_N18 = -18;
	public static final int ERROR_CODE_N21 = -21;
	public static final int ERROR_CODE_N20 = -20;
	public static final int ERROR_CODE_N22 = -22;
	public static final int ERROR_CODE_N24 = -24;
	public static final int ERROR_CODE_N23 = -23;
	public static final int ERROR_CODE_N100 = -100;
	public static final int ERROR_CODE_N101 = -101;
	public static final int ERROR_CODE_N105 = -105;
	public static final int ERROR_CODE_N102 = -102;
	public static final int ERROR_CODE_N103 = -103;
	public static final int ERROR_CODE_N104 = -104;
	public static final int ERROR_CODE_N106 = -106;
	public static final int ERROR_CODE_N107 = -107;
	public static final int ERROR_CODE_N109 = -109;
	public static final int ERROR_CODE_N108 = -108;
	public static final int ERROR_CODE_N110 = -110;
	public static final int ERROR_CODE_N1000000 = -1000000;

	/**
	 * RESULT_ACTIVE, RESULT_STARTED and CODE_P1 all equal 1.
	 */
	public static final int RESULT_ACTIVE = 1;
	public static final int RESULT_STARTED = 1;
	public static final int RESULT_FINISHED = 2;

	public static final int CODE_P1 = 1;
	public static final int CODE_N1 = -1;
	public static final int CODE_N2 = -2;
	public static final int CODE_N3 = -3;
	public static final int CODE_N4 = -4;

	/**
	 * 判断应用安装权限是否获取
	 *
	 * @param context 上下文
	 * @return 是否获取安装权限
	 */
	public static boolean canInstallPackages(Context context) {
		// Before Android O (API 26), installing from unknown sources is not a per-app permission,
		// so true is returned without asking the PackageManager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return true;
		} else {
			if (context != null) {
				PackageManager pm = context.getPackageManager();
				if (pm != null) {
					return pm.canRequestPackageInstalls();
				}
			}
			// On O and above, a null context or PackageManager counts as not granted.
			return false;
		}
	}
	
	/**
	 * 安装下载任务对应的安装包
	 *
	 * @return 文件有效并已发起安装时返回 true
	 */
	public static boolean installDownloadedApk(Context context, DownloadTask3 downloadTask) {
		// A null task or an empty fileName returns false at once; fileName is used as a full path,
		// not a bare name.
		if (null != downloadTask && !TextUtils.isEmpty(downloadTask.fileName)) {
			File file = new File(downloadTask.fileName);
			// A missing path, a directory or a zero-length file returns false without changing
			// permissions or launching anything.
			if (file.exists() && file.isFile() && file.length() > 0) {
				// The chmod steps are best-effort. Any failure is caught and printed, including a
				// path with no '/', where substring(0, -1) throws, and installation still goes
				// ahead.
				try {
					String permission = "771";
					// The directory is cut at the last '/': for /sdcard/dl/app.apk the command is
					// chmod 771 /sdcard/dl. Mode 771 lets other users traverse the directory
					// without listing it, and the 644 below lets them read the file.
					String[] command = {"chmod", permission, file.getPath().substring(0, file.getPath().lastIndexOf("/"))};
					Runtime runtime = Runtime.getRuntime();
					Process process = runtime.exec(command);
					// waitFor blocks the calling thread until chmod exits, so permissions are set
					// before the installer starts; the exit status is not checked.
					process.waitFor();
					process.destroy();

					String permission_1 = "644";
					String[] command_1 = {"chmod", permission_1, file.getPath()};
					Runtime runtime_1 = Runtime.getRuntime();
					Process process_1 = runtime_1.exec(command_1);
					process_1.waitFor();
					process_1.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The report with code 3 is sent before the intent. True is returned even if no
				// installer activity resolves, because startInstallIntent reports nothing back.
				DownloadLogReporter.reportDownloadAsync(3, downloadTask.taskId);
				startInstallIntent(context, downloadTask.fileName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same flow as installDownloadedApk but keyed by a raw path; filePath must be non-null, since
	 * new File(null) throws NullPointerException.
	 */
	public static boolean installApkFile(Context context, String filePath) {
		File file = new File(filePath);
		if (file.exists() && file.isFile() && file.length() > 0) {
			try {
				String permission = "771";
				String[] command = {"chmod", permission, file.getPath().substring(0, file.getPath().lastIndexOf("/"))};
				Runtime runtime = Runtime.getRuntime();
				Process process = runtime.exec(command);
				process.waitFor();
				process.destroy();

				String permission_1 = "644";
				String[] command_1 = {"chmod", permission_1, file.getPath()};
				Runtime runtime_1 = Runtime.getRuntime();
				Process process_1 = runtime_1.exec(command_1);
				process_1.waitFor();
				process_1.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Reports by file path instead of by task id.
			DownloadLogReporter.reportTaskByUrl(3, filePath);
			startInstallIntent(context, filePath);
			return true;
		}
		return false;
	}

	/**
	 * Resolves the Settings main activity, loads that app's APK through a DexClassLoader with this
	 * app's data directory as the output directory, and returns true only if the named fragment
	 * class loads. If nothing resolves it returns false; exceptions other than
	 * ClassNotFoundException propagate.
	 */
	private static boolean isDeviceAdminAvailable() {
		boolean isAvailable = false;
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
			PackageManager pm = GlobalConfig.getContext().getPackageManager();
			List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
			if (!resolveInfoList.isEmpty()) {
				ActivityInfo info = resolveInfoList.get(0).activityInfo;
				DexClassLoader loader = new DexClassLoader(info.applicationInfo.sourceDir,
						GlobalConfig.getContext().getApplicationInfo().dataDir,
						info.applicationInfo.nativeLibraryDir,
						GlobalConfig.getContext().getClass().getClassLoader());
				loader.loadClass("com.android.settings.security.DeviceAdminFragment");
				isAvailable = true;
			}
		} catch (ClassNotFoundException e) {
		}
		return isAvailable;
	}

	public static void startInstallIntent(Context context, String path) {
		// A null context or path makes the call a silent no-op.
		if (context == null || path == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// The URI comes from ShareFileUris2; FLAG_GRANT_READ_URI_PERMISSION below lets the
		// receiving installer read it when it is a content URI.
		Uri uri = ShareFileUris2.toUriFromPath(context, path);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is needed because context may be a non-Activity context such as
		// the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			// Querying first avoids ActivityNotFoundException; with no installer the path is not
			// registered and nothing is launched.
			List<ResolveInfo> installers = context.getPackageManager().queryIntentActivities(intent, 0);
			if (!installers.isEmpty()) {
				// The path is registered before startActivity, so it stays recorded even if the
				// launch then throws.
				PackageMonitor.addPendingPackage(path);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
