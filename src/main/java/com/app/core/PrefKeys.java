/*
 * Collects the string keys under which preference values are stored, and builds per-function keys
 * by prefixing a name with "function_", so functionKey("scan") returns "function_scan"; a null
 * name gives "function_null" through string concatenation.
 */
package com.app.core;

public class PrefKeys {
    public static final String SDK_VERSION_KEY = "sp_sdk_version_key";
    public static final String FIRST_SHOW_KEY = "is_first_show";
    public static final String PRIVACY_AGREEMENT_KEY = "show_privacy_agreement_key";
    public static final String PERMISSION_GUIDE_KEY = "show_permission_guide_key";
    public static final String RESULT_AFTER_REQUEST_KEY = "show_result_after_request_key";
    public static final String PERMISSION_DIALOG_FIRST_SHOW_KEY = "permission_dialog_first_show_key";
    public static final String REQUEST_PERMISSION_COUNT_KEY = "request_permission_count_key";
    public static final String PERMISSION_DIALOG_SETTING_FIRST_SHOW_KEY = "permission_dialog_from_setting_first_show_key";
    public static final String NEED_RELOAD_DATA_KEY = "sp_need_reload_data";

    public PrefKeys() {
    }

    public static String functionKey(String functionName) {
        return "function_" + functionName;
    }
}
