package com.zenretec.ui.appwidget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The storage widget added to the launcher shows the storage use, and its button opens the app's clean. */
@RunWith(RobolectricTestRunner.class)
public class DiskWidgetTest {

    @Test
    public void storageWidgetShowsUseAndOpensClean() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DiskWidgetProvider.class, R.layout.app_widget_disk);
        View widget = widgets.getViewFor(id);

        String text = ((TextView) widget.findViewById(R.id.tv_widget_temp)).getText().toString();
        assertTrue(text, text.matches(".*\\d.*"));
        assertTrue(widget.findViewById(R.id.pro_disk_blue).getVisibility() == View.VISIBLE
                || widget.findViewById(R.id.pro_disk_red).getVisibility() == View.VISIBLE);

        widget.findViewById(R.id.tv_clear).performClick();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(3, clean.getIntExtra("function_type", 0));
        assertEquals(3, clean.getIntExtra("widget_from", 0));
    }
}
