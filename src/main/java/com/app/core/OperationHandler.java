package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.List;

/**
 * A data factory that also keeps the scan settings handed to it by name through operationMethod
 * ("setDb", "setUserApps", "setSdPath", "setOutSdPath", "setTrustMode", "setSolidKey") and gives
 * them back to the scan tasks through the matching "get" names.
 */
public abstract class OperationHandler<T extends IScanData, W extends IScanResult<T>> extends BaseDataFactory<T, W> {
    protected Object db;
    protected Object userApps;
    protected String sdPath;
    protected String outSdPath;
    protected String solidKey;
    /**
     * The trust (ignore) list set by "setTrustMode".
     */
    protected List<FileEntry> trustList;

    protected abstract W createResult();

    @Override
    protected W createScanResult() {
        return createResult();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object operationMethod(String operation, Object... args) {
        if (operation == null) {
            return null;
        }
        Object arg = args != null && args.length > 0 ? args[0] : null;
        switch (operation) {
            case "setDb":
                db = arg;
                break;
            case "getDb":
                return db;
            case "setUserApps":
                userApps = arg;
                break;
            case "getUserApps":
                return userApps;
            case "setSdPath":
                sdPath = arg instanceof String ? (String) arg : null;
                break;
            case "getSdPath":
                return sdPath;
            case "setOutSdPath":
                outSdPath = arg instanceof String ? (String) arg : null;
                break;
            case "getOutSdPath":
                return outSdPath;
            case "setSolidKey":
                solidKey = arg instanceof String ? (String) arg : null;
                break;
            case "getSolidKey":
                return solidKey;
            case "setTrustMode":
                trustList = arg instanceof List ? (List<FileEntry>) arg : null;
                break;
            case "getTrustMode":
                return trustList;
        }
        return null;
    }
}
