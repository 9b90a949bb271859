package com.zenretec.ui.home.tools;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zenretec.run.StartRun;
import com.zenretec.ui.home.tools.view.RulerToolView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Behind the VIP check: dragging the ruler's indicator reads the distance in cm and mm, one mark a millimetre. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartRun.PhoneSurfaceView.class)
public class RulerToolTest {

    @Test
    public void dragOfTenAndAHalfMillimetresReadsOneCentimetre() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RulerToolView ruler = new RulerToolView(host);
        String[] shown = new String[2];
        ruler.setDisplayListener(new RulerToolView.OnDisplayListener() {
            @Override
            public void displayCm(String cm) {
                shown[0] = cm;
            }

            @Override
            public void displayMm(String mm) {
                shown[1] = mm;
            }
        });
        host.setContentView(ruler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ruler.measure(1080, 1920);
        ruler.layout(0, 0, 1080, 1920);
        float start = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, host.getResources().getDisplayMetrics());
        float mm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, host.getResources().getDisplayMetrics());
        touch(ruler, MotionEvent.ACTION_DOWN, start);
        // The first move draws the first frame, which lays out the marks the indicator may reach.
        touch(ruler, MotionEvent.ACTION_MOVE, start);
        touch(ruler, MotionEvent.ACTION_MOVE, start + start + 10.5f * mm);
        assertEquals("1", shown[0]);
        assertEquals("0", shown[1]);
    }

    private static void touch(RulerToolView ruler, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 100f, 0);
        ruler.onTouchEvent(event);
        event.recycle();
    }
}
