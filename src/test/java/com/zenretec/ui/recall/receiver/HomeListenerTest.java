package com.zenretec.ui.recall.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenretec.os.CoreService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The home-key watcher tells a listener of home, long-home and recents presses from the system's
 * close-dialogs broadcast, until CoreService is told to unregister it. (Nothing in the checkout registers one:
 * the listener here stands where that caller would.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeListenerTest {

    private static void press(Application app, String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysAreHeardUntilCoreServiceUnregisters() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        HomeListener.getInstance().registerListener(new HomeListener.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                heard.add("home");
            }

            @Override
            public void onHomeLongClick() {
                heard.add("long");
            }

            @Override
            public void onMenuClick() {
                heard.add("recents");
            }
        });
        for (String reason : new String[] {"homekey", "assist", "recentapps", "lock", ""}) {
            press(app, reason);
        }
        assertEquals("[home, long, recents]", heard.toString());

        Robolectric.buildService(CoreService.class,
                new Intent(app, CoreService.class).setAction(CoreService.ACTION_UNREGISTER_HOME_CLICK_LISTENER))
                .create().startCommand(0, 1);
        press(app, "homekey");
        assertEquals(3, heard.size());
    }
}
