package com.zenretec.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.app.core.InstalledAppManager;
import com.zenretec.library.datacenter.model.InstalledApp;

import ex.f.CIActivity;
import ex.f.CUsDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the install prompt after a new app is installed (offer to delete its APK) and the
 * uninstall prompt after an app is removed (offer to remove its leftover folders). Updates, which
 * come as remove+add with EXTRA_REPLACING, show neither.
 */
public class AppIOUReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName) || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            CIActivity.start(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // The installed-app cache still holds the removed app's name at this point.
            InstalledApp app = InstalledAppManager.getInstance().getInstalledApp(packageName);
            String appName = app == null ? null : app.appName;
            CUsDialog.launch(context, appName, packageName, findLeftovers(packageName));
        }
    }

    /**
     * The removed app's folders that are still on external storage.
     */
    static ArrayList<String> findLeftovers(String packageName) {
        ArrayList<String> paths = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (String dir : new String[]{"Android/data/", "Android/media/", "Android/obb/"}) {
            File leftover = new File(root, dir + packageName);
            if (leftover.exists()) {
                paths.add(leftover.getAbsolutePath());
            }
        }
        return paths;
    }
}
