package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.core.CleanPrefs;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The album recycle bin and personalised recommendation switches show the stored state, and a tap on the
 * row flips it both on screen and in storage, so the next visit shows the new state.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingSwitchesTest {

    private static boolean tap(Class<? extends Activity> page, int row, int icon) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        boolean before = activity.findViewById(icon).isSelected();
        activity.findViewById(row).performClick();
        assertEquals(!before, activity.findViewById(icon).isSelected());
        boolean shownAgain = Robolectric.buildActivity(page).setup().get().findViewById(icon).isSelected();
        assertEquals(!before, shownAgain);
        return shownAgain;
    }

    @Test
    public void recycleBinSwitchFlipsStoredSetting() {
        boolean stored = CleanPrefs.isAlbumRecycleBinEnabled();
        boolean now = tap(AlbumRecycleBinSettingActivity.class, R.id.layout_content, R.id.iv_check);
        assertEquals(!stored, now);
        assertEquals(now, CleanPrefs.isAlbumRecycleBinEnabled());
        assertEquals(stored, tap(AlbumRecycleBinSettingActivity.class, R.id.iv_check, R.id.iv_check));
    }

    @Test
    public void recommendSwitchStartsOffAndFlips() {
        assertFalse(Robolectric.buildActivity(RecommendSettingActivity.class).setup().get()
                .findViewById(R.id.iv_recommend_ads).isSelected());
        assertTrue(tap(RecommendSettingActivity.class, R.id.ll_recommend_ads_content, R.id.iv_recommend_ads));
        assertFalse(tap(RecommendSettingActivity.class, R.id.ll_recommend_ads_content, R.id.iv_recommend_ads));
    }
}
