package cn.com.pelrovio.projectk.service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A second registry of open activities, for the document move flow: its screens are closed
 * together once a move is done or cancelled.
 */
public class ActivityManager2 {

    public static ActivityManager2 instant = new ActivityManager2();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManager2 getInstant2() {
        return instant;
    }

    public synchronized void saveActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** The last saved activity of the given class, or null. */
    public synchronized Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().equals(cls)) {
                return activities.get(i);
            }
        }
        return null;
    }

    public synchronized void finishAll() {
        finishAll(null);
    }

    /** Finishes every saved activity but the given one, which stays saved. */
    public synchronized void finishAll(Activity keep) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != keep) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
