/*
 * Drives a staged Wi-Fi check for a scan screen, recording each stage's status in a shared
 * WifiDetect and redrawing the view after every change. Each check method verifies the view,
 * manager, network and connection, marks its stage as running, and posts a handler message after a
 * random delay. The handler then marks that stage done and calls the next check, giving the order
 * fake, fishing, DNS, security, ARP, SSL, then scanComplete on the fragment. checkFake starts the
 * chain, and setScanView must come first, because every check returns silently without a view. A
 * failed check calls scanError and no later stage runs.
 */
package com.app.core;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenretec.ui.wifi.safe.WifiDetect;
import com.zenretec.ui.wifi.safe.WifiScanFragment;
import com.zenretec.ui.wifi.safe.WifiScanView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WifiSecurityScanner {

    private static final String TAG = "h53";

    /**
     * Message codes naming the stage that has just finished. MSG_FAKE is the exception: checkDns
     * posts it to complete the DNS stage, while MSG_CHECK_FAKE completes the fake stage.
     */
    private static final int MSG_CHECK_FAKE = 0;
    private static final int MSG_CHECK_FISHING = 1;
    private static final int MSG_FAKE = 2;
    private static final int MSG_CHECK_SECURITY = 3;
    private static final int MSG_CHECK_ARP = 4;
    private static final int MSG_CHECK_SSL = 5;

    private WifiManager wifiManager;
    private WifiInfo connectionInfo;
    private WifiScanView scanView;
    private ScanHandler handler;

    /**
     * Status record that the view reads on each updateView; stages move from 1 to 2, except
     * security, which the handler ends at 2 or 3.
     */
    public WifiDetect detect;

    /**
     * A null fragment leaves every field null, so checks either return (no view) or report
     * scanError. A fragment without an activity still gets detect and handler but no wifiManager,
     * so the first check reports scanError.
     */
    public WifiSecurityScanner(WifiScanFragment fragment) {
        if (fragment != null) {
            Context context = fragment.getActivity();
            if (context != null) {
                // The manager is taken from the application context rather than from the activity
                // itself.
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            detect = new WifiDetect();
            // The no-argument Handler constructor binds to the current thread's looper, so the
            // scanner must be created on a looper thread, and every stage after the first runs on
            // that thread.
            handler = new ScanHandler(fragment, this);
        }
    }

    private void checkFishing() {
        if (scanView == null) {
            return;
        }
        if (wifiManager == null) {
            scanView.scanError();
            return;
        }
        // Connection info is read afresh at each stage, so a network change during the scan is
        // seen by the next check.
        connectionInfo = wifiManager.getConnectionInfo();

        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            scanView.scanError();
            return;
        }

        if (connectionInfo == null || detect == null) {
            scanView.scanError();
            return;
        }
        // 1 表示检测中，2 表示检测完成
        detect.detectFishing = 1;
        scanView.updateView(detect);
        Random random = new Random();
        // nextInt(1500) gives 0 to 1499; taking it modulo 1001 and adding 500 gives a delay of 500
        // to 1500 ms. For example, 300 gives 800 and 1200 gives 699, so delays from 500 to 998 are
        // twice as likely.
        int num = random.nextInt(1500) % (1501 - 500) + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_FISHING, num);
        }
    }

    private void checkSecurity() {
        if (scanView == null) {
            return;
        }
        if (wifiManager == null) {
            scanView.scanError();
            return;
        }
        connectionInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null || detect == null) {
            scanView.scanError();
            return;
        }
        String ssid = WifiScanner.getConnectedSsid(connectionInfo);
        // A null or empty SSID fails the stage before it is marked as running.
        if (TextUtils.isEmpty(ssid) || ssid == null) {
            scanView.scanError();
            return;
        }
        detect.detectSecurity = 1;
        scanView.updateView(detect);
        // A null list is replaced by an empty one, so no config is found and the stage finishes
        // with security type 0.
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        if (wifiConfigurations == null) {
            wifiConfigurations = Collections.emptyList();
        }
        boolean findWifiConfig = false;
        for (WifiConfiguration config : wifiConfigurations) {
            if (config == null) {
                continue;
            }
            String configSSID = WifiScanner.getSsid(config);
            // A config must first match the connection's network id; configs for other networks
            // are skipped.
            if (connectionInfo.getNetworkId() != config.networkId) {
                continue;
            }
            // When the connected SSID reads unknownWifiSSid, the id match alone selects the
            // config; otherwise the config's SSID must also equal the connected one. Either way,
            // the first match ends the loop.
            if ("unknownWifiSSid".equals(ssid)) {
                findWifiConfig = true;
                int securityType = WifiScanner.getSecurityType(config);
                Logger.d(TAG, "当前网络安全性：" + securityType);
                Random random = new Random();
                // Uses the same mapping on a smaller range: nextInt(500) modulo 301 plus 200 gives
                // 200 to 500 ms, so 450 gives 349.
                int num = random.nextInt(500) % (501 - 200) + 200;
                Message message = handler.obtainMessage();
                message.what = MSG_CHECK_SECURITY;
                message.arg1 = securityType;
                if (handler != null) {
                    handler.sendMessageDelayed(message, num);
                }
                break;
            } else if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(configSSID) && ssid.equals(configSSID)) {
                findWifiConfig = true;
                int securityType = WifiScanner.getSecurityType(config);
                Logger.d(TAG, "当前网络安全性：" + securityType);
                Random random = new Random();
                int num = random.nextInt(500) % (501 - 200) + 200;
                Message message = handler.obtainMessage();
                message.what = MSG_CHECK_SECURITY;
                message.arg1 = securityType;
                if (handler != null) {
                    handler.sendMessageDelayed(message, num);
                }
                break;
            }
        }
        // Without a matching config, the security type is posted as 0, which the handler treats
        // the same as a found type 0.
        if (!findWifiConfig) {
            Random random = new Random();
            int num = random.nextInt(500) % (501 - 200) + 200;
            Message message = handler.obtainMessage();
            message.what = MSG_CHECK_SECURITY;
            message.arg1 = 0;
            if (handler != null) {
                handler.sendMessageDelayed(message, num);
            }
        }
    }

    private void checkSsl() {
        if (scanView == null) {
            return;
        }
        if (wifiManager == null) {
            scanView.scanError();
            return;
        }
        connectionInfo = wifiManager.getConnectionInfo();

        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null || detect == null) {
            scanView.scanError();
            return;
        }
        detect.detectSSL = 1;
        scanView.updateView(detect);
        Random random = new Random();
        int num = random.nextInt(1500) % (1501 - 500) + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_SSL, num);
        }
    }

    private void checkArp() {
        if (scanView == null) {
            return;
        }
        if (wifiManager == null) {
            scanView.scanError();
            return;
        }
        connectionInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null || detect == null) {
            scanView.scanError();
            return;
        }
        detect.detectARP = 1;
        scanView.updateView(detect);
        Random random = new Random();
        int num = random.nextInt(1500) % (1501 - 500) + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_ARP, num);
        }
    }

    private void checkDns() {
        if (scanView == null) {
            return;
        }
        if (wifiManager == null) {
            scanView.scanError();
            return;
        }
        connectionInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null || detect == null) {
            scanView.scanError();
            return;
        }
        detect.detectDNS = 1;
        scanView.updateView(detect);
        Random random = new Random();
        int num = random.nextInt(1500) % (1501 - 500) + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_FAKE, num);
        }
    }

    /**
     * This is the public entry point of the chain. Each call starts its own chain of delayed
     * messages, so calls made during a scan run alongside it.
     */
    public void checkFake() {
        if (scanView == null) {
            return;
        }
        if (wifiManager == null) {
            scanView.scanError();
            return;
        }
        connectionInfo = wifiManager.getConnectionInfo();
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) || connectionInfo == null || detect == null) {
            scanView.scanError();
            return;
        }
        detect.detectFake = 1;
        scanView.updateView(detect);
        Random random = new Random();
        int num = random.nextInt(1500) % (1501 - 500) + 500;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_FAKE, num);
        }
    }

    public WifiScanView getScanView() {
        return scanView;
    }

    /**
     * Must be set before checkFake; replacing it during a scan makes later stages draw on the new
     * view.
     */
    public void setScanView(WifiScanView scanView) {
        this.scanView = scanView;
    }

    /**
     * Keeps the fragment and scanner behind weak references, so queued delayed messages do not
     * keep them alive. A message that arrives after the scanner is gone is dropped, and the final
     * completion call is skipped if the fragment is gone.
     */
    private static class ScanHandler extends Handler {

        private WeakReference<WifiScanFragment> fragmentRef;
        private WeakReference<WifiSecurityScanner> hostRef;

        ScanHandler(WifiScanFragment fragment, WifiSecurityScanner scanner) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.hostRef = new WeakReference<>(scanner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WifiSecurityScanner scanner = hostRef.get();
            if (msg == null || scanner == null) {
                return;
            }
            WifiDetect detect = scanner.detect;
            switch (msg.what) {
                case MSG_FAKE:
                    // A null detect ends the chain quietly, with neither scanError nor
                    // scanComplete.
                    if (detect != null) {
                        detect.detectDNS = 2;
                        if (scanner.getScanView() != null) {
                            scanner.getScanView().updateView(detect);
                        }
                        runCheckSecurity(scanner);
                    }
                    break;
                case MSG_CHECK_FAKE:
                    if (detect != null) {
                        detect.detectFake = 2;
                        if (scanner.getScanView() != null) {
                            scanner.getScanView().updateView(detect);
                        }
                        runCheckFishing(scanner);
                    }
                    break;
                case MSG_CHECK_FISHING:
                    if (detect != null) {
                        detect.detectFishing = 2;
                        if (scanner.getScanView() != null) {
                            scanner.getScanView().updateView(detect);
                        }
                        runCheckDns(scanner);
                    }
                    break;
                case MSG_CHECK_SECURITY:
                    if (detect != null) {
                        int securityType = msg.arg1;
                        // 安全类型为 0 或 1 时记为 3，其余记为 2
                        if (securityType != 0 && securityType != 1) {
                            detect.detectSecurity = 2;
                        } else {
                            detect.detectSecurity = 3;
                        }
                        if (scanner.getScanView() != null) {
                            scanner.getScanView().updateView(detect);
                        }
                        runCheckArp(scanner);
                    }
                    break;
                case MSG_CHECK_ARP:
                    if (detect != null) {
                        detect.detectARP = 2;
                        if (scanner.getScanView() != null) {
                            scanner.getScanView().updateView(detect);
                        }
                        runCheckSsl(scanner);
                    }
                    break;
                case MSG_CHECK_SSL:
                    if (detect != null) {
                        detect.detectSSL = 2;
                        if (scanner.getScanView() != null) {
                            scanner.getScanView().updateView(detect);
                        }
                        // This is the last stage, and only here is the fragment told that the scan
                        // is complete.
                        if (fragmentRef != null) {
                            WifiScanFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.scanComplete();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These wrappers let the handler start the next stage, and each check re-validates its own
     * preconditions.
     */
    static void runCheckSecurity(WifiSecurityScanner scanner) {
        scanner.checkSecurity();
    }

    static void runCheckSsl(WifiSecurityScanner scanner) {
        scanner.checkSsl();
    }

    static void runCheckDns(WifiSecurityScanner scanner) {
        scanner.checkDns();
    }

    static void runCheckFishing(WifiSecurityScanner scanner) {
        scanner.checkFishing();
    }

    static void runCheckArp(WifiSecurityScanner scanner) {
        scanner.checkArp();
    }
}
