/*
 * View contract through which ShareParams entries are handed over for rendering.
 */
package com.zenretec.ui.settings.view;

import com.app.core.ShareParams;

import java.util.List;

public interface INotificationCleanSettingsView {
    void renderSettingsData(List<ShareParams> list);
}
