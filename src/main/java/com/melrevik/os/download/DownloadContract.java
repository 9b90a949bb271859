/*
 * Holds constants for download records: string keys, the paired integer flags for type, silence,
 * network, flag and option switches, and numeric status codes. getStatusName turns a status code
 * into a readable label and falls back to the number as text for codes it has no case for.
 * DownloadTask3 compares its task status against several of these codes.
 */
package com.melrevik.os.download;

import android.provider.BaseColumns;

public final class DownloadContract {


    /**
     * Has a private constructor and no instance members, so the class serves only as a namespace.
     */
    private DownloadContract() {

    }

    /**
     * Implementing BaseColumns adds the standard _ID and _COUNT column names to these constants.
     */
    public static final class DownloadColumns implements BaseColumns {

        public static final String SOURCE_FROM = "sourcefrom";

        /**
         * The integer values of these pairs are shared: TYPE_NORMAL, NOT_SILENT, NETWORK_ANY,
         * FLAG_NONE, OPTION_DISABLED and SWITCH_OFF are all 0, so a stored int is read only
         * against the pair its field belongs to.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_UPDATE = 1;

        public static final int NOT_SILENT = 0;
        public static final int SILENT = 1;

        /**
         * NETWORK_WIFI is 1 and NETWORK_ANY is 0.
         */
        public static final int NETWORK_WIFI = 1;
        public static final int NETWORK_ANY = 0;

        public static final String SERVER_MD5 = "serverMD5";

        public static final String PLATFORM = "platform";

        public static final int FLAG_NONE = 0;
        public static final int FLAG_SET = 1;

        /** APK签名校验失败时的标志 **/
        public static final String SIGNATURE_ERROR = "signatureError";

        public static final int OPTION_ENABLED = 1;
        public static final int OPTION_DISABLED = 0;
        public static final int SWITCH_OFF = 0;
        public static final int SWITCH_ON = 1;

        /**
         * The codes from 190 to 200 describe progress states. DownloadTask3.isPending treats 190,
         * or a status of 0, as startable.
         */
        public static final int STATUS_RUNNING = 192;

        public static final int STATUS_PENDING = 190;

        public static final int STATUS_PAUSED_BY_APP = 193;

        public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 198;

        public static final int STATUS_WAITING_FOR_NETWORK = 195;

        public static final int STATUS_WAITING_TO_RETRY = 194;

        public static final int STATUS_QUEUED_FOR_WIFI = 196;

        public static final int STATUS_WAITING_FOR_NETWORK_ERROR = 197;

        /**
         * SUCCESS (200) and the HTTP_ERROR codes 601 to 603 are the statuses for which
         * DownloadTask3.notifyProgressCallbacks hides the progress view.
         */
        public static final int STATUS_SUCCESS = 200;

        public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 199;

        /**
         * HTTP_ERROR_BASE is 600. The 601 to 603 codes are above it, and getStatusName has no
         * label for any of them.
         */
        public static final int HTTP_ERROR_BASE = 600;

        public static final int HTTP_ERROR_TOO_MANY = 602;

        public static final int HTTP_ERROR_LENGTH = 601;

        public static final int HTTP_ERROR_PRECONDITION = 603;

        public static final int STATUS_BAD_REQUEST = 400;

        public static final int STATUS_FILE_ERROR = 492;

        public static final int STATUS_LENGTH_REQUIRED = 411;

        /**
         * 403 and 404 have the same values as the standard HTTP status codes. getStatusName has no
         * case for them and returns "403" or "404".
         */
        public static final int HTTP_ERROR_FORBIDDEN = 403;

        public static final int HTTP_ERROR_NOT_FOUND_CODE = 404;

        public static final int STATUS_NOT_ACCEPTABLE = 406;

        public static final int STATUS_PRECONDITION_FAILED = 412;

        /**
         * ERROR_ALREADY_EXISTS has the same value, 488, as STATUS_ALREADY_EXISTS_ERROR. Only the
         * latter appears in the switch, because two case labels with one value would not compile.
         */
        public static final int STATUS_ALREADY_EXISTS_ERROR = 488;
        public static final int STATUS_CANNOT_RESUME = 489;
        public static final int ERROR_ALREADY_EXISTS = 488;

