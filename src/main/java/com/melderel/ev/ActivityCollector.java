package com.melderel.ev;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps the activities that are alive, so that they can all be closed at once, as on logout.
 * Activities add themselves when created and remove themselves when destroyed.
 */
public class ActivityCollector {
    private static Logger LOG = Logger.getLogger(ActivityCollector.class);

    /**
     * Guarded by the class lock: every method that touches the list is synchronized.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static synchronized void add(Activity activity) {
        // Null and an activity already listed are ignored, so a second add still leaves one entry,
        // which one remove takes out.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity still in the list and empties it.
     */
    public static synchronized void finishAll() {
        LOG.info("finishAll: " + activities.size());
        // A copy is walked, because an activity may remove itself while it finishes.
        List<Activity> copy = new ArrayList<>(activities);
        // Cleared before any finish, so a remove called while finishing finds nothing left to
        // take.
        activities.clear();
        for (Activity activity : copy) {
            // An activity already finishing is not told to finish again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
