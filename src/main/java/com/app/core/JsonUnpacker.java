/*
 * Fills IJsonAble objects from org.json JSONObjects by reflection. unpackFromJson instantiates the
 * class and hands each declared field to parseField. parseField picks a key, which is the
 * Log2345JsonAlias value or else the field name, finds a ValueParser in PARSERS by the field's
 * class, and writes the parsed value only if it fits the field type. Scalars and JSONObject pass
 * through unchanged, List and Map fields are built entry by entry with the parser of their generic
 * argument, and IJsonAble fields recurse into unpackFromJson. Failures are logged and leave the
 * field at its default value.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonUnpacker extends JsonFieldUtils {

    private static final String TAG = "";

    private static abstract class ValueParser {

        /**
         * cls is the target class, and genericTypeArguments holds the field's type arguments, or
         * null when parsing list elements and map values.
         */
        abstract Object parse(Object value, Class cls, Class[] genericTypeArguments) throws JSONException;
    }

    // 是否跳过该Field的自动解析
    private static boolean shouldSkipField(Field field) {
        String fieldName = field.getName();
        boolean isStaticField = Modifier.isStatic(field.getModifiers());
        // 内部类中会出现一个Field，这不是我们定义的data class类中的成员变量，所以需要过滤
        boolean isInnerClassField = fieldName.startsWith("this$");
        // Static fields belong to the class rather than the instance, and this$ fields hold an
        // inner class's enclosing instance, so neither kind is filled from JSON.
        return isStaticField || isInnerClassField;
    }

    /**
     * The static block below fills this map, so this declaration must stay above that block,
     * because static initializers run in textual order.
     */
    private static final Map<Class, ValueParser> PARSERS = new HashMap<Class, ValueParser>();

    /**
     * Lookup is by exact class, except that any IJsonAble subtype is routed to the IJsonAble
     * entry. A field declared as ArrayList or HashMap rather than List or Map therefore finds no
     * parser and is skipped.
     */
    private static ValueParser getParser(Class cls) {
        if (null == cls) {
            return null;
        }

        if (IJsonAble.class.isAssignableFrom(cls)) {
            return PARSERS.get(IJsonAble.class);
        }

        ValueParser parser = PARSERS.get(cls);
        if (null == parser) {
            LogFactory.getLogger(TAG).e("not support field class type: %s", cls.getName());
        }
        return parser;
    }

    // class value cannot be null
    // meantime field value must be allow with List/Map/JsonAble
    static <T extends IJsonAble> T unpackFromJson(JSONObject jsonObject, Class<T> clazz) {
        try {
            // newInstance needs an accessible no-argument constructor. If it fails, or anything
            // else throws outside parseField, the error is logged and null is returned.
            T object = clazz.newInstance();
            // getDeclaredFields lists only this class's own fields, so fields inherited from a
            // superclass are never filled.
            for (Field field : clazz.getDeclaredFields()) {
                parseField(object, field, jsonObject);
            }
            return object;
        } catch (Exception e) {
            LogFactory.getLogger(TAG).e(e, "unpackFromStr error， class=%s, jsonObject=%s", clazz.getName(), jsonObject);
        }
        return null;
    }

    private static void parseField(Object object, Field field, JSONObject jsonObject) {
        try {
            field.setAccessible(true);
            String fieldName = field.getName();
            // PARSERS holds only reference classes such as Integer and Boolean, so the lookup uses
            // the type returned by JsonFieldUtils.toWrapperType.
            Class fieldCls = JsonFieldUtils.toWrapperType(field.getType());
            ValueParser parser = getParser(fieldCls);
            // 如果定义了JsonAlias注解，使用JsonAlias作为Key来取值
            Log2345JsonAlias jsonAlias = field.getAnnotation(Log2345JsonAlias.class);
            String key = jsonAlias != null ? jsonAlias.value() : fieldName;

            // A missing key leaves the field untouched rather than clearing it, so values set by
            // field initializers or the constructor survive.
            if (shouldSkipField(field) || fieldCls == null || parser == null || !jsonObject.has(key)) {
                return;
            }

            Object value = parser.parse(JsonFieldUtils.getValue(jsonObject, key, fieldCls), fieldCls, JsonFieldUtils.getGenericTypeArguments(field));
            // A List field accepts the ArrayList built by ListValueParser. A null result from a
            // failed parse, or a value of the wrong type, is logged, and the field keeps its
            // default.
            if (value == null || !fieldCls.isAssignableFrom(value.getClass())) {
                LogFactory.getLogger(TAG).e("field parse error, fieldName=%s, fieldCls=%s, valueCls=%s", fieldName,
                        fieldCls.getName(), (value != null ? value.getClass().getName() : "null"));
                return;
            }

            field.set(object, value);
        } catch (Exception e) {
            LogFactory.getLogger(TAG).e(e, "write field fail");
        }
    }

    static {
        // Each parser keeps no state, so one instance of each is shared by every entry that maps
        // to it.
        PassThroughParser passThroughParser = new PassThroughParser();
        ListValueParser listValueParser = new ListValueParser();
        ObjectValueParser objectValueParser = new ObjectValueParser();
        MapValueParser mapValueParser = new MapValueParser();

        PARSERS.put(Boolean.class, passThroughParser);
        PARSERS.put(Integer.class, passThroughParser);
        PARSERS.put(Double.class, passThroughParser);
        PARSERS.put(Long.class, passThroughParser);
        PARSERS.put(String.class, passThroughParser);
        PARSERS.put(Float.class, passThroughParser);
        PARSERS.put(JSONObject.class, passThroughParser);

        PARSERS.put(List.class, listValueParser);
        PARSERS.put(IJsonAble.class, objectValueParser);
        PARSERS.put(Map.class, mapValueParser);
    }

    private static class PassThroughParser extends ValueParser {

        @Override
        Object parse(Object value, Class cls, Class[] args) {
            return value;
        }
    }

    private static class ListValueParser extends ValueParser {

        @Override
        Object parse(Object value, Class cls, Class[] genericTypeArguments) throws JSONException {
            // A raw List with no type argument, or a value that is not a JSONArray, yields null,
            // which parseField then rejects.
            if (null == genericTypeArguments || genericTypeArguments.length == 0 || !(value instanceof JSONArray)) {
                return null;
            }

            Class paramCls = genericTypeArguments[0];
            List result = new ArrayList();
            // Elements are parsed with null type arguments, so for a List<List<X>> field each
            // inner list comes out as a null element.
            ValueParser valueParser = getParser(paramCls);
            JSONArray valueJsonArray = (JSONArray) value;
            for (int i = 0; i < valueJsonArray.length(); i++) {
                // 数组内部类型不支持泛型，所以genericTypeArguments为null
                result.add(valueParser.parse(valueJsonArray.get(i), paramCls, null));
            }
            return result;
        }
    }

    private static class ObjectValueParser extends ValueParser {

        @Override
        Object parse(Object value, Class cls, Class[] args) {
            // A value that is not a JSON object throws ClassCastException, which parseField
            // catches and logs; a failed nested unpack returns null, which parseField also
            // rejects.
            return unpackFromJson((JSONObject) value, cls);
        }
    }

    /**
     * 支持HashMap的序列化，KEY仅支持String，VALUE支持IJsonAble/JSON支持的类型/泛型
     */
    @SuppressWarnings("rawtypes")
    private static class MapValueParser extends ValueParser {

        @Override
        Object parse(Object value, Class cls, Class[] genericTypeArguments) throws JSONException {
            // Both type arguments and a JSONObject value are required; otherwise null is returned.
            if (null == genericTypeArguments || genericTypeArguments.length < 2 || !(value instanceof JSONObject)) {
                return null;
            }

            Map resultMap = new HashMap();

            Class keyCls = genericTypeArguments[0];
            Class valueCls = genericTypeArguments[1];

            ValueParser valueParser = getParser(valueCls);

            // Only String keys are accepted, matching JSON object keys. A value type with no
            // parser rejects the whole map, not just one entry.
            if (keyCls != String.class || valueParser == null) {
                LogFactory.getLogger(TAG).e("not support param class type, key=%s,value=%s", keyCls.getName(), valueCls.getName());
                return null;
            }

            JSONObject jsonObject = (JSONObject) value;
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                String k = keyIterator.next();
                // Each value is fetched with JsonFieldUtils.getValue for the value class and
                // parsed without type arguments, so a Map<String, List<X>> gets null values. The
                // result is a HashMap, so the JSON key order is not kept.
                resultMap.put(k, valueParser.parse(JsonFieldUtils.getValue(jsonObject, k, valueCls), valueCls, null));
            }

            return resultMap;
        }
    }

}
