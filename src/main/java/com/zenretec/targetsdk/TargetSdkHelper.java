package com.zenretec.targetsdk;

/**
 * The agreement pages and the storage-permission check of PermissionPrivacyHelper under the name
 * the settings list and CoreService use.
 */
public class TargetSdkHelper extends PermissionPrivacyHelper {
}
