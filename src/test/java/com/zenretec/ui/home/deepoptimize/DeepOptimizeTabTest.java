package com.zenretec.ui.home.deepoptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.core.JobTestSupport;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.home.HomeTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

/** Notification 24 opens the deep-optimize tab; a tap on a function opens it and lists it as recently used. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepOptimizeTabTest {

    private static View findItem(View view, String title) {
        return JobTestSupport.findView(view, v -> v.getId() == R.id.item_root
                && v.findViewById(R.id.tv_title) instanceof TextView
                && title.contentEquals(((TextView) v.findViewById(R.id.tv_title)).getText()));
    }

    @Test
    public void functionTapOpensItAndListsItAsRecent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermissionPrivacyHelper.setStorageSwitch(true);
        ShadowChoreographer.setPaused(true);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(app, HomeTabActivity.class).putExtra(HomeTabActivity.EXTRA_NOTIFICATION, 24))
                .setup().get();
        home.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecyclerView groups = home.findViewById(R.id.rv_func_group);
        assertNotNull(groups);
        assertEquals(4, groups.getAdapter().getItemCount());
        JobTestSupport.dropStarted();

        String kinship = app.getString(R.string.kinship_calc);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem());
        // The convenience group (second) holds the kinship calculator.
        groups.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View item = findItem(groups, kinship);
        assertNotNull("no kinship tile", item);
        item.performClick();
        Intent started = JobTestSupport.awaitStarted();
        assertNotNull(started);
        assertEquals("com.zenretec.ui.home.tools.activity.RelationToolActivity", started.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(5, groups.getAdapter().getItemCount());
        groups.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView.ViewHolder first = groups.findViewHolderForAdapterPosition(0);
        assertEquals(app.getString(R.string.used_recently),
                ((TextView) first.itemView.findViewById(R.id.tv_group_title)).getText().toString());
        assertNotNull(findItem(first.itemView, kinship));
    }
}
