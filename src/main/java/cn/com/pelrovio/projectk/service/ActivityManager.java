/*
 * Keeps a process-wide list of activities, shared through the static instant field, which screens
 * add to and remove from. The finish methods close the matching entries. Every method locks the
 * instance, and each finish loop walks a copy, so removing entries inside the loop does not
 * disturb the iteration.
 */
package cn.com.pelrovio.projectk.service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that a flow can close them together.
 */
public class ActivityManager {

    public static ActivityManager instant = new ActivityManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManager getInstant() {
        return instant;
    }

    public synchronized void saveActivity(Activity activity) {
        // Saving the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity of the given class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Compares exact classes, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Finishes every open activity but the given one. */
    public synchronized void finishAll(Activity keep) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Compared by identity; the kept activity stays in the list.
            if (activity != keep) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
