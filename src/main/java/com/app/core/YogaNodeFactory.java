/*
 * Creates Yoga layout nodes backed by YogaNodeJNIFinalizer, with or without a given YogaConfig.
 */
package com.app.core;

import com.facebook.yoga.YogaConfig;
import com.facebook.yoga.YogaNode;

public abstract class YogaNodeFactory {
    public static YogaNode createNode(){
        return new com.facebook.yoga.YogaNodeJNIFinalizer();
    }
    public static YogaNode createNodeWithConfig(YogaConfig config){
        return new com.facebook.yoga.YogaNodeJNIFinalizer(config);
    }
}
