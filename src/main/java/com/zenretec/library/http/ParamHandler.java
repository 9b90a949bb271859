/*
 * Each subclass takes one kind of service method argument and writes it into the matching field or
 * collection of a request builder, so a request is assembled by applying one handler per argument.
 */
package com.zenretec.library.http;

import java.util.Map;

/**
 * Applies a service method argument to a request builder.
 */
abstract class ParamHandler<T> {
    abstract void apply(Request2.Builder builder, T value);

    static final class ParamsHandler extends ParamHandler<Map<String, String>> {
        @Override
        void apply(Request2.Builder builder, Map<String, String> value) {
            // Each entry goes through addParam, so entries with an empty key or a null value are
            // dropped and File values become uploads.
            builder.addParams(value);
        }

    }

    static final class NamedParamHandler<T> extends ParamHandler<T> {
        private String name;

        public NamedParamHandler(String name) {
            this.name = name;
        }

        @Override
        void apply(Request2.Builder builder, T value) {
            // A null argument adds nothing, so an optional named param can be left out.
            if (value != null) {
                builder.addParam(name, value);
            }
        }

    }

    static class ConverterHandler extends ParamHandler<Converter> {
        public ConverterHandler() {
        }

        @Override
        void apply(Request2.Builder builder, Converter value) {
            builder.setConverter(value);
        }
    }

    static class TagHandler extends ParamHandler<String> {
        @Override
        void apply(Request2.Builder builder, String value) {
            builder.setTag(value);
        }
    }

    static class PageIndexHandler extends ParamHandler<Integer> {
        @Override
        void apply(Request2.Builder builder, Integer value) {
            builder.setPageIndex(value);

        }
    }

    static class AbsoluteUrlHandler extends ParamHandler<Boolean> {
        @Override
        void apply(Request2.Builder builder, Boolean value) {
            // Null counts as false, and the value is stored as the builder's base-url flag.
            builder.setBaseUrlEnabled(value==null?false:value);
        }
    }

    static class HeadersHandler extends ParamHandler<Map<String, String>> {
        @Override
        void apply(Request2.Builder builder, Map<String, String> value) {
            builder.setHeaders(value);
        }
    }

    static class UrlHandler extends ParamHandler<String> {


        public UrlHandler() {
        }


        @Override
        void apply(Request2.Builder builder, String value) {
            builder.setUrl(value);
        }
    }

}
