package ex.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.app.core.AppContextHolder;
import com.app.core.AppLockSettings;
import com.app.core.FakeMediaStore;
import com.app.core.JobTestSupport;
import com.app.core.PictureScanManager;
import com.zenretec.os.CoreService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * When photos are taken outside the app, CoreService scans the pictures and offers the junk ones (here two
 * copies of one photo) in the new-photo prompt; its clean button opens the picture clean from home (11).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewPhotoPromptTest {

    @Test
    public void newSimilarPhotosShowPromptThatOpensPictureClean() throws Exception {
        Application app = JobTestSupport.mountStorage(); // unmounted, nothing would be scanned
        AppContextHolder.getInstance().getStartedActivities().clear();
        // This prompt follows the cloud's switch until the user changes the local one.
        AppLockSettings.setPictureCleanSwitch(1);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] {"IMG_001.jpg", "IMG_002.jpg"}) {
            JobTestSupport.photo(new File(camera, name), 64, 64, 90, (x, y) -> Color.rgb(x * 4, y * 4, (x + y) * 2));
        }
        FakeMediaStore.serve(camera);
        // The start of the app scanned the pictures before these were taken; that scan is now old.
        PictureScanManager.getInstance().setLastScanTime(0);

        Robolectric.buildService(CoreService.class,
                new Intent(app, CoreService.class).setAction(CoreService.ACTION_START_PIC_SCAN_ON_EXTERNAL))
                .create().startCommand(0, 1);
        Intent prompt = JobTestSupport.awaitStarted();
        assertNotNull("no new-photo prompt", prompt);
        assertEquals(EPicSGActivity.class.getName(), prompt.getComponent().getClassName());

        EPicSGActivity page = Robolectric.buildActivity(EPicSGActivity.class, prompt).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_pic_clean_one).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_pic_clean_two).getVisibility());
        page.findViewById(R.id.tv_clean).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zenretec.ui.navigation.NavigationActivity", home.getComponent().getClassName());
        assertEquals(11, home.getIntExtra("notification", 0));
    }
}
