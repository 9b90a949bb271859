package com.zenretec.ui.dumpclean.viewbinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.core.CleanResultItems;
import com.app.core.JobTestSupport;
import com.app.core.RecommendToolItem;
import com.zenretec.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Result page: each recommended tool's icon, the res:/// uri of a numeric id, loads its drawable, not the placeholder. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolItemGridViewBinderTest {

    @Test
    public void recommendedToolIconsLoad() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout grid = new FrameLayout(page);
        page.setContentView(grid);
        ToolItemGridViewBinder binder = new ToolItemGridViewBinder(page);
        List<ImageView> icons = new ArrayList<>();
        for (RecommendToolItem item : CleanResultItems.getCleanItems()) {
            ToolItemGridViewBinder.ViewHolder row = (ToolItemGridViewBinder.ViewHolder) binder.onCreateViewHolder(page.getLayoutInflater(), grid);
            grid.addView(row.itemView);
            binder.onBindViewHolder(row, icons.size(), item);
            icons.add(row.itemView.findViewById(R.id.img_icon));
        }
        JobTestSupport.layOut(page.getWindow().getDecorView());
        assertFalse(icons.isEmpty());
        JobTestSupport.waitUntil(() -> icons.stream().allMatch(v -> v.getDrawable() instanceof BitmapDrawable), 20);
        for (ImageView icon : icons) {
            assertEquals(BitmapDrawable.class, icon.getDrawable().getClass());
        }
    }

    /** The patch clean's tip sets its own last four characters in bold. */
    @Test
    public void patchCleanTipBoldsItsOwnEnd() {
        Spanned tip = (Spanned) CleanResultItems.getCleanItems().stream().filter(item -> item.type == 12).findFirst().get().tip;
        assertEquals(1, tip.getSpans(tip.length() - 1, tip.length(), StyleSpan.class).length);
    }
}