        /**
         * DownloadTask3.getStatusById returns 490 when no stored record exists, and
         * isPausedOrCanceled accepts either 490 or 193.
         */
        public static final int STATUS_CANCELED = 490;

        public static final int STATUS_UNKNOWN_ERROR = 491;

        public static final int STATUS_HTTP_EXCEPTION = 496;
        public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
        public static final int STATUS_UNHANDLED_REDIRECT = 493;
        public static final int STATUS_HTTP_DATA_ERROR = 495;
        public static final int STATUS_TOO_MANY_REDIRECTS = 497;
        public static final int STATUS_ERROR_EIGHTH = 499;

        /**
         * The 700 to 705 codes, along with 197, 498 and 499, have no label in getStatusName.
         */
        public static final int STATUS_ERROR_BASE = 700;
        public static final int STATUS_ERROR_NEXT = 701;
        public static final int STATUS_ERROR_THIRD = 702;
        public static final int STATUS_ERROR_FOURTH = 703;
        public static final int STATUS_ERROR_FIFTH = 704;
        /**
         * Unlike its neighbours, this constant is package-private.
         */
        static final int STATUS_ERROR_SIXTH = 705;
        /**
         * STATUS_ERROR_SEVENTH is 498 and lies outside the 700 range of the other numbered errors.
         */
        public static final int STATUS_ERROR_SEVENTH = 498;

        private DownloadColumns() {

        }

        // 根据状态码返回文字描述
        public static String getStatusName(int statusCode) {
            // Unknown codes return their decimal text. For example, 600 gives "600" and 700 gives
            // "700".
            switch (statusCode) {
                case STATUS_PENDING:
                    return "PENDING";
                case STATUS_RUNNING:
                    return "RUNNING";
                case STATUS_PAUSED_BY_APP:
                    return "PAUSED_BY_APP";
                case STATUS_WAITING_TO_RETRY:
                    return "WAITING_TO_RETRY";
                case STATUS_WAITING_FOR_NETWORK:
                    return "WAITING_FOR_NETWORK";
                case STATUS_QUEUED_FOR_WIFI:
                    return "QUEUED_FOR_WIFI";
                case STATUS_INSUFFICIENT_SPACE_ERROR:
                    return "INSUFFICIENT_SPACE_ERROR";
                case STATUS_DEVICE_NOT_FOUND_ERROR:
                    return "DEVICE_NOT_FOUND_ERROR";
                case STATUS_SUCCESS:
                    return "SUCCESS";
                case STATUS_BAD_REQUEST:
                    return "BAD_REQUEST";
                case STATUS_NOT_ACCEPTABLE:
                    return "NOT_ACCEPTABLE";
                case STATUS_LENGTH_REQUIRED:
                    return "LENGTH_REQUIRED";
                case STATUS_PRECONDITION_FAILED:
                    return "PRECONDITION_FAILED";
                case STATUS_CANCELED:
                    return "CANCELED";
                case STATUS_FILE_ERROR:
                    return "FILE_ERROR";
                case STATUS_UNHANDLED_REDIRECT:
                    return "UNHANDLED_REDIRECT";
                case STATUS_UNHANDLED_HTTP_CODE:
                    return "UNHANDLED_HTTP_CODE";
                case STATUS_HTTP_DATA_ERROR:
                    return "HTTP_DATA_ERROR";
                case STATUS_HTTP_EXCEPTION:
                    return "HTTP_EXCEPTION";
                case STATUS_TOO_MANY_REDIRECTS:
                    return "TOO_MANY_REDIRECTS";
                case STATUS_ALREADY_EXISTS_ERROR:
                    return "FILE_ALREADY_EXISTS_ERROR";
                case STATUS_CANNOT_RESUME:
                    return "CANNOT_RESUME";
                case STATUS_UNKNOWN_ERROR:
                    return "UNKNOWN_ERROR";
                default:
                    return Integer.toString(statusCode);
            }
        }
    }
}
