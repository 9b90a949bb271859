/*
 * Abstract event base whose toString prints the simple class name followed by the instance's JSON.
 */
package com.app.core;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

public  abstract  class EventBase  implements  IEvent{


     EventBase(){}




    @Override
    public String toString() {
        return getClass().getSimpleName() + JsonUtils.toJson(this);
    }
}
