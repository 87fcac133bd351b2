// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.eventbus.events;

import org.json.JSONObject;

/**
 * The device id the SDK uses, and of which type it is.
 */
public class DeviceIdEvent extends BaseEvent {
    private final String deviceIdType;
    private final String deviceIdValue;

    public DeviceIdEvent(String deviceIdType, String deviceIdValue) {
        super(EventGroup.ABX_COMMON_EVENT, new JSONObject());
        this.deviceIdType = deviceIdType;
        this.deviceIdValue = deviceIdValue;
    }

    public String getDeviceIdType() {
        return deviceIdType;
    }

    public String getDeviceIdValue() {
        return deviceIdValue;
    }
}
