package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * IPrefAccessor on one SharedPreferences file. Lists are kept as a JSON array, IJsonAble objects as their
 * JSON (field aliases respected).
 */
public class SharedPrefAccessor implements IPrefAccessor {

    private final SharedPreferences prefs;

    public SharedPrefAccessor(Context context, String name) {
        this.prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public IPrefAccessor putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public IPrefAccessor putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public IPrefAccessor putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public IPrefAccessor putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public IPrefAccessor remove(String key) {
        prefs.edit().remove(key).apply();
        return this;
    }

    @Override
    public List<String> getStrList(String key) {
        List<String> list = new ArrayList<>();
        String text = prefs.getString(key, null);
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            Logger2.getLogger("SharedPrefAccessor").e(e, "getStrList %s", key);
        }
        return list;
    }

    @Override
    public IPrefAccessor putStrList(String key, List<String> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return putString(key, array.toString());
    }

    @Override
    public <T extends IJsonAble> T getJsonAbleObject(String key, Class<T> cls) {
        String text = prefs.getString(key, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JsonUnpacker.unpackFromJson(new JSONObject(text), cls);
        } catch (Exception e) {
            Logger2.getLogger("SharedPrefAccessor").e(e, "getJsonAbleObject %s", key);
            return null;
        }
    }

    @Override
    public <T extends IJsonAble> IPrefAccessor putJsonAbleObject(String key, T value) {
        if (value == null) {
            return remove(key);
        }
        return putString(key, JsonSerializer.toJson(value).toString());
    }

    @Override
    public void apply() {
    }
}
