package com.app.core;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

/**
 * Base of the log request and header beans; they are sent as the JSON of their own fields.
 */
public abstract class BaseEntity implements IJsonAble {

    @Override
    public String toString() {
        return getClass().getSimpleName() + EventSerializer.serialize(this);
    }
}
