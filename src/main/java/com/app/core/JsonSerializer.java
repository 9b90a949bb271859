/*
 * Turns an IJsonAble object into a JSONObject by reflecting over the fields declared on its
 * runtime class, so inherited fields are not written. toJson runs writeField on each field.
 * writeField reads the value, picks a serializer through findSerializer, skips the field when a
 * check fails, and stores the result under the field name or its alias. The List and Map
 * serializers pick element serializers from the field's generic type arguments, and
 * JsonAbleSerializer calls toJson again for nested objects.
 */
package com.app.core;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonTransient;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列化实体对象
 *
 */
class JsonSerializer extends JsonFieldUtils {

	private static final String TAG = "sj0";
	/**
	 * Keys are exact classes apart from IJsonAble, so a field declared as ArrayList or HashMap
	 * instead of List or Map finds no entry and is left out.
	 */
	private static final Map<Class, ValueSerializer> serializers = new HashMap<>();

	static {
		PassThroughSerializer passThroughSerializer = new PassThroughSerializer();
		ListSerializer listSerializer = new ListSerializer();
		JsonAbleSerializer jsonAbleSerializer = new JsonAbleSerializer();
		MapSerializer mapSerializer = new MapSerializer();

		serializers.put(Boolean.class, passThroughSerializer);
		serializers.put(Integer.class, passThroughSerializer);
		serializers.put(Float.class, passThroughSerializer);
		serializers.put(Double.class, passThroughSerializer);
		serializers.put(Long.class, passThroughSerializer);
		serializers.put(String.class, passThroughSerializer);
		serializers.put(JSONObject.class, passThroughSerializer);

		serializers.put(List.class, listSerializer);
		serializers.put(IJsonAble.class, jsonAbleSerializer);
		serializers.put(Map.class, mapSerializer);
	}

	private static void writeField(Object origin, Field filed, JSONObject jsonObject) {
		try {
			filed.setAccessible(true);

			String fieldName = filed.getName();
			Class fieldClassType = toWrapperType(filed.getType());

			Object value = filed.get(origin);

			// The lookup runs before the null check, so an unsupported type logs a warning even
			// when the value is null.
			ValueSerializer valueSerializer = findSerializer(fieldClassType);

			if (value == null) {
				return;
			}
			if (isSkippedField(filed)) {
				return;
			}
			if (valueSerializer == null) {
				return;
			}

			// 过滤手动注明的属性
			Log2345JsonTransient transientAnnotation = filed.getAnnotation(Log2345JsonTransient.class);
			if (transientAnnotation != null) {
				return;
			}

			// 获取别名
			Log2345JsonAlias aliasAnnotation = filed.getAnnotation(Log2345JsonAlias.class);
			// An alias replaces the field name; an empty alias makes the check below skip the
			// field.
			if (aliasAnnotation != null) {
				fieldName = aliasAnnotation.value();
			}

			// Element types come from the field's generic signature; without them the List and Map
			// serializers return null and the field is omitted.
			Class[] genericTypeArgs = getGenericTypeArguments(filed);
			Object jsonValue = valueSerializer.serialize(fieldClassType, value, genericTypeArgs);


			if (!TextUtils.isEmpty(fieldName) && jsonValue != null) {
				jsonObject.put(fieldName, jsonValue);
				putValue(jsonObject, fieldName, fieldClassType, jsonValue);
			}
		} catch (Exception e) {
			// Any reflection or JSON failure drops only this field; toJson keeps going with the
			// rest.
			Logger2.withTag(TAG).error(e, "write field error");
		}
	}

	private static boolean isSkippedField(Field filed) {
		String fieldName = filed.getName();

		boolean skip = false;

		// Static fields are not instance data, and a this$ field is the reference to the enclosing
		// instance rather than data of this object.
		skip = skip || Modifier.isStatic(filed.getModifiers());
		skip = skip || fieldName.startsWith("this$"); // 内部类

		return skip;
	}

