/*
 * Holds shared Charset constants for UTF-8 and the three UTF-16 variants, each looked up once by
 * name when the class loads.
 */
package com.app.core;

import java.nio.charset.Charset;

public class Charsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset UTF_16 = Charset.forName("UTF-16");
    public static final Charset UTF_16BE = Charset.forName("UTF-16BE");
    public static final Charset UTF_16LE = Charset.forName("UTF-16LE");
}
