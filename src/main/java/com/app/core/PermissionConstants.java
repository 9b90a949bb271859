/*
 * Holds Android permission names as string constants, groups them into related arrays in
 * PermissionGroups, and answers whether a name is a location permission. Some group arrays repeat
 * the permission strings as literals while others reference the constants, so both places must
 * carry the same text. isLocationPermission ignores case and returns false for null, because
 * equalsIgnoreCase returns false for a null argument.
 */
package com.app.core;

/**
 * 权限常量定义
 */
public final class PermissionConstants {

    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    public static final String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    /**
     * Together with ACCESS_COARSE_LOCATION, this forms locationPermissions, and these two are the
     * only names isLocationPermission accepts.
     */
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    /**
     * CALL_PHONE, READ_CALL_LOG, WRITE_CALL_LOG, ADD_VOICEMAIL, USE_SIP and PROCESS_OUTGOING_CALLS
     * make up phoneCallPermissions by reference.
     */
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    /**
     * Unlike the other names, this one lies in the com.android.voicemail namespace rather than
     * android.permission.
     */
    public static final String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public static final String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    public static final String USE_SIP = "android.permission.USE_SIP";
    public static final String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    /**
     * SEND_SMS, RECEIVE_SMS, READ_SMS, RECEIVE_WAP_PUSH and RECEIVE_MMS are repeated as literals
     * in smsPermissions.
     */
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";
    public static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    /**
     * This and READ_EXTERNAL_STORAGE form storagePermissions, where the array lists them as
     * literals with read first.
     */
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    public static final String READ_SMS = "android.permission.READ_SMS";
    public static final String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * 权限组常量，包含各种权限的分组
     */
    public static final class PermissionGroups {
        /**
         * 日历权限组
         */
        public static final String[] calendarPermissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
        /**
         * 相机权限组
         */
        public static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
        /**
         * 联系人权限组
         */
        public static final String[] contactPermissions = new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"};
        /**
         * 定位权限组
         */
        public static final String[] locationPermissions = new String[]{
                ACCESS_FINE_LOCATION,
                ACCESS_COARSE_LOCATION
        };
        /**
         * 麦克风权限组
         */
        public static final String[] microphonePermissions = new String[]{"android.permission.RECORD_AUDIO"};
        /**
         * 电话状态权限组
         */
        public static final String[] phoneStatePermissions = new String[]{"android.permission.READ_PHONE_STATE"};
        /**
         * 电话通话权限组
         */
        public static final String[] phoneCallPermissions = new String[]{
                CALL_PHONE,
                READ_CALL_LOG,
                WRITE_CALL_LOG,
                ADD_VOICEMAIL,
                USE_SIP,
                PROCESS_OUTGOING_CALLS
        };
        /**
         * 传感器权限组
         */
        public static final String[] sensorPermissions = new String[]{"android.permission.BODY_SENSORS"};
        /**
         * 短信权限组
         */
        public static final String[] smsPermissions = new String[]{"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"};
        /**
         * 存储权限组
         */
        public static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * 判断传入的权限是否是定位
     *
     * @param permission 权限
     * @return true：属于，false：不属于
     */
    public static boolean isLocationPermission(String permission) {
        // Matches only the fine and coarse location names, ignoring case:
        // "ANDROID.PERMISSION.CAMERA" and null both give false, while an upper-case fine location
        // name gives true.
        return ACCESS_FINE_LOCATION.equalsIgnoreCase(permission) || ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission);
    }
}
