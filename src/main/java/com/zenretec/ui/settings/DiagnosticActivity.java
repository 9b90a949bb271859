/*
 * Network diagnostic screen: pressing start runs a background task that builds a plain-text
 * report. The report covers device info, mobile and WiFi state, DNS servers, DNS resolution and
 * ping output for two test hosts, and an address lookup through the app's API. When the task
 * finishes, the report is shown, kept in `diagnosticResult`, and can then be copied to the
 * clipboard or handed to an email chooser. The copy and mail buttons do nothing until a report
 * exists. `onCreate` must run `initViews` before any click, because the task and the handlers use
 * the views bound there.
 */
package com.zenretec.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.app.core.ActivityTracker2;
import com.app.core.ApiProvider;
import com.app.core.AppHolder;
import com.app.core.AppLauncher;
import com.app.core.Logger;
import com.app.core.NetworkUtil;
import com.app.core.PackageWhitelist;
import com.app.core.ShellUtil;
import com.app.core.ToastUtils;
import com.zenretec.R;
import com.zenretec.data.model.AddressInfo;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.util.AsyncTaskwdh;

import java.util.ArrayList;

/**
 * 网络诊断页面
 */
public class DiagnosticActivity extends ImmersiveActivity {

    /**
     * Tag under which the full report is logged once it is built.
     */
    private static final String TAG = "DiagnosticActivity";
    /**
     * The "message/rfc822" MIME type limits the share chooser to apps that handle email messages.
     */
    private static final String MAIL_MIME_TYPE = "message/rfc822";
    private static final String FEEDBACK_EMAIL = "feedback@diag.example";

    //test url
    private static final String TEST_HOST_SECONDARY = "diag-secondary.example";
    private static final String TEST_HOST_PRIMARY = "diag-primary.example";
    ConnectivityManager connectivityManager;

    CapsuleButton startButton;
    CapsuleButton copyButton;
    CapsuleButton mailButton;

    /**
     * Null until the first diagnostic run finishes; copy and mail return early while it is null or
     * empty.
     */
    String diagnosticResult;
    View resultArea;
    View actionArea;
    TextView resultText;
    View progressBar;
    /**
     * One listener shared by the start, copy and mail buttons, dispatching on the clicked view's
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start:
                    // Each tap creates a new task; `onPreExecute` disables the start button, so it
                    // cannot be tapped again while a run is in progress.
                    new DiagnosticTask().execute();
                    break;
                case R.id.btn_copy:
                    if (TextUtils.isEmpty(diagnosticResult)) {
                        return;
                    }
                    PackageWhitelist.copyToClipboard(diagnosticResult);
                    ToastUtils.showShortToast(getString(R.string.dialog_gift_get_copy_success));

                    break;
                case R.id.btn_mail:
                    if (TextUtils.isEmpty(diagnosticResult)) {
                        return;
                    }
                    sendReportEmail(DiagnosticActivity.this, diagnosticResult);
                    break;

            }

        }
    };

    /**
     * 执行诊断
     */
    private class DiagnosticTask extends AsyncTaskwdh<Void, Void, String> {

