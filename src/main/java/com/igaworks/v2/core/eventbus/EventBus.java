/*
 * Routes events by their group to listeners registered under string keys in three separate maps,
 * for activity lifecycle, in-app events and user-ID updates. dispatch unpacks each event's typed
 * fields for the matching listeners, and it logs device-ID events instead of forwarding them. It
 * catches any exception, so a failing listener never reaches the caller. Registration keeps the
 * first listener for a key and ignores later ones. Listeners are called in HashMap order, which
 * need not match registration order.
 */
package com.igaworks.v2.core.eventbus;

import android.app.Activity;
import android.util.Log;

import com.igaworks.v2.core.CoreManager;
import com.igaworks.v2.core.eventbus.events.ActivityLifecycleEvent;
import com.igaworks.v2.core.eventbus.events.BaseEvent;
import com.igaworks.v2.core.eventbus.events.DeviceIdEvent;
import com.igaworks.v2.core.eventbus.events.InAppEvent;
import com.igaworks.v2.core.util.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventBus {
    private Map<String, InAppEventListener> inAppListeners = new HashMap<>();
    private Map<String, ActivityLifecycleListener> activityListeners = new HashMap<>();
    private Map<String, UserIdListener> userIdListeners = new HashMap<>();


    public interface InAppEventListener {
        void onInAppEvent(String eventType, JSONObject params, long timestamp, InAppEvent.SurfaceType surfaceType);
    }

    public interface ActivityLifecycleListener {
        void onResume(Activity activity);
        void onPause(Activity activity);
    }

    public interface UserIdListener {
        void onUserId(String userId, String userIdHash);
    }


    public void dispatch(BaseEvent event) {
        try {
            // A listener's exception lands in the outer catch, which also skips every listener not
            // yet called for this event.
            switch (event.group) {
                case ACTIVITY_LIFECYCLE:
                    // Lifecycle states other than resume and pause are ignored.
                    switch (((ActivityLifecycleEvent)event).getLifecycleState()) {
                        case ON_RESUME:
                            for (ActivityLifecycleListener listener: this.activityListeners.values()) {
                                listener.onResume(((ActivityLifecycleEvent)event).getActivity());
                            }
                            break;

                        case ON_PAUSE:
                            for (ActivityLifecycleListener listener: this.activityListeners.values()) {
                                listener.onPause(((ActivityLifecycleEvent)event).getActivity());
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case IN_APP_EVENT:
                    final InAppEvent inAppEvent = (InAppEvent) event;
                    for (InAppEventListener listener: this.inAppListeners.values()) {
                        // Each in-app listener receives the event's name, data object, timestamp
                        // and surface type as separate values.
                        listener.onInAppEvent(inAppEvent.getEventName(), inAppEvent.data, inAppEvent.getTimestamp(), inAppEvent.type);
                    }
                    break;

                case ABX_COMMON_EVENT:
                    // Device-ID events are only written to the log at verbose level and reach no
                    // listener; every other common event is treated as a possible user-ID update.
                    if(event instanceof DeviceIdEvent) {
                        DeviceIdEvent abxEvent = (DeviceIdEvent) event;
                        LogHelper.log(CoreManager.getInstance().getContext(), "Adbrix_QA", String.format("Device ID Type: %s, Value: %s", abxEvent.getDeviceIdType(), abxEvent.getDeviceIdValue()), Log.VERBOSE, true);
                    }else {
                        for (UserIdListener listener: this.userIdListeners.values()) {
                            JSONObject data = event.data;
                            // A listener is called only when both user_id and user_id_hash are
                            // present. A failing read is swallowed for that listener and the loop
                            // moves on, while a null data object throws into the outer catch.
                            if (data.has("user_id") && data.has("user_id_hash")) {

                                try {
                                    String userId = data.getString("user_id");
                                    String hash = data.getString("user_id_hash");
                                    listener.onUserId(userId, hash);
                                } catch (Exception ignored) {
                                }

                            }
                        }
                    }
                    break;

                default:
                    Log.d("Adbrix_QA", "Unknown event group : " + event.group.name());
                    break;
            }
        }catch (Exception ex) {
            Log.e("Adbrix_QA", "Event" + event.toString() + ">> Eventbus error: " + ex.getMessage());
        }
    }

    /**
     * A key already present keeps its original listener, so registering twice under one key does
     * not replace it.
     */
    public void registerActivityListener(String key, ActivityLifecycleListener listener) {
        if (!this.activityListeners.containsKey(key)) {
            this.activityListeners.put(key, listener);
        }
    }

    public void registerUserIdListener(String key, UserIdListener listener) {
        if (!this.userIdListeners.containsKey(key)) {
            this.userIdListeners.put(key, listener);
        }
    }

    public void registerInAppListener(String key, InAppEventListener listener) {
        if (!this.inAppListeners.containsKey(key)) {
            this.inAppListeners.put(key, listener);
        }
    }
}
