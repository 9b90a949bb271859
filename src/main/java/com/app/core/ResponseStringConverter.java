/*
 * Converts an HTTP response body into its full text and ignores the requested type. An IOException
 * while reading is rethrown as ConvertException.
 */
package com.app.core;

import com.zenretec.library.http.Converter;
import com.zenretec.library.http.ResponseBody;
import com.zenretec.library.http.exception.ConvertException;

import java.io.IOException;
import java.lang.reflect.Type;

public class ResponseStringConverter implements Converter {
    @Override
    public String convert(ResponseBody response, Type type) throws ConvertException {
        try {
            return response.string();
        } catch (IOException e) {
            throw new ConvertException(e);
        }
    }
}
