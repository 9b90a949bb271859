package com.app.core;

/**
 * framework is dereferenced in the constructor and must be non-null; its host goes to the base
 * request. The setters return this for chaining and store the given array itself.
 */
public abstract class PermissionRequest<T extends PermissionFramework> extends BasePermissionRequest {
    protected T framework;
    protected String[] permissions;
    protected PermissionCallback callback;

    public PermissionRequest(T framework) {
        super(framework.getHost());
        this.framework = framework;
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }
}
