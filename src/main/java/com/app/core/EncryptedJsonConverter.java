package com.app.core;

import com.google.gson.Gson;
import com.zenretec.library.http.Converter;
import com.zenretec.library.http.ResponseBody;
import com.zenretec.library.http.exception.ConvertException;
import com.zenretec.library.security.SecJob;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Parses a JSON response body into the requested type. While encryption is on, the server sends
 * the body encrypted (requests then carry no "Not" header) and it is decrypted with SecJob
 * first. Encryption is off by default, so requests ask for plain bodies ("Not: 1"); the debug
 * page switches it.
 */
public class EncryptedJsonConverter implements Converter {

    private static volatile boolean useEncryption = false;

    private final Gson gson;

    public EncryptedJsonConverter(Gson gson) {
        this.gson = gson == null ? new Gson() : gson;
    }

    public static boolean isUseEncryption() {
        return useEncryption;
    }

    public static void setUseEncryption(boolean use) {
        useEncryption = use;
    }

    @Override
    public Object convert(ResponseBody response, Type type) throws ConvertException {
        try {
            String text = response.string();
            if (useEncryption) {
                text = SecJob.decrypt(GlobalConfig.getContext(), text, SecJob.TYPE_ONE);
            }
            return gson.fromJson(text, type);
        } catch (IOException | RuntimeException e) {
            throw new ConvertException(e);
        }
    }
}
