/*
 * View contract for a settings list: render DialogConfig entries, or refresh.
 */
package com.zenretec.ui.settings.view;

import com.app.core.DialogConfig;

import java.util.List;

public interface ISettingsView {
    void notifyDataSetChanged();

    void renderData(List<DialogConfig> list);
}