        /**
         * Shows progress and disables start before the report is built. The action area is set to
         * GONE and frees its space, while the result area is set to INVISIBLE and keeps it.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

            if (actionArea.isShown()) {
                actionArea.setVisibility(View.GONE);
            }
            if (resultArea.isShown()) {
                resultArea.setVisibility(View.INVISIBLE);
            }

            startButton.setText(getString(R.string.in_diagnostic));
            startButton.setEnabled(false);

        }

        @Override
        protected String doInBackground(Void... params) {
            // The report does DNS lookups, ping shell commands and a blocking API call, so it is
            // built here rather than in the click handler.
            return getReport(DiagnosticActivity.this);
        }


        /**
         * Stores the report before revealing the buttons, so copy and mail have text to use as
         * soon as they appear.
         */
        @Override
        protected void onPostExecute(String s) {

            diagnosticResult = s;
            resultText.setText(s);
            progressBar.setVisibility(View.GONE);

            startButton.setEnabled(true);
            startButton.setText(getString(R.string.start_diagnostic));

            if (!actionArea.isShown()) {
                actionArea.setVisibility(View.VISIBLE);
            }
            if (!resultArea.isShown()) {
                resultArea.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Builds the report in a fixed order: device, network, DNS servers and resolution, ping, then
     * address info. Each entry is a "label: value" line ending in a newline. The version name and
     * code are written as fixed literals, not read from the package.
     */
    private String buildDiagnosticReport() {
        StringBuilder builder = new StringBuilder();

        builder.append("-----diagnostic begin-----");
        builder.append("\n");
        //device info
        builder.append("[--device info--]");
        builder.append("\n");
        builder.append("android ver: ");
        builder.append(Build.VERSION.RELEASE);
        builder.append("\n");
        builder.append("zs apk verName: ");
        builder.append("1.0.0");
        builder.append("\n");
        builder.append("zs apk verCode: ");
        builder.append(10000);
        builder.append("\n");
        builder.append("device name: ");
        builder.append(AppLauncher.getDeviceModelName());
        builder.append("\n");
        // Screen size is written as width*height in pixels, e.g. "1080*2340".
        DisplayMetrics screenDisplay = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenDisplay);
        int height = screenDisplay.heightPixels;
        int width = screenDisplay.widthPixels;
        builder.append("screen size: ");
        builder.append(width);
        builder.append("*");
        builder.append(height);
        builder.append("\n");

        //network info
        builder.append("[--network info--]");
        builder.append("\n");
        builder.append("mobile status: ");
        builder.append(NetworkUtil.isMobileActive(ActivityTracker2.getContext()) ? "active" : "inactive");
        builder.append("\n");
        builder.append("carrier: ");
        builder.append(NetworkUtil.getCarrier(ActivityTracker2.getContext()));
        builder.append("\n");
        builder.append("mobile type: ");
        builder.append(NetworkUtil.getMobileType(ActivityTracker2.getContext()));
        builder.append("\n");
        builder.append("ip address: ");
        builder.append(NetworkUtil.getIpAddress(true));
        builder.append("\n");


        builder.append("WiFi status: ");
        builder.append(NetworkUtil.isWifiActive(ActivityTracker2.getContext()) ? "active" : "inactive");
        builder.append("\n");
        builder.append("ip address: ");
        builder.append(NetworkUtil.getWifiIpAddress(ActivityTracker2.getContext()));
        builder.append("\n");
        builder.append("DNS server: ");
        builder.append("\n");
        // Servers are numbered from 0, e.g. two servers give "dns_0 …" and "dns_1 …"; an empty
        // list leaves only the header line.
        ArrayList<String> DNSList = NetworkUtil.getDnsServers();
        for (int i = 0; i < DNSList.size(); i++) {
            builder.append("dns_" + i + " ");
            builder.append(DNSList.get(i));
            builder.append("\n");
        }
        builder.append("dns resolution");
        builder.append("\n");
        builder.append(TEST_HOST_PRIMARY);
        builder.append(" --> ");
        builder.append(NetworkUtil.resolveHost(TEST_HOST_PRIMARY));
        builder.append("\n");

        builder.append(TEST_HOST_SECONDARY);
        builder.append(" --> ");
        builder.append(NetworkUtil.resolveHost(TEST_HOST_SECONDARY));
        builder.append("\n");

        builder.append("ping result");
        builder.append("\n");
        // "-c3" sends three echo requests; exit code 0 writes the command's normal output, and any
        // other code writes its error output.
        ShellUtil.CommandResult pingResult = ShellUtil.execCommand("ping -c3 " + TEST_HOST_PRIMARY, false);
        if (pingResult.result == 0) {
            builder.append(pingResult.successMsg);
            builder.append("\n");
        } else {
            builder.append(pingResult.errorMsg);
            builder.append("\n");
        }

        pingResult = ShellUtil.execCommand("ping -c3 " + TEST_HOST_SECONDARY, false);
        if (pingResult.result == 0) {
            builder.append(pingResult.successMsg);
            builder.append("\n");
        } else {
            builder.append(pingResult.errorMsg);
            builder.append("\n");
        }

        // Added last, just before the end marker; if the lookup fails, this section is simply
        // missing.
        appendAddressInfo(builder);

        builder.append("----- diagnostic end -----");

        Logger.d(TAG, builder.toString());
        return builder.toString();
    }

    /**
     * Makes a synchronous API call, so it must run off the UI thread, as it does from
     * `doInBackground`. A null response or any exception skips the section, and the rest of the
     * report is still returned.
     */
    private void appendAddressInfo(@NonNull StringBuilder builder) {
        try {
            AddressInfo info = ApiProvider.getApi().getAddressInfo().execute();
            if (info != null) {
                builder.append("[--Address info--]\n");
                builder.append("ip:").append(info.ip).append("\n");
                builder.append("address:").append(info.address).append("\n");
                builder.append("channel:").append(AppHolder.resolveChannel()).append("\n");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds every view the task and click handlers use. The action area starts hidden and appears
     * only after the first report.
     */
    private void initViews() {
        startButton = findViewById(R.id.btn_start);
        startButton.setOnClickListener(clickListener);

        copyButton = findViewById(R.id.btn_copy);
        mailButton = findViewById(R.id.btn_mail);
        actionArea = findViewById(R.id.action_area);
        resultArea = findViewById(R.id.sv_result_area);

        copyButton.setOnClickListener(clickListener);
        mailButton.setOnClickListener(clickListener);
        actionArea.setVisibility(View.GONE);

        resultText = findViewById(R.id.tv_result);
        progressBar = findViewById(R.id.progressbar);

        // Fills the app name into the description's format string.
        TextView description = (TextView) findViewSafely(R.id.tv_desc);
        description.setText(String.format(getString(R.string.diagnostic_desc), getString(R.string
                .app_name)));


    }

    private void initConnectivityManager() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Static entry point that the background task calls to build the report on the given activity.
     */
    static String getReport(DiagnosticActivity visitor) {
        return visitor.buildDiagnosticReport();
    }

    /**
     * 发送邮件
     */
    private void startEmailChooser(String report) {
        // An empty report opens no chooser.
        if (!TextUtils.isEmpty(report)) {
            Intent message = new Intent(Intent.ACTION_SEND);
            message.setType(MAIL_MIME_TYPE);
            // `EXTRA_EMAIL` takes an array of recipient addresses, here just the feedback address.
            message.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
            message.putExtra(Intent.EXTRA_SUBJECT,
                    "助手网络诊断报告");
            message.putExtra(Intent.EXTRA_TEXT, report);
            // If no activity can handle the chooser, the exception is caught and a toast is shown
            // instead.
            try {
                // Send it off to the Activity Chooser
                startActivity(Intent.createChooser(message, "Send feedback..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(ActivityTracker2.getContext(), "There are no email clients " +
                        "installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static forwarder used by the click listener to open the email chooser for the report.
     */
    static void sendReportEmail(DiagnosticActivity visitor, String report) {
        visitor.startEmailChooser(report);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because `initViews` looks up its views by id.
        setContentView(R.layout.activity_diagnostic);
        initConnectivityManager();
        initViews();
    }

}
