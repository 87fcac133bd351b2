// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.eventbus.events;

import org.json.JSONObject;

/**
 * An event the app reported, offered to the in-app message listeners with its parameters (data),
 * time and surface type.
 */
public class InAppEvent extends BaseEvent {
    /**
     * Where the event surfaced; no caller in this tree names a value.
     */
    public enum SurfaceType {
    }

    private final String eventName;
    private final long timestamp;
    public final SurfaceType type;

    public InAppEvent(String eventName, JSONObject params, long timestamp, SurfaceType type) {
        super(EventGroup.IN_APP_EVENT, params);
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.type = type;
    }

    public String getEventName() {
        return eventName;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
