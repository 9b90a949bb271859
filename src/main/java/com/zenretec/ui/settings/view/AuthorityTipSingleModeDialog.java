/*
 * Subclass that reuses all of AuthorityTipDialog's layout and action handling, and adds launchers
 * that start this class instead. The launchers cover the default, shortcut-create, overlay and
 * auto-start tips. Each one uses the application context and so sets FLAG_ACTIVITY_NEW_TASK.
 */
package com.zenretec.ui.settings.view;

import android.content.Intent;

import com.app.core.AppContextHolder;

public class AuthorityTipSingleModeDialog extends AuthorityTipDialog {

    public static void launch() {
        Intent intent = new Intent(AppContextHolder.getContext(), AuthorityTipSingleModeDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    public static void launchShortcutCreate() {
        Intent intent = new Intent(AppContextHolder.getContext(), AuthorityTipSingleModeDialog.class);
        intent.setAction(ACTION_SHORTCUT_CREATE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    public static void launchOverlaysSwitchTips() {
        Intent intent = new Intent(AppContextHolder.getContext(), AuthorityTipSingleModeDialog.class);
        intent.setAction(ACTION_OVERLAYS_SWITCH_TIPS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    public static void launchAutoStart() {
        Intent intent = new Intent(AppContextHolder.getContext(), AuthorityTipSingleModeDialog.class);
        // Auto-start is the only action that shows the Lottie animation in place of the guide
        // image.
        intent.setAction(ACTION_AUTO_START);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
