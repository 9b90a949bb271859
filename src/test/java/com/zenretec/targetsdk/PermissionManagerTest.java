package com.zenretec.targetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;
import com.zenretec.ui.settings.SettingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** J21: settings row 23 opens the permission manager, which lists the storage permission once it is granted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionManagerTest {

    private static View layOut(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void settingsRowOpensListOfGrantedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView settings = findList(layOut(hub));
        String title = app.getString(R.string.str_permission_manager);
        View row = null;
        for (int i = 0; i < settings.getChildCount(); i++) {
            TextView text = settings.getChildAt(i).findViewById(R.id.title);
            row = text != null && title.contentEquals(text.getText()) ? settings.getChildAt(i) : row;
        }
        assertNotNull("no permission manager row", row);
        row.performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(PermissionManagerActivity.class.getName(), started.getComponent().getClassName());

        Activity manager = Robolectric.buildActivity(PermissionManagerActivity.class, started).setup().get();
        RecyclerView list = layOut(manager).findViewById(R.id.rv_list);
        assertNotNull(list.getChildAt(0));
        assertEquals("存储权限", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
