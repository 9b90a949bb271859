package com.galdetix.bigdatalog.log2345.util.sp;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.util.List;

/**
 * Stored values of the log library, by key. Each put is written at once; apply() is there for callers
 * that chain it and writes nothing more.
 */
public interface IPrefAccessor {

    String getString(String key, String defValue);

    IPrefAccessor putString(String key, String value);

    long getLong(String key, long defValue);

    IPrefAccessor putLong(String key, long value);

    int getInt(String key, int defValue);

    IPrefAccessor putInt(String key, int value);

    boolean getBoolean(String key, boolean defValue);

    IPrefAccessor putBoolean(String key, boolean value);

    boolean contains(String key);

    IPrefAccessor remove(String key);

    List<String> getStrList(String key);

    IPrefAccessor putStrList(String key, List<String> values);

    <T extends IJsonAble> T getJsonAbleObject(String key, Class<T> cls);

    <T extends IJsonAble> IPrefAccessor putJsonAbleObject(String key, T value);

    void apply();
}
