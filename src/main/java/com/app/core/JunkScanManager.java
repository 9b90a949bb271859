/*
 * Coordinates four sub-scanners (picture, APK, WeChat and config) behind OperationHandler's put,
 * sync, reset and operationMethod entry points. Incoming event codes are translated into each
 * sub-scanner's own codes: 100 to 400 go to the config scanner as 200, 300, 400 and 700, 1500 to
 * 1900 go to the APK or picture scanner, and 500 to 1400 pass unchanged to the WeChat scanner. The
 * constructor attaches each sub-scanner's result object to the inherited scanResult, and reset
 * clears the sub-scanners before that aggregate.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.mode.JunkChild;

public class JunkScanManager extends OperationHandler<IScanData, DeepCleanResult> {
    /**
     * Each sub-scanner is created along with the manager and held for its whole life, so every
     * dispatch below reaches the same instance.
     */
    private final PicScanCollector picScanner = new PicScanCollector();
    private final ApkSortDataSync apkScanner = new ApkSortDataSync();

    private final WxSortDataPool wxScanner = new WxSortDataPool();

    private final JunkScanCollector configScanner = new JunkScanCollector();

    public JunkScanManager() {
        // scanResult is inherited from OperationHandler. The field initializers above have already
        // run at this point, so each sub-scanner exists when its result is attached. The APK
        // scanner fills the uninstall slot and the config scanner fills the cache slot.
        if (scanResult != null) {
            scanResult.setUninstallScanner(apkScanner.getScanResult());
            scanResult.setCacheScanner(configScanner.getScanResult());
            scanResult.setImageScanner(picScanner.getScanResult());
            scanResult.setWechatScanner(wxScanner.getScanResult());
        }
    }

    /**
     * The getters return the very instances the manager dispatches to, so anything a caller sets
     * on them affects later put and sync calls.
     */
    public ApkSortDataSync getApkScanner() {
        return apkScanner;
    }

    public JunkScanCollector getConfigScanner() {
        return configScanner;
    }

    public WxSortDataPool getWxScanner() {
        return wxScanner;
    }

    public PicScanCollector getPicScanner() {
        return picScanner;
    }

    @Override
    protected DeepCleanResult createResult() {
        return new DeepCleanResult();
    }

    @Override
    public Object operationMethod(String operate, Object... objects) {
        // A null or empty operation name returns null without touching any scanner.
        if (TextUtils.isEmpty(operate)) {
            return null;
        }
        switch (operate) {
            // Getter operations go to the config scanner, and its return value is passed back to
            // the caller.
            case "getUserApps":
            case "getDb":
            case "getSdPath":
            case "getOutSdPath":
            case "getTrustMode":
            case "getSolidKey":
                return configScanner != null ? configScanner.operationMethod(operate, objects) : null;
            // Setter operations also go to the config scanner, but their results are dropped and
            // the method returns null.
            case "setUserApps":
            case "setDb":
            case "setSdPath":
            case "setOutSdPath":
            case "setTrustMode":
            case "setScanPath":
            case "setSolidKey":
            case "ramSizeIn":
                if (configScanner != null) {
                    configScanner.operationMethod(operate, objects);
                }
                break;
            // Sort requests each go to one scanner and return null. An operation name not listed
            // here falls through the switch and also returns null.
            case "picSort":
                if (picScanner != null) {
                    picScanner.operationMethod(operate, objects);
                }
                break;
            // Picture queries return the picture scanner's answer, or null if that scanner is
            // absent.
            case "getFilterPics":
            case "getNoExtentFile":
                return picScanner != null ? picScanner.operationMethod(operate, objects) : null;
            case "apkSort":
                if (apkScanner != null) {
                    apkScanner.operationMethod(operate, objects);
                }
                break;
            case "wxSort":
                if (wxScanner != null) {
                    wxScanner.operationMethod(operate, objects);
                }
                break;
        }
        return null;
    }

    @Override
    public void put(IScanData data, int event) {
        // Codes are remapped here, not passed through, for the config, APK and picture scanners.
        // For example, event 400 reaches the config scanner as 700, and 1700 reaches the picture
        // scanner as 300. Events that are not listed are silently dropped.
        switch (event) {
            case 100:
                if (configScanner != null) {
                    configScanner.put(data, 200);
                }
                break;
            case 200:
                if (configScanner != null) {
                    configScanner.put(data, 300);
                }
                break;
            case 300:
                if (configScanner != null) {
                    configScanner.put(data, 400);
                }
                break;
            case 400:
                if (configScanner != null) {
                    configScanner.put(data, 700);
                }
                break;
            case 1500:
                // 1500 is routed by data type. JunkChild goes to the apk scanner, FileEntry to the
                // pic scanner, and any other type is ignored.
                if (data instanceof JunkChild) {
                    apkScanner.put(data, 200);
                } else if (data instanceof FileEntry) {
                    picScanner.put(data, 200);
                }
                break;
            // 1600 goes only to the APK scanner, which receives it as 400.
            case 1600:
                if (apkScanner != null) {
                    apkScanner.put(data, 400);
                }
                break;
            // 1700, 1800 and 1900 reach the picture scanner as 300, 400 and 500.
            case 1700:
                if (picScanner != null) {
                    picScanner.put(data, 300);
                }
                break;
            case 1800:
                if (picScanner != null) {
                    picScanner.put(data, 400);
                }
                break;
            case 1900:
                if (picScanner != null) {
                    picScanner.put(data, 500);
                }
                break;
            // Every event from 500 to 1400 keeps its code when passed to the WeChat scanner.
            case 500:
                if (wxScanner != null) {
                    wxScanner.put(data, 500);
                }
                break;
            case 600:
                if (wxScanner != null) {
                    wxScanner.put(data, 600);
                }
                break;
            case 700:
                if (wxScanner != null) {
                    wxScanner.put(data, 700);
                }
                break;
            case 800:
                if (wxScanner != null) {
                    wxScanner.put(data, 800);
                }
                break;
            case 900:
                if (wxScanner != null) {
                    wxScanner.put(data, 900);
                }
                break;
            case 1000:
                if (wxScanner != null) {
                    wxScanner.put(data, 1000);
                }
                break;
            case 1100:
                if (wxScanner != null) {
                    wxScanner.put(data, 1100);
                }
                break;
            case 1200:
                if (wxScanner != null) {
                    wxScanner.put(data, 1200);
                }
                break;
            case 1300:
                if (wxScanner != null) {
                    wxScanner.put(data, 1300);
                }
                break;
            case 1400:
                if (wxScanner != null) {
                    wxScanner.put(data, 1400);
                }
                break;
        }
    }

    @Override
    public void reset() {
        // The sub-scanners are reset first and the aggregate result last, so the result is cleared
        // after the parts it refers to.
        if (configScanner != null) {
            configScanner.reset();
        }

        if (wxScanner != null) {
            wxScanner.reset();
        }

        if (picScanner != null) {
            picScanner.reset();
        }

        if (apkScanner != null) {
            apkScanner.reset();
        }

        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public void sync(int event) {
        // Uses the same code mapping as put.
        switch (event) {
            case 100:
                if (configScanner != null) {
                    configScanner.sync(200);
                }
                break;
            case 200:
                if (configScanner != null) {
                    configScanner.sync(300);
                }
                break;
            case 300:
                if (configScanner != null) {
                    configScanner.sync(400);
                }
                break;
            case 400:
                if (configScanner != null) {
                    configScanner.sync(700);
                }
                break;
            // Without data to inspect, 1500 syncs both the APK scanner and the picture scanner
            // with code 200, where put picks just one of them by type.
            case 1500:
                if (apkScanner != null) {
                    apkScanner.sync(200);
                }
                if (picScanner != null) {
                    picScanner.sync(200);
                }
                break;
            case 1600:
                if (apkScanner != null) {
                    apkScanner.sync(400);
                }
                break;
            case 1700:
                if (picScanner != null) {
                    picScanner.sync(300);
                }
                break;
            case 1800:
                if (picScanner != null) {
                    picScanner.sync(400);
                }
                break;
            case 1900:
                if (picScanner != null) {
                    picScanner.sync(500);
                }
                break;
            case 500:
                if (wxScanner != null) {
                    wxScanner.sync(500);
                }
                break;
            case 600:
                if (wxScanner != null) {
                    wxScanner.sync(600);
                }
                break;
            case 700:
                if (wxScanner != null) {
                    wxScanner.sync(700);
                }
                break;
            case 800:
                if (wxScanner != null) {
                    wxScanner.sync(800);
                }
                break;
            case 900:
                if (wxScanner != null) {
                    wxScanner.sync(900);
                }
                break;
            case 1000:
                if (wxScanner != null) {
                    wxScanner.sync(1000);
                }
                break;
            case 1100:
                if (wxScanner != null) {
                    wxScanner.sync(1100);
                }
                break;
            case 1200:
                if (wxScanner != null) {
                    wxScanner.sync(1200);
                }
                break;
            case 1300:
                if (wxScanner != null) {
                    wxScanner.sync(1300);
                }
                break;
            // 1400 is the last WeChat code; any event not listed causes no sync at all.
            case 1400:
                if (wxScanner != null) {
                    wxScanner.sync(1400);
                }
                break;
        }
    }
}
