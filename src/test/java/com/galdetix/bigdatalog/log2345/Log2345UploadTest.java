package com.galdetix.bigdatalog.log2345;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.app.core.ActivateConfig;
import com.app.core.AppInitializer;
import com.app.core.AppStarter;
import com.app.core.ClientRegistry;
import com.app.core.Log2345Initializer;
import com.app.core.PrefAccessorFactory;
import com.app.core.ServerUrls;
import com.app.core.SharedPrefs2;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowProcess;

/**
 * From the start (analytics wait for consent): before the privacy agreement the app's events
 * start no log client; once agreed the way the dialog's Agree does, the statistics init starts the event
 * log, an app event reaches the log server (here a server on this machine that the log's base URL
 * setting points at), and so does the launch session a page's start opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Log2345UploadTest {

    private final List<String> uploads = new CopyOnWriteArrayList<>();

    @Test
    public void appEventReachesTheLogServerOnlyAfterConsent() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                uploads.add(exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
            }
            byte[] answer = "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty(ServerUrls.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The app's main process, as a device lists it (the log starts there only).
        ShadowProcess.setPid(4321);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4321, null)));
        try {
            // Before the agreement: the event is dropped and no log client starts.
            sendCleanNotificationShown();
            assertNull(Log2345Initializer.getClient(app));
            assertTrue(ClientRegistry.getAllClients().isEmpty());
            awaitUpload("cleanNotification", 2_000);
            assertTrue(uploads.toString(), uploads.isEmpty());

            // Agree, as the privacy dialog's Agree button does.
            SharedPrefs2.putDefaultAndCommit(PermissionPrivacyHelper.POLICY_DIALOG_SHOWN_KEY, Boolean.TRUE);
            AppInitializer.startPolicyDependents(app);
            sendCleanNotificationShown();
            String upload = awaitUpload("cleanNotification", 20_000);
            assertTrue(uploads.toString(), upload != null && upload.startsWith("/index.php?action=sendData"));
            assertFalse(ClientRegistry.getAllClients().isEmpty());
            assertTrue(upload, upload.contains("\"actionID\":\"show\"") && upload.contains("\"type\":\"cleanNotification\""));

            // The started log registers its page tracker: opening a page starts a launch session, sent at once.
            for (int i = 0; i < 100 && AppStarter.getListener() == null; i++) {
                Thread.sleep(50);
            }
            Robolectric.buildActivity(Activity.class).setup();
            assertTrue(uploads.toString(), awaitUpload("session_id", 20_000) != null);
        } finally {
            server.stop(0);
        }
    }

    /** The log server's answer to a commit sets the activation interval in hours (type 2): 2 hours are 7200 s. */
    @Test
    public void activationIntervalInHoursIsReadAsHours() {
        IPrefAccessor prefs = PrefAccessorFactory.get(RuntimeEnvironment.getApplication());
        prefs.putString("answer", "{\"status\":true,\"data\":{\"ad\":1,\"nai_type\":2,\"nai\":2,\"nd\":60}}");
        assertEquals(7200, prefs.getJsonAbleObject("answer", ActivateConfig.class).getData().getNaiSeconds());
    }

    /** What the app sends when it shows the "junk found" notification (NotificationHelper.showFindSize). */
    private static void sendCleanNotificationShown() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("cleanNotification").sendNow().build());
    }

    private String awaitUpload(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String upload : uploads) {
                if (upload.contains(text)) {
                    return upload;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
