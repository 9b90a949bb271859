package com.galdetix.epermission.callback;

/**
 * Handed to a rationale callback: the callback goes on with the permission request (execute) or
 * drops it (cancel).
 */
public interface PermissionExecutor {
    void execute();

    void cancel();
}
