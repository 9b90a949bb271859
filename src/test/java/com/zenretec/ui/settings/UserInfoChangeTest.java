package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The hub's personal-info row shows the support dialog; its phone line fills the dialer with that number. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserInfoChangeTest {

    @Test
    public void rowShowsDialogWhosePhoneLineDials() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity hub = (FragmentActivity) SettingsHubTest.openHub();
        SettingsHubTest.row(hub, hub.getString(R.string.str_user_info_change)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("user_change");
        assertTrue(dialog.getDialog().isShowing());

        TextView phone = dialog.getDialog().findViewById(R.id.tv_phone);
        phone.performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        String number = dial.getData().getSchemeSpecificPart();
        assertTrue(phone.getText() + " / " + number, phone.getText().toString().endsWith(number));

        dialog.getDialog().findViewById(R.id.tv_go_to_permission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, hub.getSupportFragmentManager().findFragmentByTag("user_change"));
    }
}
