/*
 * Nested interfaces of string constants: one type key, three request-stage message keys, and an
 * empty position group.
 */
package com.zenretec.util.logservice;

public interface LogServiceConfig {

    interface TYPE {
        String API_GET_GLOBAL_CONFIG = "api_get_global_config";
    }

    interface MSG {
        String REQ_START = "req_start";
        String REQ_SUC = "req_suc";
        String REQ_FAIL = "req_fail";
    }

    interface POS {

    }
}
