/*
 * Holds an action string set at construction and a private int state that stays zero until
 * setState overwrites it.
 */
package com.app.core;

public class ActionInfo {
    public static final String ACTION_CREATED = "action_created";
    public String action;
    private int state;

    public ActionInfo(String action) {
        this.action = action;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
