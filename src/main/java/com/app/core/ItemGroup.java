package com.app.core;

import java.util.List;

/**
 * One group of the image compress list: its name, its header row and its image rows.
 */
public class ItemGroup {
    public String name;
    public PayloadInfo config;
    public List<ConfigItem> items;

    public ItemGroup(String name, PayloadInfo config, List<ConfigItem> items) {
        this.name = name;
        this.config = config;
        this.items = items;
    }
}
