/*
 * Opens one child settings screen whose fragment is picked by an integer type passed in an intent
 * extra. start and startForResult build the same intent and differ only in whether the caller gets
 * a result back. A missing or unknown type finishes the activity at once without adding a
 * fragment.
 */
package com.zenretec.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.pic.external.ExternalPicScanSettingFragment;
import com.zenretec.ui.settings.view.ApplicationDeceiveFragment;
import com.zenretec.ui.settings.view.InsatlledApkCleanSettingFragment;
import com.zenretec.ui.settings.view.TimingCleanNotifySettingFragment;
import com.zenretec.ui.settings.view.UninstallCleanSettingFragment;

public class SettingChildActivity extends ImmersiveActivity {

    private static final String EXTRA_ACTION_NAME = "key_action_name";

    /**
     * Default when the extra is absent; it matches no case, so such an intent closes the screen.
     */
    private static final int ACTION_NONE = 0;
    public static final int TYPE_APPLICATION_DECEIVE = 1;
    /**
     * The types are offsets from ACTION_NONE, giving 1, 2, 4, 3 and 8. They must stay distinct,
     * since a repeated value would be a duplicate switch label and fail to compile.
     */
    public static final int TYPE_INSTALLED_APK_CLEAN = ACTION_NONE + 2;
    public static final int TYPE_EXTERNAL_PIC_SCAN = ACTION_NONE + 4;
    public static final int TYPE_UNINSTALL_CLEAN = ACTION_NONE + 3;
    public static final int TYPE_TIMING_CLEAN_NOTIFY = ACTION_NONE + 8;

    /**
     * Returns silently on a null context, so nothing opens.
     */
    public static void start(Context context, int actionName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SettingChildActivity.class);
        intent.putExtra(EXTRA_ACTION_NAME, actionName);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int actionName, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SettingChildActivity.class);
        intent.putExtra(EXTRA_ACTION_NAME, actionName);
        // The requestCode comes back to the calling activity's onActivityResult when this screen
        // finishes.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_setting);

        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Any value outside the five types, including the ACTION_NONE default, reaches the default
        // branch.
        final int actionName = intent.getIntExtra(EXTRA_ACTION_NAME, ACTION_NONE);

        BaseFragment fg = null;
        switch (actionName) {
            case TYPE_APPLICATION_DECEIVE: {
                fg = ApplicationDeceiveFragment.newInstance();
                break;
            }
            case TYPE_INSTALLED_APK_CLEAN: {
                fg = InsatlledApkCleanSettingFragment.newInstance();
                break;
            }
            case TYPE_UNINSTALL_CLEAN: {
               fg = UninstallCleanSettingFragment.newInstance();
                break;
            }
            case TYPE_EXTERNAL_PIC_SCAN: {
                fg = ExternalPicScanSettingFragment.newInstance();
                break;
            }
            case TYPE_TIMING_CLEAN_NOTIFY: {
                fg = TimingCleanNotifySettingFragment.newInstance();
                break;
            }
            default: {
                // finish() only schedules the close; onCreate carries on with fg still null, so no
                // fragment is added.
                finish();
                break;
            }
        }

        if (fg != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_container, fg).commit();
        }
    }

}
