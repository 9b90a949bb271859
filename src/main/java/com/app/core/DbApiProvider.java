/*
 * Creates one DBApi service through HttpServiceFactory on the first getDbApi call. The nested
 * holder class is initialized only then, and JVM class initialization runs it once even under
 * concurrent first calls.
 */
package com.app.core;

import com.melrevik.libclean.db.DBApi;
import com.zenretec.library.http.HttpServiceFactory;

public class DbApiProvider {

    private DbApiProvider() {}

    private static class DbApiHolder {

        private static final DBApi instance = new HttpServiceFactory.Builder()
                .build()
                .create(DBApi.class);

        static DBApi get() {
            return instance;
        }
    }

    public static DBApi getDbApi() {
        return DbApiHolder.get();
    }

}
