package com.app.core;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

/**
 * JSON text of a log bean, written field by field by JsonSerializer (aliases and transient marks
 * respected).
 */
public final class EventSerializer {

    private EventSerializer() {
    }

    public static String serialize(IJsonAble bean) {
        return JsonSerializer.toJson(bean).toString();
    }

    public static String toJson(IJsonAble bean) {
        return serialize(bean);
    }
}
