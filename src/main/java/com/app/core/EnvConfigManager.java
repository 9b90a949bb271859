/*
 * Lazily created singleton that holds a fixed list of environment entries: four named ones and a
 * last "custom" entry with view type 1. selectEnv maps an environment key to one entry, marks only
 * that entry selected, writes the key into it and stores the key as the current environment. The
 * list it returns holds the same item objects as envItems.
 */
package com.app.core;

import com.galdetix.env.repository.model.DTOBaseModel;
import com.galdetix.env.repository.model.DTOEnvItem;

import java.util.ArrayList;
import java.util.List;

public class EnvConfigManager {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile EnvConfigManager instance;

    public String currentEnv;
    public final List<DTOEnvItem> envItems = new ArrayList<DTOEnvItem>();
    /**
     * Parallel to the first four envItems; selectEnv uses an index from this list to pick an
     * entry, so both lists must keep the same order.
     */
    public final List<String> envKeys = new ArrayList<String>();
    public final List<DTOEnvItem> displayItems;

    {
        envItems.add(new DTOEnvItem().setEnvName("st1").setEnv("st1").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st2").setEnv("st2").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("st3").setEnv("st3").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("线上").setEnv("online").setViewType(0));
        envItems.add(new DTOEnvItem().setEnvName("自定义:").setEnv("#custom#").setViewType(1));

        envKeys.add("st1");
        envKeys.add("st2");
        envKeys.add("st3");
        envKeys.add("online");

        displayItems = new ArrayList<>();
    }

    public static EnvConfigManager getInstance() {
        if (instance == null) {
            synchronized (EnvConfigManager.class) {
                if (instance == null) {
                    instance = new EnvConfigManager();
                }
            }
        }
        return instance;
    }

    public String getCurrentEnv() {
        return currentEnv;
    }

    /**
     * An unknown key, e.g. "st9", gives index -1, so the last (custom) entry is selected and its
     * env becomes "st9". Only items that DTOBaseModel.isValidate accepts are deselected first.
     */
    public List<DTOEnvItem> selectEnv(String env) {
        int index = envKeys.indexOf(env);
        if (index < 0 || index >= envItems.size()) {
            index = envItems.size() - 1;
        }
        for (DTOEnvItem item : envItems) {
            if (DTOBaseModel.isValidate(item)) {
                item.setSelected(false);
            }
        }
        displayItems.clear();
        displayItems.addAll(envItems);
        // Changes the shared item object, so the matching envItems entry keeps the new env value.
        displayItems.get(index)
                .setSelected(true)
                .setEnv(env);
        setCurrentEnv(env);
        return displayItems;
    }

    public void setCurrentEnv(String currentEnv) {
        this.currentEnv = currentEnv;
    }
}
