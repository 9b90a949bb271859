package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.util.List;

/**
 * Body of the installed-apps log: each third-party app with the seconds and traffic since its last report.
 */
public class AppInfoMessage implements IJsonAble {

    @Log2345JsonAlias("apps")
    List<AppInfo2> apps;

    public static AppInfoMessage of(List<AppInfo2> apps) {
        AppInfoMessage message = new AppInfoMessage();
        message.apps = apps;
        return message;
    }

    public static class AppInfo2 implements IJsonAble {
        @Log2345JsonAlias("package")
        String packageName;
        @Log2345JsonAlias("label")
        String label;
        @Log2345JsonAlias("seconds")
        long seconds;
        @Log2345JsonAlias("traffic")
        long bytes;

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setSeconds(long seconds) {
            this.seconds = seconds;
        }

        public void setBytes(long bytes) {
            this.bytes = bytes;
        }
    }
}
