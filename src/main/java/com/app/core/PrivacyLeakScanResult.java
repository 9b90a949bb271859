/*
 * Keeps one ScanStatus per privacy risk type, each given a label and an icon once in the
 * constructor, and shares those same objects through getRiskItems. Scan progress reaches the
 * entries only through syncDataWhenTaskCompleted. reset leaves the clearing to each entry's own
 * reset.
 */
package com.app.core;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Five fixed risk items, each built with a code from 100 to 500. Each is marked scan-finished by
 * a task id one higher than its code.
 */
public class PrivacyLeakScanResult implements IScanResult<ScanStatus> {
    private ScanStatus inputRisk;
    private ScanStatus phoneRisk;
    private ScanStatus cameraRisk;
    private ScanStatus locationRisk;
    private ScanStatus accountRisk;

    /**
     * The order entries are built in here is the order getRiskItems returns them in, so a new
     * entry must be added in both places to show up.
     */
    public PrivacyLeakScanResult() {
        inputRisk = new ScanStatus(100);
        inputRisk.setLabel("输入法记录被获取风险");
        inputRisk.setIconRes(R.drawable.ic_leakage_input);
        phoneRisk = new ScanStatus(200);
        phoneRisk.setLabel("手机被监听风险");
        phoneRisk.setIconRes(R.drawable.ic_leakage_phoone);
        cameraRisk = new ScanStatus(300);
        cameraRisk.setLabel("摄像头被盗用风险");
        cameraRisk.setIconRes(R.drawable.ic_leakage_camera);
        locationRisk = new ScanStatus(400);
        locationRisk.setLabel("定位信息被恶意获取风险");
        locationRisk.setIconRes(R.drawable.ic_leakage_local);
        accountRisk = new ScanStatus(500);
        accountRisk.setLabel("个人账号泄漏风险");
        accountRisk.setIconRes(R.drawable.ic_leakage_account);
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public long getSize() {
        return 0;
    }

    /**
     * Builds a new list on every call, but its elements are the stored entries themselves. A
     * scan-finished flag set later through syncDataWhenTaskCompleted is therefore visible to
     * anyone holding an earlier list.
     */
    public List<ScanStatus> getRiskItems() {
        List<ScanStatus> scanStatusList = new ArrayList<>(5);
        scanStatusList.add(inputRisk);
        scanStatusList.add(phoneRisk);
        scanStatusList.add(cameraRisk);
        scanStatusList.add(locationRisk);
        scanStatusList.add(accountRisk);
        return scanStatusList;
    }

    @Override
    public void put(int key, List<ScanStatus> data) {

    }

    /**
     * None of these null checks can fail after construction, since the constructor sets all five
     * private fields and nothing here clears them. What each entry clears is decided by
     * ScanStatus.reset.
     */
    @Override
    public void reset() {
        if (inputRisk != null) {
            inputRisk.reset();
        }
        if (phoneRisk != null) {
            phoneRisk.reset();
        }
        if (cameraRisk != null) {
            cameraRisk.reset();
        }
        if (locationRisk != null) {
            locationRisk.reset();
        }
        if (accountRisk != null) {
            accountRisk.reset();
        }
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskId) {
        // Example: task 301 marks the camera item scan-finished. Unknown task ids are ignored, and
        // nothing here ever clears that mark.
        switch (taskId) {
            case 101:
                if (inputRisk != null) {
                    inputRisk.setScanFinished(true);
                }
                break;
            case 201:
                if (phoneRisk != null) {
                    phoneRisk.setScanFinished(true);
                }
                break;
            case 301:
                if (cameraRisk != null) {
                    cameraRisk.setScanFinished(true);
                }
                break;
            case 401:
                if (locationRisk != null) {
                    locationRisk.setScanFinished(true);
                }
                break;
            case 501:
                if (accountRisk != null) {
                    accountRisk.setScanFinished(true);
                }
                break;
        }
    }
}
