package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;
import com.zenretec.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A tap on a settings hub row opens that row's page (MoreTabTest opens the hub from the more tab). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsHubTest {

    static View row(Activity hub, String title) {
        RecyclerView list = (RecyclerView) JobTestSupport.findView(hub.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The hub as the more tab's settings row opens it, laid out tall enough to show every row. */
    static Activity openHub() {
        Activity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = hub.getWindow().getDecorView();
        JobTestSupport.layOut(root);
        return hub;
    }

    @Test
    public void rowsOpenTheirPages() {
        Activity hub = openHub();
        String[][] rows = {
                {hub.getString(R.string.setting_item_recommend_title), RecommendSettingActivity.class.getName()},
                {hub.getString(R.string.album_recycle_bin_setting), AlbumRecycleBinSettingActivity.class.getName()},
                {hub.getString(R.string.association_start), AssociationStartSettingActivity.class.getName()},
        };
        for (String[] r : rows) {
            row(hub, r[0]).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertNotNull(r[0], started);
            assertEquals(r[1], started.getComponent().getClassName());
        }
    }
}
