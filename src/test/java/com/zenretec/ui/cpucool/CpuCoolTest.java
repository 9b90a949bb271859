package com.zenretec.ui.cpucool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.core.ActivityRouter;
import com.app.core.JobTestSupport;
import com.app.core.ThermalManager;
import com.zenretec.R;
import com.zenretec.ui.appwidget.provider.TemperatureWidgetProvider;
import com.zenretec.ui.virusclean.VirusCleanFragment;
import com.zenretec.ui.virusclean.VirusCleanOverFragment;
import com.zenretec.ui.virusclean.VirusCleanStateCallback;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** CPU cool (it redraws the temperature widget), and the VIP check in front of it and of the other paid tools. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CpuCoolTest {

    /**
     * CPU cool (7), power saving (8), virus scan (10), Wi-Fi scan (11), leak check (14), lag (18), app usage
     * (24), camouflage (25), timed clean (30), ruler (35), noise meter (38).
     */
    @Test
    public void vipToolPagesCloseBeforeShowingAnythingForUnpaidVisitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int id : new int[] {7, 8, 10, 11, 14, 18, 24, 25, 30, 35, 38}) {
            ActivityRouter.getInstance().openRouteChecked(app, id, false);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull("route " + id + " started nothing", started);
            Activity page = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            assertTrue(page.getClass().getSimpleName() + " stayed open", page.isFinishing());
            assertNull(page.getClass().getSimpleName() + " showed its page", page.findViewById(R.id.fragment_container));
        }
    }

    private static String widgetFigure(ShadowAppWidgetManager widgets, int id) {
        View widget = widgets.getViewFor(id);
        int bar = widget.findViewById(R.id.pro_temp_blue).getVisibility() == View.VISIBLE ? R.id.pro_temp_blue : R.id.pro_temp_red;
        return widget.getResources().getResourceEntryName(bar) + " " + ((TextView) widget.findViewById(R.id.tv_widget_temp)).getText();
    }

    /** The temperature widget on the launcher shows a hot figure before the cool and a cool one after it. */
    @Test
    public void coolingShowsTheDropRecordsTheTimeAndRedrawsTheWidget() throws Exception {
        assertTrue(ThermalManager.getInstance().isCoolDownDue());
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(TemperatureWidgetProvider.class, R.layout.app_widget_temperature);
        new TemperatureWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(widgetFigure(widgets, id), widgetFigure(widgets, id).matches("pro_temp_red .*(3[7-9]|4[0-2]).*"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CpuCoolScanFragment.newInstance(0f)).commitNow();
        // The drop shown is a random figure.
        String text = host.getString(R.string.cpu_result_temp, 0f);
        String prefix = text.substring(0, text.indexOf("0.0"));
        String suffix = text.substring(text.indexOf("0.0") + 3);
        TextView desc = null;
        for (int i = 0; i < 150 && (desc == null || !desc.getText().toString().startsWith(prefix)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            desc = host.findViewById(R.id.tv_clean_desc);
        }
        assertNotNull("no result page", desc);
        String shown = desc.getText().toString();
        assertTrue(shown, shown.startsWith(prefix) && shown.endsWith(suffix));
        assertTrue(Float.parseFloat(shown.substring(prefix.length(), shown.length() - suffix.length())) > 0);
        assertFalse(ThermalManager.getInstance().isCoolDownDue());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(widgetFigure(widgets, id), widgetFigure(widgets, id).matches("pro_temp_blue .*3[0-5].*"));
    }

    /** The CPU cool list after the scan: the user's installed apps with their count, less one in the stopped state. */
    @Test
    public void scanListsTheInstalledAppsButNotAStoppedOne() throws Exception {
        JobTestSupport.installApp("com.example.game", "Game");
        JobTestSupport.installApp("com.example.idle", "Idle");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.idle").applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
        ThermalManager.getInstance().setTemperature(40);
        try {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CpuCoolScanFragment.newInstance(0f)).commitNow();
            TextView row = null;
            for (int i = 0; i < 150 && row == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                row = host.findViewById(R.id.tv_app_name);
            }
            assertNotNull("no app listed", row);
            assertEquals("1", ((TextView) host.findViewById(R.id.tv_size)).getText().toString());
            assertEquals("com.example.game", row.getText().toString());
        } finally {
            ThermalManager.getInstance().setTemperature(0);
        }
    }

    /** The virus scan page past its VIP check, joined as VirusCleanActivity joins it: the scan, then its result in the result panel. */
    public static class VirusScanPage extends AppCompatActivity implements VirusCleanStateCallback {
        boolean over;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            setContentView(R.layout.activity_scan_virus);
            VirusCleanFragment scan = VirusCleanFragment.newInstance();
            scan.setCallback(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_anim, scan).commitAllowingStateLoss();
        }

        @Override
        public void onDisplayCleanResult() {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_result, VirusCleanOverFragment.newInstance()).commitAllowingStateLoss();
        }

        @Override
        public void onCleanOver() {
            over = true;
        }
    }

    /** Past its gate: the scan moves on with its animation's progress, reaches 100% and shows its result on the page. */
    @Test
    public void virusScanReachesItsResult() throws Exception {
        VirusScanPage page = Robolectric.buildActivity(VirusScanPage.class).setup().get();
        assertTrue("the scan never ended", JobTestSupport.waitUntil(() -> page.over, 20));
        assertEquals("100%", ((TextView) page.findViewById(R.id.tv_progress)).getText().toString());
        View result = page.getSupportFragmentManager().findFragmentById(R.id.fl_container_result).getView();
        assertTrue("the result is not on screen", result.isShown() && result.getGlobalVisibleRect(new Rect()));
        assertEquals(R.id.fl_container_result_parent, ((View) result.getParent().getParent()).getId());
    }
}
