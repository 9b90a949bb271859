package com.app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.db.ClearDbManager;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Queues one scan task per installed user app, then one per type 1 package in the database. It
 * scans no files itself.
 */
public class InstalledAppScanTask extends CacheTask {

    private BaseDataFactory<?, ?> dataHost;
    //用户应用
    private Collection<InstalledApp> userApps;
    //本地信任文件列表
    private List<FileEntry> trustedList;

    public InstalledAppScanTask(@NonNull TaskContext<?> request, int type, BaseDataFactory<?, ?> dataHost) {
        super(request, type);
        this.dataHost = dataHost;
    }

    @Override
    public void execute() {
        //getUserApps
        if (dataHost == null) return;
        Object m2 = dataHost.operationMethod("getUserApps");
        try {
            // A non-Collection value throws ClassCastException, which is swallowed and leaves
            // userApps unchanged.
            userApps = (Collection<InstalledApp>) m2;
        } catch (Throwable ignored) {

        }
        // With no user apps, the database packages are not scanned either.
        if (userApps == null || userApps.size() == 0) return;
        //拿到数据库实例，未打开则重新打开
        Object object = dataHost.operationMethod("getDb");
        if (object == null
                || (object instanceof SQLiteDatabase) && !((SQLiteDatabase) object).isOpen()) {
            SQLiteDatabase mdb = new ClearDbManager().openDatabase();

            dataHost.operationMethod("setDb", mdb);

        }

        Object dbObject = dataHost.operationMethod("getDb");
        if (!(dbObject instanceof SQLiteDatabase)) return;
        SQLiteDatabase database = (SQLiteDatabase) dbObject;
        if (!database.isOpen()) return;
        Object object1 = dataHost.operationMethod("getTrustMode");
        try {
            this.trustedList = (List<FileEntry>) object1;
        } catch (Throwable ignored) {
        }

        for (InstalledApp appInfo : userApps) {
            if (appInfo == null) {
                continue;
            }
            // 1. 应用级别白名单检查
            if (AppCheckUtils.matchesAnyPackage(appInfo.packageName, this.trustedList)) {
                continue;
            }

            // 2. 微信和QQ 走JunkScanTask2
            if ("com.tencent.mobileqq".equals(appInfo.packageName)
                    || "com.tencent.mm".equals(appInfo.packageName)) {
                if (this.request != null) {
                    this.request.submit(new JunkScanTask2(this.request, taskId, appInfo.packageName, appInfo.appName, dataHost));
                }
            } else {
                // 3. 其他已安装的应用扫描
                if (this.request != null) {
                    this.request.submit(new AppFileScanTask(this.request, taskId, appInfo.packageName, appInfo.appName, dataHost));
                }
            }
        }

        // Nothing here excludes packages already queued above, so a package both installed and in
        // package_table gets a second AppFileScanTask.
        this.scanDatabasePackages();
    }

    protected void scanDatabasePackages() {
        if (dataHost == null) return;
        Object object = dataHost.operationMethod("getDb");
        if (object == null
                || (object instanceof SQLiteDatabase) && !((SQLiteDatabase) object).isOpen()) {
            SQLiteDatabase mdb = new ClearDbManager().openDatabase();

            dataHost.operationMethod("setDb", mdb);
        }

        Object dbObject = dataHost.operationMethod("getDb");
        if (!(dbObject instanceof SQLiteDatabase)) return;
        SQLiteDatabase database = (SQLiteDatabase) dbObject;
        if (!database.isOpen()) return;
        Cursor cursor = database.rawQuery("select * from package_table where type=1", null);
        new HashMap<>();
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                // 1. 解密读取数据库中的应用名和包名
                String appName = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_app_name")));
                String packageName = ClearDbManager.decryptString(cursor.getString(cursor.getColumnIndex("encrypted_pck_name")));

                // 2. 数据校验与跳过逻辑
                if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)
                        || AppCheckUtils.matchesAnyPackage(packageName, this.trustedList)) {
                    continue;
                }

                // 3. 数据库中的软件包扫描
                if (this.request != null) {
                    // Each queued task shares this taskId and dataHost, so all results go to the
                    // same source type.
                    this.request.submit(new AppFileScanTask(this.request, taskId, packageName, appName, dataHost));
                }
            }
        } catch (Throwable e) {
            // 忽略异常
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
