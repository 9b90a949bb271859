package com.galdetix.bigdatalog.log2345.util.json;

/**
 * Marks a bean the log JSON serializer writes field by field (and the unpacker reads back).
 */
public interface IJsonAble {
}
