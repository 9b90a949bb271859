package com.zenretec.jsbridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Options of the H5 container, as a page or React Native passes them ({"config": {...}}): title
 * bar and its title, immersive status bar and its font and colour, extra request headers (a JSON
 * object text), common parameters on the url, the system long-press menu.
 */
public class WebConfig implements Parcelable {

    public boolean showTitleBar;
    public String title;
    public boolean autoTitle;
    public boolean immersiveStatusBar;
    public boolean statusBarFontDark;
    public String statusBarColor;
    public String header;
    public boolean appendCommonParams;
    public boolean forbidSysLongClick;

    public WebConfig() {
    }

    /**
     * Takes the options from a JSON object; null gives the defaults.
     */
    public WebConfig(JsonObject config) {
        if (config != null) {
            WebConfig parsed = new Gson().fromJson(config, WebConfig.class);
            showTitleBar = parsed.showTitleBar;
            title = parsed.title;
            autoTitle = parsed.autoTitle;
            immersiveStatusBar = parsed.immersiveStatusBar;
            statusBarFontDark = parsed.statusBarFontDark;
            statusBarColor = parsed.statusBarColor;
            header = parsed.header;
            appendCommonParams = parsed.appendCommonParams;
            forbidSysLongClick = parsed.forbidSysLongClick;
        }
    }

    protected WebConfig(Parcel in) {
        showTitleBar = in.readByte() != 0;
        title = in.readString();
        autoTitle = in.readByte() != 0;
        immersiveStatusBar = in.readByte() != 0;
        statusBarFontDark = in.readByte() != 0;
        statusBarColor = in.readString();
        header = in.readString();
        appendCommonParams = in.readByte() != 0;
        forbidSysLongClick = in.readByte() != 0;
    }

    public static boolean isImmersiveStatusBar(WebConfig config) {
        return config != null && config.immersiveStatusBar;
    }

    public static boolean isStatusBarFontDark(WebConfig config) {
        return config != null && config.statusBarFontDark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showTitleBar ? 1 : 0));
        dest.writeString(title);
        dest.writeByte((byte) (autoTitle ? 1 : 0));
        dest.writeByte((byte) (immersiveStatusBar ? 1 : 0));
        dest.writeByte((byte) (statusBarFontDark ? 1 : 0));
        dest.writeString(statusBarColor);
        dest.writeString(header);
        dest.writeByte((byte) (appendCommonParams ? 1 : 0));
        dest.writeByte((byte) (forbidSysLongClick ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WebConfig{showTitleBar=" + showTitleBar + ", title=" + title + ", immersiveStatusBar="
                + immersiveStatusBar + ", header=" + header + "}";
    }

    public static final Creator<WebConfig> CREATOR = new Creator<WebConfig>() {
        @Override
        public WebConfig createFromParcel(Parcel in) {
            return new WebConfig(in);
        }

        @Override
        public WebConfig[] newArray(int size) {
            return new WebConfig[size];
        }
    };
}
