/*
 * Carries an avatar url and whether fetching it succeeded.
 */
package com.zenretec.ui.account.model.event;

public class GetAvatarEvent {
    public String url;
    public boolean getSuccess;
}
