package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.stub.ConfigServer;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.settings.SettingActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A signed-in user's settings hub offers sign-out; it ends the session on the device and on the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignOutTest {

    @After
    public void stopServer() {
        ConfigServer.stop();
    }

    private static int serverAnswer(String ticket) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ConfigServer.baseUrl() + "/api/user/info").openConnection();
        connection.setRequestProperty("Ticket", ticket);
        return connection.getResponseCode() == 200 && new String(connection.getInputStream().readAllBytes()).contains("\"code\":200") ? 200 : 401;
    }

    @Test
    public void signOutRowEndsTheSession() throws Exception {
        ConfigServer.start();
        AccountManager2.getInstance().loginDefault();
        AccountSignInTest.signIn("ticket-2002", 2002, "Bo");
        assertTrue(Account.isLocalExisted());
        assertEquals(200, serverAnswer("ticket-2002"));

        Activity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = hub.getWindow().getDecorView();
        JobTestSupport.layOut(root);
        String label = hub.getString(R.string.str_signout);
        View signOut = JobTestSupport.findView(root, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
        ((View) signOut.getParent().getParent().getParent()).performClick();
        assertFalse(Account.isLocalExisted());
        assertTrue(hub.isFinishing());
        for (int i = 0; i < 150 && serverAnswer("ticket-2002") == 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(401, serverAnswer("ticket-2002"));
    }
}
