/* Stand-in for the privacy-consent and permission dialog SDK (com.galdetix.permissionsdk): a small
 * working replacement of the members this app calls. */
package com.galdetix.permissionsdk.bean;

/**
 * When the privacy dialog is shown, and optional ready-made dialogs for it.
 */
public class PrivacyConfig {
    /** Show the dialog until it is agreed to in this process, whatever was stored. */
    public boolean forceShow;
    /** Show it also to users who got the app by an update. */
    public boolean userFromUpdateShow = true;
    /** Text and an optional dialog of the privacy dialog. */
    public PrivacyUIConfig privacyUIConfig;
    /** Text and an optional dialog of the "you declined" dialog. */
    public PrivacyUIConfig privacyWarningUIConfig;
}
