package com.app.core;

import com.facebook.yoga.OooO00o;
import com.facebook.yoga.YogaNode;

public abstract class YogaNodeFactory {
    /**
     * Each call returns a new node; nothing is cached or shared.
     */
    public static YogaNode createNode(){
        return new com.facebook.yoga.OooO0o();
    }
    public static YogaNode createNodeWithConfig(OooO00o config){
        return new com.facebook.yoga.OooO0o(config);
    }
}
