package com.mideto.remittance.widget;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, in the order they were created. BaseActivity adds each one in
 * onCreate and removes it in onDestroy, so finishAllActivity can reach every open screen.
 */
public class ActivityManager {
    private static ActivityManager instance;

    private final List<Activity> activityList = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null)
            instance = new ActivityManager();
        return instance;
    }

    /**
     * The live list itself. Finishing an activity removes it only later, in its onDestroy.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
