package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.env.cache.ICacheService;

/**
 * 基于Android SharedPreferences存储的缓存服务实现类
 * <p>
 * 实现{@link ICacheService}接口，使用SharedPreferences API将数据持久化到本地存储。
 *
 * <p>支持的数据类型：</p>
 * <ul>
 *   <li>String类型 - 字符串存储</li>
 *   <li>Boolean类型 - 布尔值存储</li>
 * </ul>
 */
public class SharedPrefsCacheService implements ICacheService {

    /**
     * SharedPreferences文件名
     * <p>
     * 生成的文件路径：/data/data/&lt;package&gt;/shared_prefs/&lt;PREF_NAME&gt;.xml
     * </p>
     */
    public final static String PREF_NAME = "env_pref";

    /**
     * SharedPreferences实例引用
     * <p>
     * 用于从持久化存储中读取数据。
     * </p>
     */
    public SharedPreferences preferences;

    /**
     * SharedPreferences.Editor实例引用
     * <p>
     * 用于向持久化存储中写入数据，修改需要通过commit或apply方法才能持久化到磁盘。
     * </p>
     */
    public SharedPreferences.Editor editor;

    /**
     * 异步应用SharedPreferences编辑器的修改
     *
     * @param editor 需要应用修改的Editor实例
     */
    private void applyEditor(final SharedPreferences.Editor editor) {
        if(editor == null) {
            return;
        }
        // apply() writes to disk in the background, and the new value can be read back right away.
        editor.apply();
    }

    /**
     * 初始化SharedPreferences缓存服务
     * <p>
     * 获取SharedPreferences和Editor实例，使用MODE_PRIVATE模式。
     * </p>
     *
     * @param context Android上下文，为null时不初始化
     * @return 当前服务实例，支持链式调用
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public SharedPrefsCacheService initialize(final Context context){
        // With a null context both fields stay null, so every get returns defValue and every save
        // is dropped.
        if(context != null) {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // One Editor is made here and is used again by every later save.
            editor = preferences.edit();
        }
        return this;
    }

    /**
     * 获取字符串类型的缓存值
     *
     * @param key 缓存项的键名
     * @param defValue 当键不存在时返回的默认值
     * @return 键对应的字符串值，如果键不存在则返回defValue
     */
    @Override
    public String get(final String key, final String defValue) {
        if(preferences != null) {
            // If a key was saved as a boolean, reading it with getString throws a
            // ClassCastException, so each key must keep a single type.
            return preferences.getString(key, defValue);
        }
        return defValue;
    }

    /**
     * 保存字符串类型的缓存值
     *
     * @param key 缓存项的键名
     * @param entity 要保存的字符串值
     */
    @Override
    public void save(final String key, final String entity) {
        // Before initialize succeeds, the value is discarded without notice.
        if(editor != null) {
            applyEditor(editor.putString(key, entity));
        }
    }

    /**
     * 获取布尔类型的缓存值
     *
     * @param key 缓存项的键名
     * @param defValue 当键不存在时返回的默认值
     * @return 键对应的布尔值，如果键不存在则返回defValue
     */
    @Override
    public boolean get(final String key, final boolean defValue) {
        if(preferences != null) {
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * 保存布尔类型的缓存值
     *
     * @param key 缓存项的键名
     * @param entity 要保存的布尔值
     */
    @Override
    public void save(final String key, final boolean entity) {
        if(editor != null) {
            applyEditor(editor.putBoolean(key, entity));
        }
    }
}
