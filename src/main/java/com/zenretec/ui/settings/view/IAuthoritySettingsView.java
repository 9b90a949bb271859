/*
 * View contract that receives a list of ResourceConfig entries to render.
 */
package com.zenretec.ui.settings.view;

import com.app.core.ResourceConfig;

import java.util.List;

public interface IAuthoritySettingsView {
    void renderListData(List<ResourceConfig> list);
}
