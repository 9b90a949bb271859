package com.app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * JSON 工具类
 * 特点：
 * 1. 使用单例管理 Gson 实例
 * 2. 安全的类型转换
 * 3. 完善的空值检查
 * 4. 异常处理
 */
public final class JsonUtils {

    /**
     * Gson 实例单例（延迟加载）
     */
    public static final class GsonHolder {
        /**
         * All methods share one Gson instance, created when GsonHolder is first used. Gson
         * instances may be shared across threads.
         */
        static final Gson gson = new Gson();
    }

    /**
     * 将对象转换为 JSON 字符串
     *
     * @param object 要转换的对象
     * @return JSON 字符串，如果对象为 null 或转换失败返回空字符串
     */
    public static String toJson(Object object) {
        // A null object becomes "" rather than the JSON text null, which is the same result as a
        // failed conversion.
        if (object == null) {
            return "";
        }
        try {
            return GsonHolder.gson.toJson(object);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 将 JSON 字符串转换为实体类对象
     *
     * @param json  JSON 字符串
     * @param clazz 目标类型
     * @param <T>   泛型类型
     * @return 转换后的对象，如果 JSON 为 null、空字符串或转换失败返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Null and "" both return null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Only JsonSyntaxException is caught here; other exceptions from Gson reach the caller.
        try {
            return GsonHolder.gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将 JSON 字符串转换为指定类型对象
     *
     * @param json 待转换 JSON 字符串
     * @param type 指定类型
     * @param <T>  范型类型
     * @return 指定的类型对象，如果 JSON 为 null、空字符串或转换失败返回 null
     */
    public static <T> T fromJsonType(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonHolder.gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将 JSON 字符串转换为 Map
     *
     * @param json JSON 字符串
     * @param <T>  Map 的值类型
     * @return Map 对象，如果 JSON 为 null、空字符串或转换失败返回 null
     */
    public static <T> Map<String, T> fromJsonMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // T is erased at runtime, so values are read with Gson's untyped defaults, such as
            // Double for numbers, and not as T.
            return GsonHolder.gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        } catch (Exception e) {
            // Unlike the other methods, this catches any Exception and returns null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将 JSON 字符串转换为 List
     *
     * @param json        JSON 字符串
     * @param elementType List 元素的类型
     * @param <T>         List 的元素类型
     * @return List 对象，如果 JSON 为 null、空字符串或转换失败返回 null
     */
    public static <T> List<T> fromJsonList(String json, Class<T> elementType) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // ListType carries List<elementType> at runtime, which a TypeToken written with T
            // could not.
            ListType<T> type = new ListType<>(elementType);
            return GsonHolder.gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ParameterizedType 实现类，用于在运行时表示 List&lt;T&gt; 类型
     *
     * @param <T> 元素类型
     */
    private static class ListType<T> implements ParameterizedType {

        Class<T> elementType;

        public ListType(Class<T> elementType) {
            this.elementType = elementType;
        }

        @NotNull
        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getOwnerType() {
            // List is a top-level type, so it has no owner.
            return null;
        }

        @NotNull
        @Override
        public Type getRawType() {
            // Gson chooses its collection adapter from this raw type.
            return List.class;
        }
    }
}
