/*
 * Shows a recovery screen that wipes the app's stored files and then lets the user restart the
 * app. onCreate disables the restart button and starts ClearDataTask. On a background thread the
 * task deletes files under the data directory and the external root, then invokes any registered
 * recovery callback. onPostExecute returns to the main thread to enable the button and show the
 * completed state. restartApp relaunches through DeviceUtils and finishes this activity.
 */
package com.galdetix.bigdatalog.log2345.internal.crash;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.bigdatalog.R;
import com.galdetix.bigdatalog.log2345.Log2345RecoveryCallback;
import com.app.core.DeviceUtils;
import com.app.core.ProcessChecker;
import com.app.core.Logger2;
import com.app.core.StorageDirUtils;

import java.io.File;

/**
 * 灾难恢复Activity
 */
public class Log2345RecoveryActivity extends Activity {

    private static final String TAG = Log2345RecoveryActivity.class.getSimpleName();

    private TextView stateText;
    private Button recoveryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.log2345_activity_recovery);
        stateText = findViewById(R.id.text_state);
        recoveryButton = findViewById(R.id.btn_launch);

        // The button stays disabled until clearing finishes, so a restart can't begin while files
        // are still being deleted.
        recoveryButton.setEnabled(false);
        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartApp();
            }
        });

        new ClearDataTask(this).execute();
    }

    /**
     * The back key is ignored, so it can't dismiss this screen during or after clearing.
     */
    @Override
    public void onBackPressed() {
        /* do nothing */
    }

    private void onRecoveryComplete() {
        recoveryButton.setEnabled(true);
        stateText.setText(R.string.log2345_recovery_state_complete);
    }

    private void restartApp() {
        // 重启应用
        DeviceUtils.restartApp(this);
        // 结束此Activity
        finish();
    }

    /**
     * This is an inner, non-static class so that onPostExecute can call the activity's
     * onRecoveryComplete. The file work itself uses the application context.
     */
    public class ClearDataTask extends AsyncTask<Void, Void, Void> {

        private Context appContext;

        public ClearDataTask(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        protected void onPostExecute(Void result) {
            onRecoveryComplete();
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearAppData();
            return null;
        }

        private void clearAppData() {
            Context context = appContext;
            File dataDir = StorageDirUtils.getDataDirectory(context);
            File externalRoot = StorageDirUtils.getExternalRootDir(context);

            deleteRecursively(dataDir);
            deleteRecursively(externalRoot);

            // 回调，在子线程执行
            Log2345RecoveryCallback callback = ProcessChecker.getRecoveryCallback();
            if (callback == null) return;

            // A failure in the reset callback is logged and swallowed, so the task still completes
            // and the button is still enabled.
            try {
                callback.onReset();
            } catch (Exception e) {
                Logger2.getLogger(TAG).e(e, " callback.onReset error");
            }
        }

        /**
         * Walks directories depth-first and deletes only files, leaving the directories themselves
         * in place. Any exception, for example from a directory that can't be listed, is logged
         * and ends only that branch.
         */
        private void deleteRecursively(File fileOrDir) {
            if (fileOrDir == null || !fileOrDir.exists()) return;

            Logger2.getLogger(TAG).d("deleteFile: %s", fileOrDir.getAbsolutePath());
            try {
                if (fileOrDir.isDirectory()) {
                    for (String child : fileOrDir.list()) {
                        deleteRecursively(new File(fileOrDir, child));
                    }
                } else {
                    fileOrDir.delete();
                }
            } catch (Exception e) {
                Logger2.getLogger(TAG).e(e, "deleteFile error: %s", fileOrDir.getAbsolutePath());
            }
        }
    }
}
