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

/** J79: the more tab's settings row opens the settings hub; a tap on a hub row opens that row's page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsHubTest {

    static View row(Activity hub, String title) {
        RecyclerView list = findList(hub.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
    public void moreTabSettingsRowOpensHub() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class)
                .setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.zenretec.ui.home.more.MoreFragment()).commitNow();
        host.findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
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
