/*
 * Holds two string constants: one public, one visible only within the package.
 */
package com.app.core;

public class AppChannelConfig {

    public static final String CHANNEL_ID = "zhushou_xqlm_zbdh";
    static final String NEW_APP_PACKAGE = "newapppackge";

}
