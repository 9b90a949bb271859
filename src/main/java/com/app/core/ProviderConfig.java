/*
 * Holds the settings for a content provider (authority, description, class name, provider name and
 * export flag) next to the app info and component list it was built from. Setters fill values
 * directly. applyDefaults then fills only the fields still null, so values set before it runs are
 * kept.
 */
package com.app.core;

import java.util.List;

public class ProviderConfig {
    private EntityBuilder appInfo;

    private final List<ComponentInfo> components;

    private String authority;
    private String description;
    private String className;
    private String providerName;
    /**
     * Starts false and can only be switched on, through enableExport.
     */
    private boolean exported;

    public ProviderConfig(EntityBuilder appInfo, List<ComponentInfo> components) {
        this.appInfo = appInfo;
        this.components = components;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }

    public String getDescription() {
        return description;
    }

    public String getClassName() {
        return className;
    }

    public List<ComponentInfo> getComponents() {
        return components;
    }

    /**
     * Example: with an app-info comment of "com.x" and a first component class "Foo", the
     * authority becomes "com.x.provider", providerName "com.x" and className "FooContentProvider".
     */
    public void applyDefaults() {
        if (authority == null) {
            authority = appInfo.getComment() + ".provider";
        }

        if (description == null) {
            description = "";
        }

        if (className == null) {
            // When className is unset the component list must be non-empty, otherwise get(0)
            // throws.
            ComponentInfo componentInfo = getComponents().get(0);

            className = componentInfo.getClassName() + "ContentProvider";
        }

        if (providerName == null) {
            providerName = appInfo.getComment();
        }
    }

    public String getProviderName() {
        return providerName;
    }

    public boolean isExported() {
        return exported;
    }

    public void enableExport() {
        exported = true;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }
}
