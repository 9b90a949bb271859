package com.app.core;

/**
 * One run of a handler on a permission request: execute() lets the handler decide the request.
 */
public class NotificationTask {

    private final ContextualHandler<?> handler;
    private PermissionRequest request;

    public NotificationTask(ContextualHandler<?> handler) {
        this.handler = handler;
    }

    public void setRequest(PermissionRequest request) {
        this.request = request;
    }

    public PermissionRequest getRequest() {
        return request;
    }

    public void execute() {
        if (handler != null && request != null) {
            handler.handle(request);
        }
    }
}
