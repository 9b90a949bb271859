package com.zenretec.ui.home.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.JobTestSupport;

import com.zenretec.R;
import com.zenretec.ui.home.tools.ToolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The subtitle board takes a text and a size and shows it full screen; without a size it stays. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SubtitleBoardTest {

    @Test
    public void textAndSizeOpenTheFullScreenBoard() {
        SubtitleToolActivity board = Robolectric.buildActivity(SubtitleToolActivity.class).setup().get();
        ((EditText) board.findViewById(R.id.et_input)).setText("Happy birthday");
        board.findViewById(R.id.btn_display).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("opened without a text size", shadowOf(board).getNextStartedActivity());

        ((SeekBar) board.findViewById(R.id.sb_textsize)).setProgress(40);
        board.findViewById(R.id.btn_display).performClick();
        Intent show = shadowOf(board).getNextStartedActivity();
        assertNotNull(show);
        assertEquals(SubtitleToolShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("Happy birthday", show.getStringExtra(SubtitleToolActivity.KEY_TEXT));
        assertEquals(40, show.getIntExtra(SubtitleToolActivity.KEY_TEXT_SIZE, 0));

        SubtitleToolShowActivity page = Robolectric.buildActivity(SubtitleToolShowActivity.class, show).setup().get();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.btn_subtitle_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The Tools grid lays out every tile of its lists, not only the first row. */
    @Test
    public void toolGridLaysOutEveryTile() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolFragment()).commitNow();
        JobTestSupport.layOut(host.getWindow().getDecorView());
        RecyclerView tools = host.findViewById(R.id.rv_tool_common);
        assertTrue(tools.getAdapter().getItemCount() > 3);
        assertEquals(tools.getAdapter().getItemCount(), tools.getChildCount());
    }
}
