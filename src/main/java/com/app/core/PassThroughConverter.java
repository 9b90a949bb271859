/*
 * Returns each response body unchanged and ignores the requested type, so callers get the raw
 * body.
 */
package com.app.core;

import com.zenretec.library.http.Converter;
import com.zenretec.library.http.ResponseBody;

import java.lang.reflect.Type;

public class PassThroughConverter implements Converter {

    @Override
    public ResponseBody convert(ResponseBody value, Type type) {
        return value;
    }
}
