/*
 * Reflection helpers that find a method by name and parameter types across a class hierarchy, make
 * it accessible and invoke it on an instance or statically. findMethod tries an exact declared
 * match first, then scans each class up the superclass chain for a method with a matching name and
 * assignable parameters. It prefers a same-signature declaration from an interface or superclass
 * when MethodMatchUtils ranks it closer. The invoke methods pass empty-normalized arguments to
 * findMethod and turn a null result into NoSuchMethodException.
 */
package com.app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
            MethodMatchUtils.makeAccessible(method);
            return method;
        } catch (NoSuchMethodException ignored) {
        }

        // Stops at the first class that yields any candidate, so a match in a subclass hides one
        // further up.
        for (Class<?> searchType = clazz; searchType != null; searchType = searchType.getSuperclass()) {
            Method[] declaredMethods = searchType.getDeclaredMethods();
            for (Method declaredMethod : declaredMethods) {
                if (declaredMethod.getName().equals(methodName) && MethodMatchUtils.isParamsAssignable(parameterTypes, declaredMethod.getParameterTypes(), true)) {
                    // Prefer the inherited declaration when it is the closer match
                    method = findInheritedMethod(declaredMethod);
                    // A negative distance means the inherited declaration matches the requested
                    // types more closely; it is taken and the scan of this class ends.
                    if (method != null && MethodMatchUtils.compareMatchDistance(method.getParameterTypes(), declaredMethod.getParameterTypes(), parameterTypes) < 0) {
                        break;
                    }
                    // Otherwise the class's own candidate is kept, and a later candidate in the
                    // same class replaces an earlier one.
                    method = declaredMethod;
                }
            }

            if (method != null) {
                break;
            }
        }

        if (method != null) {
            MethodMatchUtils.makeAccessible(method);
        }

        return method;
    }

    private static Method findInheritedMethod(Method method) {
        Class<?> declaringClass = method.getDeclaringClass();
        String methodName = method.getName();
        Class<?>[] parameterTypes = method.getParameterTypes();
        Method m = findMethodInInterfaces(declaringClass, methodName, parameterTypes);
        if (m == null) {
            m = findMethodInSuperclasses(declaringClass, methodName, parameterTypes);
        }

        return m;
    }

    /**
     * Depth-first through each interface and its superinterfaces, then moves to the superclass and
     * repeats; the first exact declared match wins.
     */
    private static Method findMethodInInterfaces(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        while (true) {
            if (clazz != null) {
                Class<?>[] interfaces = clazz.getInterfaces();
                Class<?>[] candidates = interfaces;
                int count = interfaces.length;

                for (int i = 0; i < count; ++i) {
                    Class<?> interfaceClazz = candidates[i];

                    try {
                        return interfaceClazz.getDeclaredMethod(methodName, parameterTypes);
                    } catch (NoSuchMethodException ignored) {
                    }

                    Method method = findMethodInInterfaces(interfaceClazz, methodName, parameterTypes);
                    if (method != null) {
                        return method;
                    }
                }

                clazz = clazz.getSuperclass();
                continue;
            }

            return null;
        }
    }

    /**
     * Starts at the superclass, so the class's own declaration is never returned here.
     */
    private static Method findMethodInSuperclasses(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Class<?> searchType = clazz.getSuperclass();
        while (true) {
            if (searchType == null) {
                return null;
            }

            try {
                return searchType.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }

            searchType = searchType.getSuperclass();
        }
    }

    /**
     * 根据方法名与参数调用指定对象方法
     *
     * @param object     调用方法所属对象
     * @param methodName 要调用的方法名
     * @param args       执行调用方法时需要的参数
     * @param paramTypes 执行的调用方法包含的参数类型
     * @return 执行调用方法的返回值
     */
    public static Object invokeMethod(Object object, String methodName, Object[] args, Class<?>[] paramTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        paramTypes = ReflectUtils2.nonEmptyClasses(paramTypes);
        args = ReflectUtils2.nonEmptyArgs(args);
        Method method = findMethod(object.getClass(), methodName, paramTypes);
        if (method == null) {
            throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: " + object.getClass().getName());
        } else {
            method.setAccessible(true);
            return method.invoke(object, args);
        }
    }

    /**
     * 不使用参数类型，根据参数列表来自动调用指定对象方法
     *
     * @param object     调用方法所属对象
     * @param methodName 要调用的方法名
     * @param args       执行调用方法时需要的参数
     * @return 执行调用方法的返回值
     * @see #invokeMethod(Object, String, Object[], Class[])
     */
    public static Object invokeMethodWithArgs(Object object, String methodName, Object... args) throws InvocationTargetException,
            IllegalAccessException, NoSuchMethodException {
        args = ReflectUtils2.nonEmptyArgs(args);
        // Parameter types come from the runtime classes of the arguments, so the match depends on
        // MethodMatchUtils accepting those classes against the declared types.
        return invokeMethod(object, methodName, args, ReflectUtils2.classesOf(args));
    }

    /**
     * @see #invokeMethodWithArgs(Object, String, Object...)
     */
    public static Object invokeStaticWithArgs(Class clazz, String methodName, Object... args) throws InvocationTargetException,
            IllegalAccessException, NoSuchMethodException {
        args = ReflectUtils2.nonEmptyArgs(args);
        return invokeStaticMethod(clazz, methodName, args, ReflectUtils2.classesOf(args));
    }

    /**
     * @see #invokeMethod(Object, String, Object[], Class[])
     */
    public static Object invokeStaticMethod(Class clazz, String methodName, Object[] args, Class<?>[] paramTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        paramTypes = ReflectUtils2.nonEmptyClasses(paramTypes);
        args = ReflectUtils2.nonEmptyArgs(args);
        Method method = findMethod(clazz, methodName, paramTypes);
        if (method == null) {
            throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: " + clazz.getName());
        } else {
            method.setAccessible(true);
            // invoke with a null target works only for static methods; an instance method throws
            // NullPointerException here.
            return method.invoke(null, args);
        }
    }
}
