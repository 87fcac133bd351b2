// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.eventbus.events;

import org.json.JSONObject;

/**
 * An event on the SDK's bus: its group decides which listeners get it, data carries its values.
 */
public class BaseEvent {
    public enum EventGroup {
        ACTIVITY_LIFECYCLE,
        IN_APP_EVENT,
        ABX_COMMON_EVENT
    }

    public final EventGroup group;
    public JSONObject data;

    public BaseEvent(EventGroup group, JSONObject data) {
        this.group = group;
        this.data = data;
    }
}
