/*
 * Deletes APK files on storage whose package name and version code match apps that are already
 * installed. A lazily created singleton runs one ApkCleanTask at a time. The task looks up each
 * requested package in InstalledAppManager, then runs an ApkScan whose listener deletes each
 * matching APK. It stops the scanner once every looked-up package has matched. release cancels the
 * task and clears the running flag, the task and the singleton, so the next getInstance builds a
 * fresh instance.
 */
package com.app.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.scan.ApkScan;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstalledCleaner {
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * object.
	 */
	private static volatile InstalledCleaner instance;
	private AsyncTask<String, Void, Void> scanTask;
	private AtomicBoolean running = new AtomicBoolean();

	private InstalledCleaner() {

	}

	public static InstalledCleaner getInstance() {
		if (instance == null) {
			synchronized (InstalledCleaner.class) {
				if (instance == null) {
					instance = new InstalledCleaner();
				}
			}
		}
		return instance;
	}

	private void startTask(String... pkg) {
		// running is recreated here because release sets it to null.
		if (running == null)
			running = new AtomicBoolean();
		running.set(true);
		scanTask = new ApkCleanTask();
		scanTask.execute(pkg);
	}

	public void scanInstalled(String... pkg) {
		// Any task past PENDING counts as busy, even a finished one. A new scan can therefore
		// start only after release has cleared scanTask, which onScanEnd and the early exits in
		// doInBackground do.
		boolean installed = scanTask != null && scanTask.getStatus() != AsyncTask.Status.PENDING;
		installed = (installed || (running != null && running.get()));
		if (installed) {
			Logger.w("ClearInstalledHelper", "扫描任务还未结束！");
			return;
		}
		startTask(pkg);
		Logger.d("ClearInstalledHelper", "扫描任务开始");
	}

	public void release() {
		if (scanTask != null) {
			scanTask.cancel(true);
		}
		running = null;
		scanTask = null;
		instance = null;
	}

	private class ApkCleanTask extends AsyncTask<String, Void, Void> {
		private List<AppRecord> records = new ArrayList<>();
		private ApkScan scanner;
		private CopyOnWriteArraySet<String> matched;

		@Override
		protected Void doInBackground(String... pkg) {
			// scanner is created in onPreExecute before this runs; empty input releases at once
			// without scanning.
			if (CollectionUtils.isEmpty(pkg) || scanner == null || records == null) {
				release();
				return null;
			}
			for (String p : pkg) {
				// Packages that are not installed are skipped, so records may hold fewer entries
				// than pkg.
				InstalledApp info = InstalledAppManager.getInstance().getInstalledApp(p);
				if (info != null) {
					AppRecord ar = new AppRecord(info.packageName, info.versionCode);
					records.add(ar);
				}
			}
			if (records.isEmpty()) {
				release();
				return null;
			}
			// matched holds each package name at most once, so several copies of one package's APK
			// count once toward the stop condition.
			matched = new CopyOnWriteArraySet<>();
			scanner.setListener(new ApkScan.ApkScanListener() {
				@Override
				public void onScan(String path) {

				}

				@Override
				public void findApk(ApkData apkData) {
					if (apkData != null && !CollectionUtils.isEmpty(records)) {
						for (AppRecord ar : records) {
							// Both package name and version code must match; an APK of a different
							// version of an installed app is kept.
							if (ar != null && TextUtils.equals(ar.packageName, apkData.mPackageName) && ar.versionCode == apkData.mVersionCode) {
								Logger.d("ClearInstalledHelper", apkData.mAppName + "    " + apkData.mApkPath);
								FileOperations.deleteFile(apkData.mApkPath);
								// The file is deleted before this check. Example with records A
								// and B: the first A match makes size 1, a second A copy is
								// deleted but adds nothing, and the first B match makes size 2,
								// equal to records.size(), so the scanner is stopped.
								if (matched != null && matched.add(ar.packageName)
										&& matched.size() == records.size()) {
									if (scanner != null)
										scanner.setRunning(false);
									return;
								}
							}
						}
					}
				}

				@Override
				public boolean filter(String fileName) {
					return false;
				}

				@Override
				public void onScanEnd() {
					Logger.d("ClearInstalledHelper", "扫描任务结束Done");
					// Releasing here is what lets a later scanInstalled start a new task.
					release();
				}
			});
			scanner.setRunning(true);
			scanner.startScan(false);
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (scanner == null)
				scanner = new ApkScan();
		}

		@Override
		protected void onCancelled() {
			// Cancelling only asks the scanner to stop; files already deleted stay deleted.
			if (scanner != null) {
				scanner.setRunning(false);
			}
		}

		private class AppRecord {
			public String packageName;
			public int versionCode;

			public AppRecord(String packageName, int versionCode) {
				this.packageName = packageName;
				this.versionCode = versionCode;
			}
		}
	}
}
