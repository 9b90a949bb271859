package com.zenretec.targetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.app.core.HomeTabEvent;
import com.zenretec.R;
import com.zenretec.ui.home.HomeTabActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The event home's message 24 posts shows the Android/data access dialog; closing it brings the retain
 * dialog, whose button opens the system folder picker. From API 33 on no access is needed, so home's first
 * focus queues nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileQueryPermissionTest {

    @Test
    public void accessDialogLeadsToFolderPicker() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionPrivacyHelper.setStorageSwitch(true);
        ShadowChoreographer.setPaused(true);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, new Intent(app, HomeTabActivity.class))
                .setup().get();
        home.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        FragmentManager fragments = home.getSupportFragmentManager();
        assertFalse(FileQueryPermissionDialog.permissionPending);
        assertNull(fragments.findFragmentByTag("filequery"));

        // What HomeHandler does on message 24.
        EventBus.getDefault().post(new HomeTabEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("filequery");
        assertNotNull("no access dialog", dialog);
        dialog.getView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(fragments.findFragmentByTag("filequery"));
        DialogFragment retain = (DialogFragment) fragments.findFragmentByTag("filequery_retain");
        assertNotNull("no retain dialog", retain);

        retain.getView().findViewById(R.id.tv_go_to_permission).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent picker = null;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            picker = Intent.ACTION_OPEN_DOCUMENT_TREE.equals(next.getAction()) ? next : picker;
        }
        assertNotNull("no folder picker", picker);
        assertNull(fragments.findFragmentByTag("filequery_retain"));
    }
}
