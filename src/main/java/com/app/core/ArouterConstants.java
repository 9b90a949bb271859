/*
 * Holds the string constants used for ARouter routing: the package of the generated route classes,
 * the log tag and prefix, the suffixes of generated class names and the keys of its
 * SharedPreferences cache.
 */
package com.app.core;

public final class ArouterConstants {

    public final static String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    public static final String TAG = "ARouter";

    /**
     * Resolves to "ARouter::".
     */
    public static final String LOG_PREFIX = TAG + "::";

    public static final String GENERATED_SUFFIX = "$$";

    public final static String ROOT_SUFFIX = "Root";

    public static final String PROVIDERS_SUFFIX = "Providers";

    public static final String INTERCEPTORS_SUFFIX = "Interceptors";

    /**
     * Resolves to "$$ARouter$$Autowired".
     */
    public static final String AUTOWIRED_CLASS_SUFFIX = GENERATED_SUFFIX + TAG + GENERATED_SUFFIX + "Autowired";

    public static final String DOT = ".";


    /**
     * SpCache
     */
    public static final String SP_CACHE_NAME = "SP_AROUTER_CACHE";

    public static final String ROUTER_MAP_KEY = "ROUTER_MAP";

    public static final String LAST_VERSION_NAME_KEY = "LAST_VERSION_NAME";

    public static final String LAST_VERSION_CODE_KEY = "LAST_VERSION_CODE";


}
