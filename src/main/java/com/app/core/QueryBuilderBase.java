package com.app.core;

/**
 * A permission request run for a handler: holds the handler, the requested permissions and the
 * callback. The setters return this for chaining and store the given array itself.
 */
public abstract class QueryBuilderBase<T extends PermissionFramework> extends BasePermissionRequest {
    protected T handler;
    protected String[] requestedPermissions;
    protected PermissionCallback callback;

    public QueryBuilderBase(T handler) {
        super(handler.getHost());
        this.handler = handler;
    }

    public QueryBuilderBase<T> setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public QueryBuilderBase<T> setPermissions(String... permissions) {
        this.requestedPermissions = permissions;
        return this;
    }
}
