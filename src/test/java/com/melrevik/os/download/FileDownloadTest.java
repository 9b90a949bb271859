package com.melrevik.os.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.core.DownloadCallbackAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

/** A file download goes through the download service and lands whole on disk; a missing file fails. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileDownloadTest {

    @Test
    public void downloadServiceFetchesTheFileAndReportsFailures() throws Exception {
        byte[] body = new byte[200_000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rules.db", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Application app = RuntimeEnvironment.getApplication();
            ShadowStatFs.registerStats(app.getFilesDir(), 1000, 500, 500); // free space, as a phone has
            File target = new File(app.getFilesDir(), "rules.db");
            List<String> results = new ArrayList<>();

            download(app, base + "/rules.db", target, results);
            assertEquals("success " + target.getAbsolutePath(), results.get(0));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));

            download(app, base + "/missing.db", new File(app.getFilesDir(), "missing.db"), results);
            assertEquals("failure", results.get(1).split(" ")[0]);
        } finally {
            server.stop(0);
        }
    }

    private static void download(Application app, String url, File file, List<String> results) throws Exception {
        int before = results.size();
        AppDownloadManager.getInstance().download(url, file.getAbsolutePath(), new DownloadCallbackAdapter() {
            @Override
            public void onDownloadFailure(int reason, String error) {
                results.add("failure " + reason + " " + error);
            }

            @Override
            public void onDownloadSuccess(String path) {
                results.add("success " + path);
            }
        });
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("no download service start", start);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 250 && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(url + " gave no result", before + 1, results.size());
    }
}
