/*
 * Keeps key/value pairs in a java.util.Properties file at the root of external storage, so any
 * code reading that path sees them. getProperty loads the whole file on each call and looks up one
 * key; putProperty loads the file, changes one key and rewrites the whole file. Both give up
 * quietly when the context is null, the key or value is missing, or StorageDirUtils reports
 * external storage not ready: reads return defaultValue and writes do nothing.
 */
package com.app.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

public class PropLogStore {
    public static final String PROP_LOG_UID = "prop_log_uid";
    public static final String PROP_LOG_UUID = "prop_log_uuid";
    public static final String PROP_LOG_IMEI = "prop_log_imei";
    public static final String PROP_LOG_MAC = "prop_log_mac";
    private static final String LOG_FILE_NAME = ".log2345_sys_prop";
    private static File getPropFile() {
        return new File(Environment.getExternalStorageDirectory(), LOG_FILE_NAME);
    }
    public static String getProperty(final Context context, final String key, final String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (!StorageDirUtils.isExternalStorageReady(context)) {
            return defaultValue;
        }
        FileReader fileReader = null;

        Properties propMap = new Properties();

        File propFile = getPropFile();
        if (!propFile.exists()) {
            return defaultValue;
        }
        try {
             fileReader = new FileReader(propFile);
             // A load that throws is only printed; the lookup below then runs on whatever was
             // parsed, falling back to defaultValue.
             propMap.load(fileReader);
             fileReader.close();
        } catch (Exception e) {
             e.printStackTrace();
        } finally {
            // Covers the path where load throws before the explicit close.
            IoUtils2.closeQuietly(fileReader);
        }
        return propMap.getProperty(key, defaultValue);
    }

    public static void putProperty(final Context context, final String key, final String value, boolean override) {
        if (context == null || StringUtils2.isAnyEmpty(key, value)) {
            return;
        }
        if (!StorageDirUtils.isExternalStorageReady(context)) {
            return;
        }
        FileReader fileReader = null;

        Properties propMap = new Properties();

        File propFile = getPropFile();
        if (propFile != null) {
                try {
                    if (propFile.exists()) {
                        fileReader = new FileReader(propFile);
                        propMap.load(fileReader);
                        fileReader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils2.closeQuietly(fileReader);
                }

            String valueStored = propMap.getProperty(key, "");
            // With override false, an existing non-empty value wins: a stored "abc" plus
            // putPropertyIfAbsent(..., "xyz") leaves "abc" and writes nothing.
            if (!TextUtils.isEmpty(valueStored) && !override) {
                return;
            }
            propMap.setProperty(key, value);
            FileWriter fileWriter = null;

                try {
                    if (propFile.exists() || propFile.createNewFile()) {
                        fileWriter = new FileWriter(propFile);
                        // store replaces the file with the whole map, so keys loaded above are
                        // kept; if loading failed partway, only what was parsed plus the new key
                        // is written.
                        propMap.store(fileWriter, null);
                        fileWriter.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils2.closeQuietly(fileWriter);
                }
            }
        }

    public static void putPropertyIfAbsent(final Context context, final String key, final String value) {
        putProperty(context, key, value, false);
    }
}
