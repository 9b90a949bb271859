package com.app.core;

/**
 * Posted when the user is sent to grant a permission from the permission settings list.
 */
public class AuthorityGrantedEvent {
}
