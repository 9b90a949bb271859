package com.app.core;

import java.util.Map;

/**
 * What the lifecycle tracker remembers of one activity: its class name, when it was created and
 * destroyed, and the state of each of its fragments, keyed by the hash of the fragment's class name.
 */
public class ActivityRecord {

    public String name;

    public String createTime;

    public String destroyTime;

    public boolean destroyed;

    public Map<Integer, FragmentRecord> fragments;

    /**
     * One fragment's class name, its last lifecycle callback and whether the user sees it.
     */
    public static class FragmentRecord {

        public String name;

        public String state;

        public String visibility;
    }
}
