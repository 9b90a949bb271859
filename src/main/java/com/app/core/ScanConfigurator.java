/*
 * Passes scan settings to an OperationHandler by method name. These are a scan path, an open
 * cleaning database, all installed apps, an optional key, the internal and external storage paths,
 * and the grouped filter items. Nothing happens when no handler was supplied.
 */
package com.app.core;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.ClearDbManager;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.Collection;
import java.util.List;

public class ScanConfigurator extends BaseFileTask
{
  private final OperationHandler<?, ?> operations;

  public ScanConfigurator(@NonNull TaskContext<?> taskContext, int key1, OperationHandler<?, ?> operations)
  {
    super(taskContext, key1);
    this.operations = operations;
  }

  public void execute()
  {
    if (this.operations == null)
      return;

    // The path string is passed exactly as written, with backslash separators.
    this.operations.operationMethod("setScanPath", "android\\data\\data");

    Collection<InstalledApp> apps = InstalledAppManager.getInstance().getAllInstalledApps().values();

    // The opened database goes to the handler and is not closed here, so closing it is left to the
    // handler side.
    SQLiteDatabase db = new ClearDbManager().openDatabase();

    this.operations.operationMethod("setDb", db);
    this.operations.operationMethod("setUserApps", apps);
    byte[] keys = SecurityAppInfo.getSolidKey(GlobalConfig.getContext());
    // The key bytes become a String in the platform default charset; when getSolidKey returns
    // null, setSolidKey is not called at all.
    if (keys != null)
      this.operations.operationMethod("setSolidKey", new String(keys));
    this.operations.operationMethod("setSdPath", AppStorage.getExternalStoragePath());

    this.operations.operationMethod("setOutSdPath", AppStorage.getSdCardPath());

    List filterList = new CleanFilterDao(GlobalConfig.getContext()).getAllGroupedItems();

    // The grouped filter items are passed under the name setTrustMode as a raw List.
    this.operations.operationMethod("setTrustMode", filterList);
  }
}
