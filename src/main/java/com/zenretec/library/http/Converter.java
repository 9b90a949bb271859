package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import java.lang.reflect.Type;

/**
 * Turns a response body into the type a service method asks for.
 */
public interface Converter {

    <T> T convert(ResponseBody response, Type type) throws ConvertException;
}
