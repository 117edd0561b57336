/*
 * addActivity appends even duplicates and removeActivity drops one matching entry; an activity
 * stays referenced in the static list until it removes itself.
 */
package lvbu.wang.common.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// The activities that are open now, so that they can be closed together.
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
