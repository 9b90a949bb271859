package ex.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppLockSettings;
import com.app.core.InstalledAppManager;
import com.app.core.JobTestSupport;
import com.zenretec.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Behind the VIP check: the app list hides behind the disguise; a tap shuts it, a 3 s press lets through and an app is chosen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CamouflageTest {

    /** The installed-app lists are kept for the process: earlier tests in this JVM read theirs before these apps. */
    @Before
    public void forgetInstalledApps() throws Exception {
        JobTestSupport.forgetInstance(InstalledAppManager.class);
    }

    private static void press(View confirm, long millis) {
        long down = SystemClock.uptimeMillis();
        confirm.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        confirm.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String name) {
        JobTestSupport.layOut(list);
        for (int child = 0; child < list.getChildCount(); child++) {
            TextView label = list.getChildAt(child).findViewById(R.id.tv_app_name);
            if (name.contentEquals(label.getText())) {
                return list.getChildAt(child);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void disguiseLetsThroughOnLongPressThenAnAppIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.example.chat", "android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.name = name;
            // A phone has system apps as well.
            info.applicationInfo.flags = "android".equals(name) ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        Activity tapped = Robolectric.buildActivity(CCActivity.class).setup().get();
        assertEquals(View.VISIBLE, tapped.findViewById(R.id.ll_auth_page).getVisibility());
        press(tapped.findViewById(R.id.tv_confirm), 100);
        assertTrue(tapped.isFinishing());
        assertFalse(AppLockSettings.isAuthorized());

        Activity page = Robolectric.buildActivity(CCActivity.class).setup().get();
        press(page.findViewById(R.id.tv_confirm), 3200);
        assertTrue(AppLockSettings.isAuthorized());
        assertFalse(page.isFinishing());
        assertEquals(CCActivity.AUTH_RESULT_CODE, shadowOf(page).getResultCode());

        RecyclerView list = page.findViewById(R.id.rl_list);
        RecyclerView.Adapter<?> rows = list.getAdapter();
        for (int i = 0; i < 200 && rows.getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View chat = row(list, "com.example.chat");
        assertFalse(chat.findViewById(R.id.iv_check).isSelected());
        chat.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(row(list, "com.example.chat").findViewById(R.id.iv_check).isSelected());

        // Opened again, the page lists the chosen app checked.
        Activity again = Robolectric.buildActivity(CCActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(row(again.findViewById(R.id.rl_list), "com.example.chat").findViewById(R.id.iv_check).isSelected());
    }
}
