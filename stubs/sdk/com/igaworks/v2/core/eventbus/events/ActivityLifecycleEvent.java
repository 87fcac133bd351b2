// Stand-in for a class of the AdBrix ad SDK core (no registry serves it): only what the SDK files
// under src/main/java/com/igaworks use.
package com.igaworks.v2.core.eventbus.events;

import android.app.Activity;

import org.json.JSONObject;

/**
 * An activity of the app was resumed or paused.
 */
public class ActivityLifecycleEvent extends BaseEvent {
    public enum LifecycleState {
        ON_RESUME,
        ON_PAUSE
    }

    private final Activity activity;
    private final LifecycleState lifecycleState;

    public ActivityLifecycleEvent(Activity activity, LifecycleState lifecycleState) {
        super(EventGroup.ACTIVITY_LIFECYCLE, new JSONObject());
        this.activity = activity;
        this.lifecycleState = lifecycleState;
    }

    public Activity getActivity() {
        return activity;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }
}
