package com.zenretec.library.http;

import com.google.gson.internal.$Gson$Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * One method of a service interface, read once from its annotations: the url (GET/POST value or a
 * URL argument), how the request is sent, the Call class to create and the type its body is parsed
 * into, and what each argument sets on the request.
 */
final class ServiceMethod {

    private final String url;
    private final boolean get;
    private final boolean external;
    private final int mode;
    private final Class<?> responseClass;
    private final Type responseType;
    private final ParamHandler<Object>[] paramHandlers;

    private ServiceMethod(Builder builder) {
        url = builder.url;
        get = builder.get;
        external = builder.external;
        mode = builder.mode;
        responseClass = builder.responseClass;
        responseType = builder.responseType;
        paramHandlers = builder.paramHandlers;
    }

    /**
     * A GET is sent with its params in the query and no signing (a request with a retry count is
     * sent that way); a POST posts a form, or the JSON body for POSTJSON.
     */
    Request2 toRequest(Object... args) {
        Request2.Builder builder = new Request2.Builder()
                .setUrl(url)
                .setMode(mode)
                .setAbsoluteUrl(external)
                .setResponseClass(responseClass)
                .setResponseType(responseType);
        if (get) {
            builder.setRetryCount(1);
        }
        if (args != null) {
            for (int i = 0; i < args.length && i < paramHandlers.length; i++) {
                if (paramHandlers[i] != null) {
                    paramHandlers[i].apply(builder, args[i]);
                }
            }
        }
        return builder.build();
    }

    static final class Builder {
        private final Method method;
        private String url;
        private boolean get;
        private boolean external;
        private int mode = Request2.BodyMode.BODY_FORM;
        private Class<?> responseClass;
        private Type responseType;
        private ParamHandler<Object>[] paramHandlers;

        Builder(Method method) {
            this.method = method;
        }

        @SuppressWarnings("unchecked")
        ServiceMethod build() {
            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof GET) {
                    get = true;
                    url = ((GET) annotation).value();
                } else if (annotation instanceof POST) {
                    url = ((POST) annotation).value();
                } else if (annotation instanceof POSTJSON) {
                    mode = 2;
                } else if (annotation instanceof ExternalRequest) {
                    external = true;
                }
            }
            Type returnType = method.getGenericReturnType();
            responseClass = $Gson$Types.getRawType(returnType);
            if (!Call.class.isAssignableFrom(responseClass)) {
                throw new IllegalArgumentException(method + " must return a Call");
            }
            responseType = $Gson$Types.resolve(returnType, responseClass, Call.class.getTypeParameters()[0]);

            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            Class<?>[] parameterTypes = method.getParameterTypes();
            paramHandlers = new ParamHandler[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                paramHandlers[i] = (ParamHandler<Object>) handlerFor(parameterAnnotations[i], parameterTypes[i]);
            }
            return new ServiceMethod(this);
        }

        private ParamHandler<?> handlerFor(Annotation[] annotations, Class<?> parameterType) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof Param) {
                    return new ParamHandler.NamedParamHandler<>(((Param) annotation).value());
                } else if (annotation instanceof ParamMap) {
                    return new ParamHandler.ParamsHandler();
                } else if (annotation instanceof URL) {
                    return new ParamHandler.UrlHandler();
                } else if (annotation instanceof HEADER) {
                    return new ParamHandler.HeadersHandler();
                } else if (annotation instanceof HTTPS) {
                    return new ParamHandler.AbsoluteUrlHandler();
                } else if (annotation instanceof JsonBody) {
                    return new ParamHandler.TagHandler();
                }
            }
            if (Converter.class.isAssignableFrom(parameterType)) {
                return new ParamHandler.ConverterHandler();
            }
            return null;
        }
    }
}
