package com.zenretec.ui.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.core.AlbumFileObserver;
import com.zenretec.R;
import com.zenretec.ui.settings.AlbumRecycleBinSettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * A photo landing in the album's recycle folder (the event CoreService's observer gets; the host here
 * delivers no file events, so the test hands it on) brings up the popup, which closes itself after 3 s;
 * its close button opens the album recycle-bin setting.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AlbumDelNotificationTest {

    @Test
    public void deletedPhotoBringsUpPopup() {
        Application app = RuntimeEnvironment.getApplication();
        AlbumFileObserver observer = new AlbumFileObserver(app.getFilesDir().getPath());
        observer.onEvent(FileObserver.CREATE, ".nomedia");
        assertNull(shadowOf(app).getNextStartedActivity());
        observer.onEvent(FileObserver.MOVED_TO, "IMG_1.jpg");
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumDelNotification.class.getName(), popup.getComponent().getClassName());

        AlbumDelNotification page = Robolectric.buildActivity(AlbumDelNotification.class, popup).setup().get();
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());

        AlbumDelNotification again = Robolectric.buildActivity(AlbumDelNotification.class, popup).setup().get();
        // Shown again within 10 s it closes at once.
        assertTrue(again.isFinishing());
    }

    @Test
    public void swipingPopupAwayOpensNothing() {
        AlbumDelNotification page = Robolectric.buildActivity(AlbumDelNotification.class).setup().get();
        View root = page.findViewById(R.id.root_view);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 250, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 250, 0));
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void closeButtonOpensRecycleBinSetting() {
        AlbumDelNotification page = Robolectric.buildActivity(AlbumDelNotification.class).setup().get();
        page.findViewById(R.id.tv_cancel).performClick();
        assertEquals(AlbumRecycleBinSettingActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
