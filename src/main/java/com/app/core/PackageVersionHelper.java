/*
 * Compares package version codes with the versionCode in the APK's own binary manifest and records
 * in shared static flags whether they disagreed. The manifest is read by loading the APK into a
 * fresh AssetManager through reflection and scanning for the manifest tag. After a check finishes
 * and passes, the lookups return the reported code without reading any file. A mismatch clears
 * versionCheckPassed and marks the check done, after which lookups keep reading manifests.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class PackageVersionHelper {

	private static final int BUILD_VERSION_FLOOR = 1000000;
	private static final int VERSION_THRESHOLD = 10000;
	/**
	 * versionCheckDone becomes true after areVersionsConsistent scans a list or after any
	 * mismatch; versionCheckPassed starts true and can only flip to false.
	 */
	private static boolean versionCheckDone;
	private static boolean versionCheckPassed = true;
	private static boolean versionOverrideEnabled;
	private static int cachedVersionCode;

	public static boolean isVersionOverrideEnabled() {
		return versionOverrideEnabled;
	}

	public static boolean areVersionsConsistent(List<PackageInfo> packageInfos) {
		// A finished check, a null list or an empty list returns the stored result without
		// scanning.
		if (versionCheckDone || packageInfos == null || packageInfos.isEmpty()) {
			return versionCheckPassed;
		}

		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo pkg = packageInfos.get(i);
			if (pkg == null || TextUtils.isEmpty(pkg.packageName)) continue;

			// Only codes of at least 1000000 are compared with the manifest, and the first
			// mismatch stops the scan. An unreadable manifest yields Integer.MIN_VALUE, which also
			// counts as a mismatch.
			if (pkg.versionCode >= BUILD_VERSION_FLOOR) {
				int realCode = readPackageVersion(pkg.packageName);
				if (realCode != pkg.versionCode) {
					versionCheckPassed = false;
					break;
				}
			}
		}
		versionCheckDone = true;
		return versionCheckPassed;
	}

	public static int getAppVersionCode(Context context) {
		// A code of 0 counts as not cached, so a failed lookup is retried on the next call.
		if (context == null || cachedVersionCode != 0) return cachedVersionCode;
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				cachedVersionCode = pi != null ? pi.versionCode : 0;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return cachedVersionCode;
	}

	public static int getVersionCode(PackageInfo pkgInfo) {
		if (pkgInfo == null) return 0;
		if (versionCheckDone && versionCheckPassed) return pkgInfo.versionCode;
		if (TextUtils.isEmpty(pkgInfo.packageName)) return pkgInfo.versionCode;

		// Codes below 10000 are returned as reported, without reading the manifest.
		if (pkgInfo.versionCode < VERSION_THRESHOLD) {
			return pkgInfo.versionCode;
		}

		int realCode = readPackageVersion(pkgInfo.packageName);
		if (realCode != pkgInfo.versionCode) {
			versionCheckPassed = false;
			versionCheckDone = true;
			// A mismatch returns the manifest code when it is positive, so a package reporting
			// 50000 with a manifest of 40000 yields 40000. An unreadable manifest falls back to
			// the reported code.
			if (realCode > 0) return realCode;
		}
		return pkgInfo.versionCode;
	}

	public static int getVersionCodeOr(int fallback, String packageName) {
		if (TextUtils.isEmpty(packageName)) return fallback;
		// Uses the same threshold, but changes no flag, and any positive manifest code wins over
		// the fallback.
		if (fallback < VERSION_THRESHOLD) {
			return fallback;
		}
		int realCode = readPackageVersion(packageName);
		return realCode > 0 ? realCode : fallback;
	}

	/**
	 * The versionCode of an APK file's PackageInfo, taken from the file's manifest where the two
	 * disagree.
	 */
	public static int getVersionCode(PackageInfo pkgInfo, String apkPath) {
		if (pkgInfo == null) return 0;
		int resolved = resolveVersionCode(pkgInfo, apkPath);
		// Integer.MIN_VALUE and 0 both mean no replacement was found, so the reported code is
		// used.
		return resolved == Integer.MIN_VALUE || resolved == 0 ? pkgInfo.versionCode : resolved;
	}

	public static int resolveVersionCode(PackageInfo pkgInfo, String apkPath) {
		if (pkgInfo == null || TextUtils.isEmpty(apkPath)) return 0;
		if (versionCheckDone && versionCheckPassed) return pkgInfo.versionCode;
		if (TextUtils.isEmpty(pkgInfo.packageName)) return pkgInfo.versionCode;

		// Here Integer.MIN_VALUE, rather than the reported code, signals that nothing replaces it;
		// a matching manifest also returns it.
		if (pkgInfo.versionCode < VERSION_THRESHOLD) {
			return Integer.MIN_VALUE;
		}

		int actualCode = readApkManifestVersion(apkPath);
		if (actualCode != pkgInfo.versionCode) {
			versionCheckPassed = false;
			versionCheckDone = true;
			if (actualCode > 0) return actualCode;
			return Integer.MIN_VALUE;
		}
		return Integer.MIN_VALUE;
	}

	private static int readPackageVersion(String packageName) {
		if (TextUtils.isEmpty(packageName)) return Integer.MIN_VALUE;
		String apkPath = null;
		try {
			// Any failure, such as an unknown package, leaves apkPath null, which the manifest
			// reader turns into Integer.MIN_VALUE.
			apkPath = AppHolder.getContext().getPackageManager()
					.getApplicationInfo(packageName, 0).sourceDir;
		} catch (Throwable ignored) {}
		return readApkManifestVersion(apkPath);
	}

	private static int readApkManifestVersion(String apkPath) {
		if (TextUtils.isEmpty(apkPath) || !isApkPath(apkPath)) return Integer.MIN_VALUE;
		if (!new File(apkPath).exists()) return Integer.MIN_VALUE;

		AssetManager assetMgr = null;
		XmlResourceParser parser = null;
		try {
			assetMgr = AssetManager.class.newInstance();
			// addAssetPath is not public API, so it is found and opened by reflection; a cookie of
			// zero or less means the APK was not added.
			Method addAssetPath = assetMgr.getClass().getDeclaredMethod("addAssetPath", String.class);
			addAssetPath.setAccessible(true);
			int cookie = (Integer) addAssetPath.invoke(assetMgr, apkPath);
			if (cookie <= 0) return Integer.MIN_VALUE;

			parser = assetMgr.openXmlResourceParser(cookie, "AndroidManifest.xml");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "manifest".equals(parser.getName())) {
					String versionStr = parser.getAttributeValue(
							"http://schemas.android.com/apk/res/android", "versionCode");
					// Returns at the first manifest tag; a missing attribute makes parseInt throw,
					// which ends in Integer.MIN_VALUE after both resources are closed.
					return Integer.parseInt(versionStr);
				}
				eventType = parser.next();
			}
		} catch (Throwable ignored) {
		} finally {
			try { if (parser != null) parser.close(); } catch (Throwable ignored) {}
			try { if (assetMgr != null) assetMgr.close(); } catch (Throwable ignored) {}
		}
		return Integer.MIN_VALUE;
	}

	public static boolean hasVersionMismatch() {
		// Returns versionCheckDone, which is also true after a list scan that found no mismatch.
		return versionCheckDone;
	}

	public static boolean isApkPath(String path) {
		if (TextUtils.isEmpty(path)) return false;
		String lower = path.toLowerCase(Locale.getDefault());
		// Besides .apk, names with one to three trailing .1 parts are accepted, matched without
		// regard to case.
		return lower.endsWith(".apk")
				|| lower.endsWith(".apk.1")
				|| lower.endsWith(".apk.1.1")
				|| lower.endsWith(".apk.1.1.1");
	}

	public static boolean isVersionCheckPassed() {
		return versionCheckPassed;
	}

	public static void enableVersionOverride() {
		versionOverrideEnabled = true;
	}
}
