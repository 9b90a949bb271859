/*
 * Turns a service interface into a dynamic proxy whose methods build and return a request call
 * instead of running code. Each interface method is parsed once into a ServiceMethod and cached,
 * and each invocation turns its arguments into a request and then into a call. Static helpers
 * expose a process-wide debug flag and test a response for code 200.
 */
package com.zenretec.library.http;

import com.zenretec.library.http.bean.Response;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpServiceFactory {

    public static final int TIMEOUT_CODE = 408;
    public static final int PROXY_AUTH_CODE = 407;
    public static final int NOT_ACCEPTABLE_CODE = 406;
    private static final int SUCCESS_CODE = 200;
    /**
     * Static, so one setting applies to every factory.
     */
    private static boolean debugMode;
    /**
     * Access goes through a synchronized block, so concurrent proxy calls build each method's
     * ServiceMethod only once.
     */
    private final Map<Method, ServiceMethod> serviceMethodCache = new LinkedHashMap<>();

    public HttpServiceFactory(Builder builder) {
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    static ServiceMethod lookupServiceMethod(HttpServiceFactory factory, Method method) {
        return factory.getServiceMethod(method);
    }

    private ServiceMethod getServiceMethod(Method method) {
        synchronized (serviceMethodCache) {
            ServiceMethod result = serviceMethodCache.get(method);
            if (result == null) {
                result = new ServiceMethod.Builder(method).build();
                serviceMethodCache.put(method, result);
            }
            return result;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Methods declared by Object, such as toString or hashCode, run on the
                            // handler object itself instead of becoming requests.
                            return method.invoke(this, args);
                        }
                        return lookupServiceMethod(HttpServiceFactory.this, method).toRequest(args).createCall();
                    }
                });
    }

    public static boolean isSuccess(Response resp) {
        // A null response counts as failure; only code 200 counts as success.
        return resp != null && SUCCESS_CODE == resp.getCode();
    }

    @Deprecated
    public static boolean isSuccessCode(int code) {
        return SUCCESS_CODE == code;
    }


    public static void setDebugMode(boolean debugMode) {
        HttpServiceFactory.debugMode = debugMode;
    }

    public static final class Builder {
        public HttpServiceFactory build() {
            return new HttpServiceFactory(this);
        }
    }
}
