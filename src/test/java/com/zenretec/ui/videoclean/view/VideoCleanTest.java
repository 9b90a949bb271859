package com.zenretec.ui.videoclean.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.core.JobTestSupport;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Route 4 opens the short-video clean page. The video apps' cache folders come from the bundled rule
 * database, whose names are encrypted under a key held by a native library, so no group is found here and
 * the page shows its result view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoCleanTest {

    @Test
    public void routeOpensVideoCleanPageWhichEndsOnItsResultView() throws Exception {
        Application app = JobTestSupport.grantStorage();
        Intent started = JobTestSupport.route(4);
        assertEquals("show_video_clean", started.getAction());
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(FragmentActivity.class), started)
                .setup().get();
        JobTestSupport.idle(20);
        VideoCleanFragment fragment = (VideoCleanFragment) page.getSupportFragmentManager().getFragments().get(0);
        View view = fragment.getView();
        // The scan ends empty, so the page turns into its result view.
        assertEquals(app.getString(R.string.find_wonderland), ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(view.findViewById(R.id.rl_clean_over));
    }
}
