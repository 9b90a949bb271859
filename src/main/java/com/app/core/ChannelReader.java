package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.leon.channel.common.V1SchemeUtil;

import java.io.File;

/**
 * The install channel written into the comment of the app's own APK.
 */
public class ChannelReader {

    public static String getChannelOrDefault(Context context, String defaultValue) {
        String channel = null;
        try {
            channel = V1SchemeUtil.readChannel(new File(context.getApplicationInfo().sourceDir));
        } catch (Exception ignore) {
        }
        return TextUtils.isEmpty(channel) ? defaultValue : channel.trim();
    }
}
