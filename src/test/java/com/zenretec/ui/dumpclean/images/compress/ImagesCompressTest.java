package com.zenretec.ui.dumpclean.images.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ConfigItem;
import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.pic.PicCleanTest;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Route 29 lists the photos that can be compressed, by kind; compressing them is for VIPs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImagesCompressTest {

    @Test
    public void routeListsPhotosAndCompressIsForVips() throws Exception {
        Application app = JobTestSupport.mountStorage();
        File camera = PicCleanTest.picture("dcim/camera/photo.jpg", 0xFF336699);
        File shot = PicCleanTest.picture("dcim/screenshots/shot.jpg", 0xFFFF0000);

        Intent started = JobTestSupport.route(29);
        ImagesCompressActivity page = Robolectric.buildActivity(ImagesCompressActivity.class, started).setup().get();
        JobTestSupport.idle(60);
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(0);
        View view = fragment.getView();
        RecyclerView list = view.findViewById(R.id.rv_content);
        List<String> shown = new ArrayList<>();
        for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof ConfigItem) {
                shown.add(((ConfigItem) item).name);
            }
        }
        // Camera photos are listed; the screenshot group starts folded, its files chosen.
        assertEquals(1, shown.size());
        assertEquals(camera.getAbsolutePath(), shown.get(0));
        long before = camera.length();
        view.findViewById(R.id.tv_compress).performClick();
        JobTestSupport.idle(5);
        assertEquals(before, camera.length());
        assertTrue(shot.exists());
    }
}
