/*
 * Returns the JVM's http.agent system property and debug-logs it. The result is null when the
 * property is unset and an empty string if reading it throws.
 */
package com.app.core;

public class UserAgentUtils2 {
    private static final String TAG = "Log2345UserAgentUtils";

    public static String getUserAgent() {
        String agent = "";
        try {
            agent = System.getProperty("http.agent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.withTag(TAG).debug("getUserAgent: %s", agent);
        return agent;
    }
}
