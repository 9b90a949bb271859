package com.zenretec.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.app.core.ShellUtil;
import com.zenretec.R;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Network diagnosis writes its device (with the app's version)/network/DNS/ping report; copy puts it on the clipboard, mail sends it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DiagnosticTest {

    @Test
    public void reportIsWrittenCopiedAndMailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiagnosticActivity page = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        page.findViewById(R.id.btn_start).performClick();
        TextView result = page.findViewById(R.id.tv_result);
        long end = System.currentTimeMillis() + 60_000;
        while (result.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String report = result.getText().toString();
        assertTrue(report, report.startsWith("-----diagnostic begin-----") && report.endsWith("----- diagnostic end -----"));
        assertTrue(report, report.contains("[--network info--]") && report.contains("ping result"));
        // The version the report names is the installed app's.
        PackageInfo apk = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertTrue(report, report.contains("\nzs apk verName: " + apk.versionName + "\nzs apk verCode: "
                + apk.getLongVersionCode() + "\n"));

        page.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(report, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.btn_mail).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(report, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A command that writes more error output than a pipe holds before its standard output ends still returns both. */
    @Test
    public void longErrorOutputDoesNotStopTheCommand() throws Exception {
        FutureTask<ShellUtil.CommandResult> run = new FutureTask<>(() -> ShellUtil.execCommand("seq 20000 >&2; echo done", false));
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
        ShellUtil.CommandResult result = run.get(60, TimeUnit.SECONDS);
        assertEquals(0, result.result);
        assertEquals("done", result.successMsg);
        assertTrue(result.errorMsg, result.errorMsg.startsWith("1\n2\n") && result.errorMsg.endsWith("\n20000"));
    }
}
