/*
 * Event callback base; a null or empty name leaves processName null for EventManager to fill in.
 */
package com.velsabex.protocol.event;

import java.util.Map;

public abstract class EventListener {

    public String processName = null;

    public EventListener(String name) {
        if(name!=null&&!name.isEmpty())
            processName = name;
    }

    public abstract void onEvent(Map<String, Object> msg);

}
