package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * The install channel written into the comment of the app's own APK.
 */
public class ChannelReader {

    public static String getChannelOrDefault(Context context, String defaultValue) {
        String channel = ExtraInfoReader.readZipComment(new File(context.getApplicationInfo().sourceDir));
        return TextUtils.isEmpty(channel) ? defaultValue : channel.trim();
    }
}
