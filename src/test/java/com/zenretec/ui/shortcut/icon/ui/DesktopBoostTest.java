package com.zenretec.ui.shortcut.icon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenretec.R;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.shortcut.icon.broadcast.BoostWidgetProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The 1x1 boost widget opens the boost popup, which ends on its dialog; "clean again" opens the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DesktopBoostTest {

    @Test
    public void widgetOpensBoostPopupThenTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(BoostWidgetProvider.class, R.layout.app_widget_boost));
        widget.findViewById(R.id.ll_boost).performClick();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertNotNull("the widget opened nothing", boost);
        assertEquals(DesktopBoostActivity.class.getName(),
                app.getPackageManager().resolveActivity(boost, 0).activityInfo.name);

        Activity popup = Robolectric.buildActivity(DesktopBoostActivity.class, boost).setup().get();
        View dialog = popup.findViewById(R.id.ll_dialog);
        for (int i = 0; i < 50 && dialog.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        // Hidden in the layout, the dialog shows once the boost animation has run.
        assertEquals(View.VISIBLE, dialog.getVisibility());

        popup.findViewById(R.id.tv_clean_again).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }
}
