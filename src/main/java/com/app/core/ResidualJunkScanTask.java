/*
 * Finds leftover files of apps that are no longer installed by reading a residue table, then
 * submits one ResidualScanTask per qualifying package. Rows come ordered by pck_name_id
 * descending, so all rows of a package are adjacent and gather into one JunkChildResidual. A
 * package is skipped when its decrypted name or package is empty, it is installed, or it matches a
 * trusted entry. The residual being built is submitted when a new usable package appears, and once
 * more after the loop.
 */
package com.app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.JunkChildResidual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描已卸载残留的任务
 */
public class ResidualJunkScanTask extends BaseFileTask {

    private final BaseDataFactory<?, ?> dataFactory;
    /**
     * Set from getTrustMode. If that value is not a List, the failure is swallowed and the field
     * keeps its earlier value, which is null on the first run.
     */
    private List<FileEntry> trustedPackages;

  public ResidualJunkScanTask(
      @NonNull TaskContext<?> request, int taskId, BaseDataFactory<?, ?> dataFactory) {
        super(request, taskId);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        if (dataFactory == null) {
            return;
        }

        // A missing or closed database is replaced by a freshly opened one and stored back into
        // dataFactory.
        Object db = dataFactory.operationMethod("getDb");
        if (db == null || (db instanceof SQLiteDatabase && !((SQLiteDatabase)
             db).isOpen())) {
            SQLiteDatabase sqLiteDatabase = new ClearDbManager().openDatabase();
            dataFactory.operationMethod("setDb",sqLiteDatabase);
        }

        // Read again after any setDb so the query uses whatever dataFactory now holds; if no open
        // database results, nothing is scanned.
        Object storedDb = dataFactory.operationMethod("getDb");
        if (storedDb instanceof SQLiteDatabase && ((SQLiteDatabase) storedDb).isOpen()) {
            Cursor query = null;
            try {
                JunkChildResidual currentResidual = null;
                query = ((SQLiteDatabase) storedDb)
                    .rawQuery("select * from residue_table order by pck_name_id desc"
                            , null);
                Map<String, String> map = new HashMap<>();
                // Holds the last rejected id. Example: rows 9, 9, 7 where package 9 is installed.
                // The first 9 sets this to 9, the second 9 is skipped without decrypting, and 7 is
                // checked normally.
                int lastPckNameId = -1;
                Object trustMode = dataFactory.operationMethod("getTrustMode");
                try {
                    trustedPackages = (List<FileEntry>) trustMode;
                } catch (Throwable e) {
                }
                while (query != null && query.moveToNext()) {
                    // Cancellation stops reading, but the residual gathered so far is still
                    // submitted after the loop.
                    if (request != null && request.cancelled) {
                        break;//扫描终止
                    }
                    int pckNameId = query.getInt(query.getColumnIndex("pck_name_id"));
                    if (pckNameId == lastPckNameId) {
                        continue;
                    }
                    boolean packageIsOk = true;
                    // While no residual exists, each new package is checked here; a rejected
                    // package leaves currentResidual null, so the next id is checked the same way.
                    if(currentResidual == null){
                        String appName = ClearDbManager.decryptString(query.getString(query.getColumnIndex("app_name")));
                        String packageName = ClearDbManager.decryptString(query.getString(query.getColumnIndex("package")));
                        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
                            packageIsOk = false;
                        }else if (AppCheckUtils.isInstalled(packageName)) {
                            packageIsOk = false;
                        } else if (AppCheckUtils.matchesAnyPackage(packageName, trustedPackages)) {
                            packageIsOk = false;
                        }else{
                            currentResidual = createResidual(pckNameId, appName, packageName);
                            // 残留文件路径
                            String path = ClearDbManager.decryptString(query.getString(query.getColumnIndex("encrypted_file_path")));
                            currentResidual.paths.add(path);
                        }
                    }else{
                        if (currentResidual.packageId == pckNameId) {
                            String path = ClearDbManager.decryptString(query.getString(query.getColumnIndex("encrypted_file_path")));
                            if(currentResidual.paths == null){
                                currentResidual.paths = new ArrayList<>();
                            }
                            currentResidual.paths.add(path);
                        }else{
                            // A new package id. The previous residual is submitted only when this
                            // package is usable. Otherwise it stays pending until the next usable
                            // package or the end of the loop.
                            String  appName = ClearDbManager.decryptString(query.getString(query.getColumnIndex("app_name")));
                            String  packageName = ClearDbManager.decryptString(query.getString(query.getColumnIndex("package")));
                            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
                                packageIsOk = false;
                            }else if (AppCheckUtils.isInstalled(packageName)) {
                                packageIsOk = false;
                            } else if (AppCheckUtils.matchesAnyPackage(packageName, trustedPackages)) {
                                packageIsOk = false;
                            }else{
                                if (request != null) {
                                    request.submit(new ResidualScanTask(request, taskId, currentResidual, dataFactory));
                                }
                                currentResidual = createResidual(pckNameId, appName, packageName);
                                // 残留文件路径
                                String path = ClearDbManager.decryptString(query.getString(query.getColumnIndex("encrypted_file_path")));currentResidual.paths.add(path);
                            }
                        }
                    }
                    // 不可用的包跳过其后同 id 的记录
                    if(!packageIsOk){
                        lastPckNameId = pckNameId;
                    }
                }
                // Submits the last residual, which the loop itself never hands off.
                if (currentResidual != null && request != null) {
                    request.submit(
                        new ResidualScanTask(request, taskId, currentResidual, dataFactory));
                }
            } catch (Throwable e) {
            } finally {
                // The cursor is closed after errors or cancellation too; close failures are
                // ignored.
                try {
                    if (query != null) {
                        query.close();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

  private JunkChildResidual createResidual(
      int packageId, String appName, String packageName) {
    // Every new residual starts with an empty path list and select set to 1.
    JunkChildResidual residual = new JunkChildResidual();
    residual.packageId = packageId;
    residual.paths = new ArrayList<>();
    residual.select = 1;
    residual.name = appName;
    residual.packageName = packageName;
    return residual;
  }
}