	private static ValueSerializer findSerializer(Class fieldClassType) {
		if (fieldClassType == null) {
			return null;
		}

		// This is tested before the table lookup because the table holds only the interface key,
		// so every implementing class resolves to JsonAbleSerializer.
		if (IJsonAble.class.isAssignableFrom(fieldClassType)) {
			return serializers.get(IJsonAble.class);
		}

		ValueSerializer valueSerializer = serializers.get(fieldClassType);
		if (valueSerializer == null) {
			Logger2.withTag(TAG).warn("not support field class type: %s", fieldClassType.getName());
		}

		return valueSerializer;
	}

	static <T extends IJsonAble> JSONObject toJson(T origin) {
		if (origin == null) {
			return new JSONObject();
		}

			Class objClz = origin.getClass();
			Field[] fields = objClz.getDeclaredFields();

			JSONObject jsonObject = new JSONObject();

			if (fields == null || fields.length == 0) {
				return jsonObject;
			}

			for (Field f : fields) {
				writeField(origin, f, jsonObject);
			}

			return jsonObject;
	}

	private static abstract class ValueSerializer {
		abstract Object serialize(Class fieldClass, Object origin, Class[] genericTypeArgs)
				throws JSONException;
	}

	private static class PassThroughSerializer extends ValueSerializer {
		@Override
		Object serialize(Class fieldClass, Object origin, Class[] genericTypeArgs) {
			return origin;
		}
	}

	private static class ListSerializer extends ValueSerializer {
		@Override
		Object serialize(Class filedClass, Object origin, Class[] genericTypeArgs)
				throws JSONException {
			if (filedClass == null || origin == null
					|| genericTypeArgs == null || genericTypeArgs.length == 0) {
				return null;
			}

			JSONArray arr = new JSONArray();

			List curList = (List) origin;
			if (curList.size() == 0) {
				return arr;
			}

			// Only the first type argument is used, and items are serialized with null type
			// arguments, so a List of Lists or Maps gives null entries. For a List<String> holding
			// "a" and "b" the result is ["a","b"]; if the item type has no serializer, the array
			// comes back empty.
			Class itemClass = genericTypeArgs[0];
			ValueSerializer valueSerializer = findSerializer(itemClass);

			if (valueSerializer != null) {
				for (Object item : curList) {
					arr.put(valueSerializer.serialize(itemClass, item, null));
				}
			}

			return arr;
		}
	}

	private static class MapSerializer extends ValueSerializer {
		@Override
		Object serialize(Class filedClass, Object origin, Class[] genericTypeArgs)
				throws JSONException {
			if (filedClass == null || origin == null
					|| genericTypeArgs == null || genericTypeArgs.length < 2) {
				return null;
			}

			Map curMap = (Map) origin;
			JSONObject jsonMap = null;
			// Unlike an empty list, an empty map returns null, so the field is omitted instead of
			// written as {}.
			if (curMap.size() == 0) {
				return null;
			}

			Class keyClass = genericTypeArgs[0];
			Class valueClass = genericTypeArgs[1];

			ValueSerializer valueSerializer = findSerializer(valueClass);


			// Only String-keyed maps are converted; any other key type leaves jsonMap null and the
			// field is omitted. For a Map<String,Integer> holding a=1 the result is {"a":1}.
			if (keyClass == String.class && valueSerializer != null) {
				jsonMap = new JSONObject();
				Iterator<Map.Entry> iterator = curMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = iterator.next();
					Object key = entry.getKey();
					Object value = entry.getValue();

					putValue(jsonMap, String.valueOf(key), valueClass,
							valueSerializer.serialize(valueClass, value, null));
				}
			}

			return jsonMap;
		}
	}


	private static class JsonAbleSerializer extends ValueSerializer {
		@Override
		Object serialize(Class filedClass, Object origin, Class[] genericTypeArgs)
				 {
			return JsonSerializer.toJson((IJsonAble) origin);
		}
	}

}
