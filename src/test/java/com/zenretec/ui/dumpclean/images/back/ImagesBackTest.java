package com.zenretec.ui.dumpclean.images.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ImageItem;
import com.app.core.JobTestSupport;
import com.app.core.ScanManager;
import com.melrevik.libclean.utils.CommonConstants;
import com.zenretec.R;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Route 19 lists the photos left on the storage (big enough to be photos), by date; deleting is for VIPs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImagesBackTest {

    /** A JPEG of noise, width x height, under the storage folder the scan walks. */
    private static File photo(String path, int width, int height) throws Exception {
        Random random = new Random(7);
        return JobTestSupport.photo(new File(CommonConstants.SDCard, path), width, height, 100,
                (x, y) -> 0xFF000000 | random.nextInt(0xFFFFFF));
    }

    @Test
    public void routeListsLeftoverPhotosAndDeleteIsForVips() throws Exception {
        Application app = JobTestSupport.mountStorage();
        ScanManager.getInstance().init(6);
        // A scan finished within the hour is otherwise shown again; here the files are new.
        ScanManager.setProtectTime(3, 0);
        File kept = photo("Android/data/com.some.app/cache/big.jpg", 400, 300);
        photo("Android/data/com.some.app/cache/thumb.jpg", 100, 100);

        Intent started = JobTestSupport.route(19);
        ImagesBackActivity page = Robolectric.buildActivity(ImagesBackActivity.class, started).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_content);
        List<String> found = new ArrayList<>();
        // Waits for the scan to end with the page's list filled.
        for (int i = 0; i < 100 && (found.isEmpty() || !ScanManager.isScanFinished(3)); i++) {
            JobTestSupport.idle(1);
            found.clear();
            for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
                if (item instanceof ImageItem) {
                    found.add(((ImageItem) item).path);
                }
            }
        }
        assertEquals(1, found.size());
        assertEquals(kept.getAbsolutePath(), found.get(0));

        page.findViewById(R.id.tv_delete).performClick();
        JobTestSupport.idle(2);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(kept.exists());
    }
}
