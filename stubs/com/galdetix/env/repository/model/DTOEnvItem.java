/* Stand-in for the server-environment switcher (com.galdetix.env): the app runs on the one configured
 * environment, "online"; nothing switches it. */
package com.galdetix.env.repository.model;

/** One row of the environment list. */
public class DTOEnvItem extends DTOBaseModel {
    private String envName;
    private String env;
    private int viewType;
    private boolean selected;

    public DTOEnvItem setEnvName(String envName) {
        this.envName = envName;
        return this;
    }

    public DTOEnvItem setEnv(String env) {
        this.env = env;
        return this;
    }

    public DTOEnvItem setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public DTOEnvItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
