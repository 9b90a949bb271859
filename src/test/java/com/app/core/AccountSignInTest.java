package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;
import com.zenretec.stub.ConfigServer;
import com.zenretec.ui.account.model.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Nobody is signed in at first, so the VIP gate asks for a sign-in; after the login page reports a sign-in
 * the server knows, the app stores the user, and the gate sends the unpaid user to the pay page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountSignInTest {

    @After
    public void stopServer() {
        ConfigServer.stop();
    }

    /** The server learns the user, then the login page (opened by a login call) reports the sign-in. */
    static void signIn(String ticket, int passid, String nickname) throws InterruptedException {
        ConfigServer.addUser(ticket, passid, nickname);
        UserCenterSDK.getInstance().loginSuccessV4(ticket, "", "", "", new User(passid, "ann", "13800000000"), 0);
        for (int i = 0; i < 150 && !Account.isLocalExisted(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void signInStoresUserAndVipGateAsksToPay() throws Exception {
        ConfigServer.start();
        assertFalse(Account.isLocalExisted());
        assertFalse(DeepLinkRouter.checkVip("test"));

        // The login page was opened by the gate; it reports a sign-in of a user the server knows.
        signIn("ticket-1001", 1001, "Ann");
        assertTrue(Account.isLocalExisted());
        assertEquals("Ann", Account.getUserInfo(Account.KEY_NICK_NAME));
        assertEquals(1001, Account.getPassId());

        // The server's VIP state is unpaid: the gate stays shut for the signed-in user (it opens the pay page).
        assertFalse(Account.isVip());
        assertFalse(DeepLinkRouter.checkVip("test"));
    }
}
