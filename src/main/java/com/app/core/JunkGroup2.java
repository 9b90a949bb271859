package com.app.core;

import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;

/**
 * A junk group whose children are {@link JunkChild2} items, with a description and a tip line.
 */
public class JunkGroup2 extends JunkGroup {
    public ArrayList<JunkChild2> children;
    public String desc;
    public String tip;
}
