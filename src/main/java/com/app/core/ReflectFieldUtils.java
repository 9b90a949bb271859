package com.app.core;

import android.text.TextUtils;

import com.zenretec.library.util.reflect.ReflectIllegalArgumentsException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Java字段反射工具类
 * 提供字段查找、访问控制、值读取/写入等功能，支持公共/私有字段操作
 * 内部使用缓存优化字段查找性能
 *
 * @see Field
 * @see ReflectChecks
 */
public class ReflectFieldUtils {
    /**
     * 字段对象缓存映射表
     * <p>Key格式：Class.toString() + "#" + 字段名（强制访问查找另加 "#force"）</p>
     * <p>Value：找到的Field对象（未找到时存储null）</p>
     */
    private static Map<String, Field> fieldCache = new HashMap<String, Field>();

    /**
     * 读取静态字段值（强制访问私有字段）
     * <p>同步查找类字段（包括父类和接口字段），使用缓存加速查找</p>
     *
     * @param clazz     目标类
     * @param fieldName 字段名
     * @return 字段值（静态字段值）
     * @throws IllegalAccessException           字段不可访问（需确保权限允许）
     * @throws ReflectIllegalArgumentsException 参数校验异常（字段为null/不存在）
     */
    public static Object readStaticField(Class<?> clazz, String fieldName)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        // 通过反射工具类查找字段（同步）
        Field field = findFieldCached(clazz, fieldName, true);
        // 校验字段存在性
        ReflectChecks.checkArgument(field != null, "Cannot locate field '%s' on %s", fieldName, clazz);
        // 读取静态字段值（强制设置可访问）
        return readStaticFieldValue(field, true);
    }

    /**
     * 在指定类中查找已声明的字段（不包含继承字段）
     * <p>支持强制设置字段可访问（访问私有字段时需要）</p>
     *
     * @param clazz            目标类（不可为null）
     * @param fieldName        字段名（不可空/空白）
     * @param forceAccessible  是否强制设置字段可访问
     * @return 找到的Field对象（未找到返回null）
     * @throws ReflectIllegalArgumentsException 参数校验异常
     */
    public static Field findDeclaredField(Class<?> clazz, String fieldName, boolean forceAccessible)
            throws ReflectIllegalArgumentsException {
        // 参数非空校验
        ReflectChecks.checkArgument(clazz != null, "The class must not be null");
        ReflectChecks.checkArgument(!TextUtils.isEmpty(fieldName), "The field name must not be blank/empty");

        try {
            // 通过反射获取声明的字段（不包含继承字段）
            Field field = clazz.getDeclaredField(fieldName);

            // 非公共字段处理
            if (!MethodMatchUtils.isPublicNonSynthetic(field)) {
                // 不允许强制访问时返回null
                if (!forceAccessible) {
                    return null;
                }
                // 设置字段可访问
                field.setAccessible(true);
            }
            // With forceAccessible true, the field is returned already accessible, so
            // setFieldValue writes without forcing again.
            return field;
        } catch (NoSuchFieldException e) {
            // Swallow intentionally — null result signals not found
        }

        return null;
    }

    /**
     * 查找字段（包括父类和接口中的字段）
     * <p>带缓存机制的字段查找（推荐使用此方法）</p>
     *
     * @param clazz       目标类
     * @param fieldName   字段名
     * @return 可访问的Field对象
     * @throws ReflectIllegalArgumentsException 参数校验异常
     */
    public static Field findField(Class<?> clazz, String fieldName)
            throws ReflectIllegalArgumentsException {
        // Searches superclasses and then interfaces, and always forces accessibility.
        return findFieldCached(clazz, fieldName, true);
    }

    /**
     * 带缓存的字段查找方法
     * <p>查找流程：缓存 → 父类声明字段 → 接口字段</p>
     *
     * @param clazz           目标类
     * @param fieldName       字段名
     * @param forceAccessible 是否强制可访问
     * @return 找到的Field对象（未找到返回null）
     */
    private static Field findFieldCached(Class<?> clazz, String fieldName, boolean forceAccessible)
            throws ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(clazz != null, "The class must not be null");
        ReflectChecks.checkArgument(!TextUtils.isEmpty(fieldName), "The field name must not be blank/empty");

        // 生成缓存键（类名 + 字段名 + 是否强制访问）
        String cacheKey = buildCacheKey(clazz, fieldName) + (forceAccessible ? "#force" : "");
        Field field = null;

        // 缓存查找（线程安全）
        synchronized (fieldCache) {
            // Only map reads and writes hold the lock. Two threads may both miss and both search,
            // and the later put stores an equal Field.
            field = fieldCache.get(cacheKey);
        }
        // 缓存命中
        if (field != null) {
            // A cached null looks the same as no entry, so a recorded miss is searched again on
            // every call.
            if (forceAccessible && !field.isAccessible()) {
                field.setAccessible(true);
            }
            // The key includes forceAccessible, so forcing and non-forcing lookups are cached
            // apart.
            return field;
        }

        // 沿父类链查找字段
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            // The search walks from clazz upward and the nearest declaring class wins, so a
            // subclass field shadows a same-named superclass field.
            try {
                field = current.getDeclaredField(fieldName);

                // 非公共字段处理
                if (!Modifier.isPublic(field.getModifiers())) {
                    if (!forceAccessible) {
                        // Without forcing, a non-public match is skipped and the search moves on
                        // to the superclass, which may yield a public field of the same name.
                        continue;
                    }
                    field.setAccessible(true);
                }

                // 写入缓存并返回
                synchronized (fieldCache) {
                    fieldCache.put(cacheKey, field);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // Continue traversal to parent class
            }
        }

        // 接口字段查找（仅公共字段）
        Field foundField = null;
        // This is reached only when no class in the chain gave a usable field. getField finds
        // public fields only.
        for (Class<?> interfaceClass : ReflectUtils2.getAllInterfaces(clazz)) {
            try {
                Field interfaceField = interfaceClass.getField(fieldName);
                // A second interface holding the same field name throws instead of one being
                // picked.
                ReflectChecks.checkArgument(foundField == null,
                        "Reference to field %s is ambiguous relative to %s; a matching field exists on two or more implemented interfaces.",
                        fieldName, clazz);
                foundField = interfaceField;
            } catch (NoSuchFieldException e) {
                // Continue to check other interfaces
            }
        }

        // 缓存查找结果（包括未找到的null）
        synchronized (fieldCache) {
            // Interface results, null included, are cached here. Class-chain hits were cached
            // above.
            fieldCache.put(cacheKey, foundField);
        }
        return foundField;
    }

    /**
     * 构建字段缓存键
     * <p>格式：Class.toString() + # + 字段名</p>
     *
     * @param clazz     目标类
     * @param fieldName 字段名
     * @return 缓存键字符串
     */
    private static String buildCacheKey(Class<?> clazz, String fieldName) {
        // For example, String and "value" give "class java.lang.String#value". Interfaces give
        // keys starting with "interface ".
        return clazz.toString() + "#" + fieldName;
    }

    /**
     * 获取指定对象的字段值
     * <p>支持强制访问私有字段（当forceAccessible为true时）</p>
     *
     * @param target          目标对象
     * @param fieldName       字段名
     * @param forceAccessible 是否强制可访问
     * @return 字段值
     */
    public static Object getFieldValue(Object target, String fieldName, boolean forceAccessible)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(target != null, "target object must not be null");
        Class<?> clazz = target.getClass();
        Field field = findFieldCached(clazz, fieldName, forceAccessible);
        ReflectChecks.checkArgument(field != null, "Cannot locate field %s on %s", fieldName, clazz);
        return readFieldValue(field, target, forceAccessible);
    }

    /**
     * 获取可访问属性值（强制读取私有字段）
     *
     * @param target   目标对象
     * @param fieldName 字段名
     * @return 字段值
     */
    public static Object getFieldValueAccessible(Object target, String fieldName)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(target != null, "target object must not be null");
        Class<?> clazz = target.getClass();
        Field field = findFieldCached(clazz, fieldName, true);
        ReflectChecks.checkArgument(field != null, "Cannot locate field %s on %s", fieldName, clazz);
        // The lookup already forced accessibility, so the read does not force again.
        return readFieldValue(field, target, false);
    }

    /**
     * 直接读取字段值（强制设置可访问）
     * <p>等同于readFieldValue(field, target, true)</p>
     *
     * @param field  字段对象（不可为null）
     * @param target 目标对象（实例字段）或类对象（静态字段）
     * @return 字段值
     */
    public static Object readField(Field field, Object target)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        return readFieldValue(field, target, true);
    }

    /**
     * 读取字段值核心方法
     *
     * @param field           字段对象
     * @param target          目标对象（实例字段）或null（静态字段）
     * @param forceAccessible 是否强制设置可访问
     * @return 字段值
     */
    public static Object readFieldValue(Field field, Object target, boolean forceAccessible)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(field != null, "The field must not be null");

        // 可访问性处理
        if (forceAccessible && !field.isAccessible()) {
            field.setAccessible(true);
        } else {
            MethodMatchUtils.makeAccessible(field);
        }

        // 读取字段值（静态字段target为null，实例字段target为对象实例）
        return field.get(target);
    }

    /**
     * 读取静态字段值（专用方法）
     *
     * @param field           字段对象（必须为静态字段）
     * @param forceAccessible 是否强制可访问
     * @return 静态字段值
     */
    public static Object readStaticFieldValue(Field field, boolean forceAccessible)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        // A non-static field is rejected here instead of failing inside Field.get with a null
        // target.
        ReflectChecks.checkArgument(field != null, "The field must not be null");
        // 验证字段为静态
        ReflectChecks.checkArgument(Modifier.isStatic(field.getModifiers()),
                "The field '%s' is not static", field.getName());
        return readFieldValue(field, null, // 静态字段target为null
                forceAccessible);
    }

    /**
     * 设置对象字段值（非强制可访问，可能失败）
     *
     * @param target     目标对象
     * @param fieldName  字段名
     * @param fieldValue 字段值
     */
    public static void setFieldValue(Object target, String fieldName, Object fieldValue)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(target != null, "target object must not be null");
        Class<?> clazz = target.getClass();
        // Only fields declared on the runtime class itself are found, with no caching, so
        // inherited fields fail the check below.
        Field field = findDeclaredField(clazz, fieldName, true); // 强制可访问
        ReflectChecks.checkArgument(field != null,
                "Cannot locate declared field %s.%s",
                clazz.getName(), fieldName);
        writeField(field, target, fieldValue, false); // 不强制再次设置可访问
    }

    /**
     * 强制可访问地设置对象字段值
     *
     * @param target     目标对象
     * @param fieldName  字段名
     * @param fieldValue 字段值
     */
    public static void forceSetFieldValue(Object target, String fieldName, Object fieldValue)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        setFieldValueWithAccess(target, fieldName, fieldValue, true);
    }

    /**
     * 直接写入字段值（强制可访问）
     *
     * @param field      字段对象（不可为null）
     * @param target     目标对象（实例字段）或null（静态字段）
     * @param fieldValue 字段值
     */
    public static void setField(Field field, Object target, Object fieldValue)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        writeField(field, target, fieldValue, true); // 强制可访问
    }

    /**
     * 带可访问控制的字段值设置核心方法
     *
     * @param target           目标对象
     * @param fieldName        字段名
     * @param fieldValue       字段值
     * @param forceAccessible  是否强制可访问
     */
    public static void setFieldValueWithAccess(Object target, String fieldName,
                                               Object fieldValue, boolean forceAccessible)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(target != null, "target object must not be null");
        Class<?> clazz = target.getClass();
        // Unlike setFieldValue, this also searches superclasses and interfaces, and the lookup
        // forces accessibility whatever forceAccessible says.
        Field field = findFieldCached(clazz, fieldName, true);
        ReflectChecks.checkArgument(field != null,
                "Cannot locate declared field %s.%s",
                clazz.getName(), fieldName);
        writeField(field, target, fieldValue, forceAccessible);
    }

    /**
     * 写入字段值核心方法
     *
     * @param field           字段对象
     * @param target          目标对象（实例字段）或null（静态字段）
     * @param fieldValue      字段值
     * @param forceAccessible 是否强制可访问
     */
    public static void writeField(Field field, Object target, Object fieldValue,
                                  boolean forceAccessible)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(field != null, "The field must not be null");
        // 可访问性处理
        if (forceAccessible && !field.isAccessible()) {
            field.setAccessible(true);
        } else {
            MethodMatchUtils.makeAccessible(field);
        }
        // For a static final field, Field.set throws IllegalAccessException even when the field is
        // accessible.
        field.set(target, fieldValue);
    }

    /**
     * 设置静态字段值（强制可访问）
     *
     * @param clazz      目标类
     * @param fieldName  字段名
     * @param fieldValue 字段值
     */
    public static void setStaticField(Class<?> clazz, String fieldName, Object fieldValue)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        Field field = findFieldCached(clazz, fieldName, true);
        ReflectChecks.checkArgument(field != null,
                "Cannot locate field %s on %s",
                fieldName, clazz);
        // The lookup can return an interface field, which is static final and so cannot be
        // written.
        setStaticFieldValue(field, fieldValue, true);
    }

    /**
     * 设置静态字段值核心方法
     *
     * @param field           静态字段对象
     * @param fieldValue      字段值
     * @param forceAccessible 是否强制可访问
     */
    public static void setStaticFieldValue(Field field, Object fieldValue,
                                           boolean forceAccessible)
            throws IllegalAccessException, ReflectIllegalArgumentsException {
        ReflectChecks.checkArgument(field != null, "The field must not be null");
        // 验证字段为静态
        ReflectChecks.checkArgument(Modifier.isStatic(field.getModifiers()),
                "The field %s.%s is not static",
                field.getDeclaringClass().getName(),
                field.getName());
        writeField(field, null, // 静态字段target为null
                fieldValue, forceAccessible);
    }
}
