/*
 * Shows a dialog-styled screen after the app has failed, and chooses its message and first button
 * from AppContextHolder.hasLaunched. When that flag is set, the first button opens a web page
 * through ACTION_VIEW. Otherwise it asks AppLauncher to start the package named in the click
 * handler. The second button only logs and finishes. Whenever the screen pauses, the whole process
 * is killed. Before that, onPause may reset the stored crash flag through clearCrashFlag.
 */
package com.zenretec.ui.base.pure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.core.AppContextHolder;
import com.app.core.AppLauncher;
import com.app.core.BackgroundExecutor;
import com.app.core.Logger;
import com.app.core.ThreadUtils;
import com.statistic2345.WlbStatistic;
import com.zenretec.R;

public class CrashShowActivity extends Activity {

    private static final String TAG = "CrashShowActivity";

    /**
     * Preference file name used by clearCrashFlag. It is package-private, so other code in this
     * package can reach it.
     */
    static final String CRASH_NAME = "com.melrevik.sp.crash_repeat";

    /**
     * Boolean key inside CRASH_NAME that clearCrashFlag sets to false.
     */
    static final String CRASH_KEY = "com.melrevik.sp.key.crash_reset";

    @SuppressLint("CommitPrefEdits")
    private void clearCrashFlag() {
        // commit writes synchronously and returns only afterwards. That matters because onPause
        // kills the process right after this call, and an asynchronous apply might not reach
        // storage first.
        SharedPreferences crashPre = getSharedPreferences(CRASH_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = crashPre.edit();
        editor.putBoolean(CRASH_KEY, false);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.CrashShowActivity);
        setContentView(R.layout.activity_crash_show);

        Button btn0 = findViewById(R.id.dialog_btn0);

        // Only the message and button label are chosen here. The click listener below checks the
        // flag again when it is clicked.
        if (AppContextHolder.hasLaunched) {
            Logger.log(TAG, "show CrashShowActivity when occur so_load error");
            btn0.setText(R.string.down_new);
            TextView tvMsg = findViewById(R.id.dialog_message);
            tvMsg.setText(R.string.incomplete_app);

        } else {
            Logger.log(TAG, "show CrashShowActivity when repeated occur errors");
            btn0.setText(R.string.go_clean);
            TextView tvMsg = findViewById(R.id.dialog_message);
            tvMsg.setText(R.string.clean_app);
        }
        btn0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is read at click time, so the action follows its current value rather
                // than the value it had in onCreate.
                if (AppContextHolder.hasLaunched) {
                    // startActivity throws if no installed app handles the VIEW intent. The
                    // exception is only printed, and the screen stays open.
                    try {
                        Logger.log(TAG, "click down_new");
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://download.example"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.log(TAG, "click go_clean");
                    AppLauncher.launchApp(CrashShowActivity.this, "com.clean.super");
                }
            }
        });

        findViewById(R.id.dialog_btn1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContextHolder.hasLaunched) {
                    Logger.log(TAG, "click cancel button when occur so_load error");
                } else {
                    Logger.log(TAG, "click cancel button when repeated occur errors");
                }
                finish();
            }
        });

        // The cast is guarded because WlbStatistic.init takes an Application.
        if (getApplicationContext() instanceof Application) {
            WlbStatistic.init((Application) getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (AppContextHolder.TAG_UNUSED_FLAG) {
            clearCrashFlag();
        }

        // The process ends on any pause, including a button press, Home or a screen switch, so
        // nothing in the app survives leaving this screen.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onResume() {
        super.onResume();

        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

    }
}
