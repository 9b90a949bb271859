/*
 * Builds an HTTP User-Agent string tagged with the app's package and version details.
 * buildUserAgentWithPackage first tries the WebView default agent, then the http.agent system
 * property, then a locally assembled Mozilla-style agent, and stops at the first non-empty one. It
 * appends the package, versionName and versionCode, then passes the whole string through
 * stripControlChars so only printable ASCII characters survive unchanged. All helpers are static
 * and keep no state.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

public class HashUtils {
    /**
     * Assembles the fallback agent from the OS release (or 1.0 when missing), a semicolon, the
     * lower-cased language with an optional -country, an optional model, and Build/ID. For
     * example, release 13, locale en_US, no model and ID ABC yield 13; en-us Build/ABC. That text
     * is placed inside the Android ( ) part of the Mozilla template, with Mobile inserted before
     * Safari.
     */
    private static String buildDefaultUserAgent() {
        StringBuilder sb = new StringBuilder();
        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version) && version.length() > 0) {
            sb.append(version);
        } else {
            sb.append("1.0");
        }
        sb.append("; ");
        Locale locale = Locale.getDefault();
        String language;
        if (locale != null) {
            language = locale.getLanguage();
            if (language != null) {
                sb.append(language.toLowerCase(locale));
                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    sb.append("-");
                    sb.append(country.toLowerCase(locale));
                }
            }
        } else {
            sb.append("");
        }
        if ("".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                sb.append("; ");
                sb.append(model);
            }
        }
        String id = Build.ID;
        if (!TextUtils.isEmpty(id)) {
            sb.append(" Build/");
            sb.append(id);
        }
        // Mozilla/5.0 (Linux; U; Android Version;language-country) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 Mobile Safari/533.1
        return String.format(Locale.getDefault(), "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                new Object[]{sb, "Mobile "});
    }

    /**
     * Returns null or empty input as is. Otherwise it walks each char and replaces any char at or
     * below 31 or at or above 127 (control chars, DEL and all non-ASCII) with the String.format
     * output of the given pattern; every other char is kept.
     */
    private static String stripControlChars(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        StringBuilder ret = new StringBuilder();
        int N = value.length();
        for (int i = 0; i < N; i++) {
            char c = value.charAt(i);
            if (c <= 31 || c >= 127) {
                ret.append(String.format(Locale.getDefault(), "", Integer.valueOf(c)));
            } else {
                ret.append(c);
            }
        }
        return ret.toString();
    }

    public static String buildUserAgentWithPackage(Context context, String packageName, String versionName, int versionCode) {
        String userAgent = getWebViewUserAgent(context);
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = getHttpAgentProperty();
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = buildDefaultUserAgent();
        }
        StringBuilder buffer = new StringBuilder();
        // When no agent was found or packageName is null, the buffer stays empty, so the caller
        // gets an empty string rather than null.
        if (!(TextUtils.isEmpty(userAgent) || packageName == null)) {
            buffer.append(userAgent);
            buffer.append(String.format(Locale.getDefault(), " package/%s versionName/%s versionCode/%d", new Object[]{packageName, versionName, Integer.valueOf(versionCode)}));
        }
        return stripControlChars(buffer.toString());
    }

    private static String getHttpAgentProperty() {
        String agent = null;
        try {
            agent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(agent)) {
                // Appends Mobile to the JVM property value, so X/1 becomes X/1 Mobile.
                agent = agent + " Mobile";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agent;
    }

    @SuppressLint({"ObsoleteSdkInt"})
    private static String getWebViewUserAgent(Context context) {
        String strUserAgent = null;
        try {
            // Any exception from WebSettings is printed and swallowed, which leaves null so the
            // caller falls through to the next source.
            strUserAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strUserAgent;
    }
}
