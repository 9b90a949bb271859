/*
 * Reflection helpers for choosing among overloads. Wrapper and primitive tables support boxing.
 * isAssignable decides whether one argument type fits a parameter type, allowing primitive
 * widening. The distance functions score how close a fit is, and makeAccessible opens public
 * members of package-private classes.
 */
package com.app.core;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class MethodMatchUtils {

    private static final int ACCESS_TEST = Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE;
    private static final Class<?>[] PRIMITIVE_TYPES;
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;
    static {
        // Ordered as the widening chain that getPrimitiveDistance walks. boolean is left out.
        PRIMITIVE_TYPES = new Class<?>[]{byte.class, short.class, char.class, int.class,
                long.class, float.class, double.class};

        PRIMITIVE_TO_WRAPPER = new HashMap<>();
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(char.class, Character.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        PRIMITIVE_TO_WRAPPER.put(void.class, void.class);

        // Built by inverting the primitive table. The void-to-void pair is skipped, so toPrimitive
        // returns null for void, for any primitive and for any non-wrapper.
        WRAPPER_TO_PRIMITIVE = new HashMap<>();
        for (Map.Entry<Class<?>, Class<?>> entry : PRIMITIVE_TO_WRAPPER.entrySet()) {
            Class<?> primitiveClazz = entry.getKey();
            Class<?> wrapperClazz = entry.getValue();
            if (!primitiveClazz.equals(wrapperClazz)) {
                WRAPPER_TO_PRIMITIVE.put(wrapperClazz, primitiveClazz);
            }
        }
    }

    static Class<?> toPrimitive(Class<?> cls) {
        return WRAPPER_TO_PRIMITIVE.get(cls);
    }

    /**
     * Returns non-primitive types and null unchanged.
     */
    static Class<?> toWrapper(Class<?> cls){
        return cls != null && cls.isPrimitive()?PRIMITIVE_TO_WRAPPER.get(cls):cls;
    }

    static boolean isPublicNonSynthetic(Member member){
        return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
    }

    private static boolean isPackagePrivate(int modifier){
        // True when none of the public, protected or private bits is set.
        return (modifier& ACCESS_TEST)==0;
    }

    /**
     * 主要用来处理java中包装类型在JVM自动把参数类型映射到原始类型,然后再寻找方法
     */
    static boolean isParamsAssignable(Class<?>[] parameterTypes, Class<?>[] targetTypes, boolean autoBoxing) {
        // parameterTypes are the supplied argument types and targetTypes the declared ones. After
        // the ReflectUtils2 check, null arrays count as empty and every position must pass
        // isAssignable.
        boolean isCompatible = ReflectUtils2.argumentsMatch(parameterTypes, targetTypes);
        if (!isCompatible) {
            return false;
        }
        if(parameterTypes==null){
            parameterTypes= ReflectUtils2.EMPTY_CLASSES;
        }
        if(targetTypes==null){
            targetTypes= ReflectUtils2.EMPTY_CLASSES;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            if (!isAssignable(parameterTypes[i], targetTypes[i], autoBoxing)) {
                return false;
            }
        }
        return true;
    }

    //判断传入类型能否赋值给目标参数类型
    static boolean isAssignable(Class<?> sourceTypeCandidate, Class<?> targetParamType,boolean autoBoxing) {
        if (targetParamType == null) {
            //参数期望目标类型如果为空,判断失败
            return false;
        }
        if (sourceTypeCandidate == null) {
            //传入类型为空时,仅非原始类型的目标可以接受
            return !targetParamType.isPrimitive();
        }
        // With boxing, Integer against long first becomes int and then widens to long (true).
        // Without boxing, that pair falls through to isAssignableFrom and fails.
        if (autoBoxing) { //autoBoxing为true意味着sourceTypeCandidate可能是非包装或包装类进行自动转化的
            if (sourceTypeCandidate.isPrimitive() && !targetParamType.isPrimitive()) { //sourceTypeCandidate是原始类型的情况下
                sourceTypeCandidate = toWrapper(sourceTypeCandidate);
                if (sourceTypeCandidate == null) { //原始类型找不到对应的包装类
                    return false;
                }
            }
            if (targetParamType.isPrimitive() && !sourceTypeCandidate.isPrimitive()) { //sourceTypeCandidate是包装类型的情况下
                sourceTypeCandidate = toPrimitive(sourceTypeCandidate);
                if (sourceTypeCandidate == null) { //包装类找不到对应的原始类型
                    return false;
                }
            }
        }
        if (sourceTypeCandidate.equals(targetParamType)) {
            //两者参数类型相同
            return true;
        }
        if (sourceTypeCandidate.isPrimitive()) { //传入类型是原始类型
            // The widening rules below follow Java primitive widening. For example, byte reaches
            // short but not char, and char reaches int but not short.
            if (!targetParamType.isPrimitive()) {//期望类型不是原始类型
                return false;
            }
            //以下情况下，int->long->float->double是向上进行类型兼容的
            if (Integer.TYPE.equals(sourceTypeCandidate)) {
                return Long.TYPE.equals(targetParamType)
                        || Float.TYPE.equals(targetParamType)
                        || Double.TYPE.equals(targetParamType);
            }
            if (Long.TYPE.equals(sourceTypeCandidate)) {
                return Float.TYPE.equals(targetParamType)
                        || Double.TYPE.equals(targetParamType);
            }
            if (Boolean.TYPE.equals(sourceTypeCandidate)) {
                return false;
            }
            if (Double.TYPE.equals(sourceTypeCandidate)) {
                return false;
            }
            if(Float.TYPE.equals(sourceTypeCandidate)){
                return Double.TYPE.equals(targetParamType);
            }
            if (Character.TYPE.equals(sourceTypeCandidate)) {
                return Integer.TYPE.equals(targetParamType)
                        || Long.TYPE.equals(targetParamType)
                        || Float.TYPE.equals(targetParamType)
                        || Double.TYPE.equals(targetParamType);
            }
            if (Short.TYPE.equals(sourceTypeCandidate)) {
                return Integer.TYPE.equals(targetParamType)
                        || Long.TYPE.equals(targetParamType)
                        || Float.TYPE.equals(targetParamType)
                        || Double.TYPE.equals(targetParamType);
            }
            if (Byte.TYPE.equals(sourceTypeCandidate)) {
                return Short.TYPE.equals(targetParamType)
                        || Integer.TYPE.equals(targetParamType)
                        || Long.TYPE.equals(targetParamType)
                        || Float.TYPE.equals(targetParamType)
                        || Double.TYPE.equals(targetParamType);
            }
            return false;
        }
        return targetParamType.isAssignableFrom(sourceTypeCandidate);
    }

    /**
     * 获取两个参数列表的匹配距离
     */
    private static float getTotalDistance(Class<?>[] parameterTypes, Class<?>[] targetTypes) {
        float allDistance = 0.0f;
        // Gives 0 when there are no parameters or when targetTypes is shorter. Otherwise it sums
        // the distance of each position.
        if (parameterTypes == null || parameterTypes.length <= 0) {
            return allDistance;
        }
        if (targetTypes == null || targetTypes.length < parameterTypes.length) {
            return allDistance;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            Class<?> srcType = parameterTypes[i];
            Class<?> destType = targetTypes[i];
            allDistance += getInheritanceDistance(srcType, destType); //获取单个参数的匹配距离
        }
        return allDistance;
    }

    /**
     * 获取单个参数的匹配距离
     */
    private static float getInheritanceDistance(Class<?> srcType, Class<?> destType) {
        if(destType!=null&&destType.isPrimitive()){
            return getPrimitiveDistance(srcType,destType);
        }
        float distance = 0.0f;
        // Climbs the superclass chain from the source type. For example, ArrayList to AbstractList
        // is 1; ArrayList to List is 0.25 because List is an interface it fits; String to Integer
        // is 1 + 1 + 1.5 = 3.5.
        while(srcType != null && destType != null && !destType.equals(srcType)){ // 获取类的向上遍历直到Object为止
            if(destType.isInterface() && isAssignableWithBoxing(srcType, destType)){
                //目标为接口且可赋值时加0.25
                distance+=0.25f;
                break;
            }
            //每向上一级父类加1
            distance++;
            srcType = srcType.getSuperclass();
        }
        // Also true when the source was null from the start, which gives 1.5.
        if(srcType==null){
            //找不到对应的类+1.5f
            distance+=1.5f;
        }
        return distance;
    }

    static boolean isAssignableWithBoxing(Class<?> fromType, Class<?> toType){
        return isAssignable(fromType,toType,true);
    }

    /**
     * 获取原始类型的匹配距离
     */
    private static float getPrimitiveDistance(Class<?> srcType,Class<?> destType){
        float distance=0.0f;
        //传入的是包装类型时先转为原始类型
        if(srcType!=null&&!srcType.isPrimitive()){
            srcType=toPrimitive(srcType);
            distance+=0.1f;
        }
        for(int i=0;srcType!=destType&&i<PRIMITIVE_TYPES.length;i++){
            if(srcType==PRIMITIVE_TYPES[i]){ //该循环是只存在byte、short、char、int、long、float、double
                distance+=0.1f;
                if(i<PRIMITIVE_TYPES.length-1){
                    srcType=PRIMITIVE_TYPES[i+1];
                }
            }
        }
        return distance;
    }

    static int compareMatchDistance(Class<?>[] sourceTypes,Class<?>[] firstTypes,Class<?>[] secondTypes){
        // Scores secondTypes against sourceTypes and against firstTypes, and returns -1, 1 or 0 as
        // the first score is lower than, higher than or equal to the second.
        float firstDistance=getTotalDistance(secondTypes,sourceTypes);
        float secondDistance=getTotalDistance(secondTypes,firstTypes);
        return firstDistance<secondDistance?-1:(secondDistance<firstDistance?1:0);
    }

    /**
     * Returns false for null or for an object that is already accessible. The argument must be a
     * Field, Method or Constructor, since it is cast to Member. Only a public member of a
     * package-private class is opened; a SecurityException gives false.
     */
    static boolean makeAccessible(AccessibleObject accessibleObject){
        if(accessibleObject==null||accessibleObject.isAccessible()){
            return false;
        }
        Member member=(Member) accessibleObject;
        if(!accessibleObject.isAccessible()&&Modifier.isPublic(member.getModifiers())&&isPackagePrivate(member.getDeclaringClass().getModifiers())){
            try {
                accessibleObject.setAccessible(true);
                return true;
            } catch (SecurityException e) {
            }
            return false;
        }
        return false;
    }

}
