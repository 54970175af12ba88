/*
 * Keeps one shared list of open activities so they can all be finished together, or finished by
 * exact class. Every method is synchronized on the single instance, so adds, removes and finishes
 * from different threads run one at a time.
 */
package app.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理类
 *
 * <p>记录 SDK 打开的 Activity，可以关闭全部或关闭某一类。</p>
 */
public class ActivityRegistry {

    private static final ActivityRegistry instance = new ActivityRegistry();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // The contains check stores each activity at most once, so adding the same object twice
        // has no effect and one removeActivity call is enough to drop it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭全部记录的 Activity
     */
    public synchronized void finishAll() {
        // The loop runs over a copy because the list is changed while it runs: a re-entrant
        // removeActivity on the same thread, or the remove in finishActivity, would otherwise
        // throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 关闭某一类的全部 Activity
     *
     * @param cls Activity 的类
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Classes must match exactly, so a subclass of cls is not finished: with cls =
            // A.class, an instance of B extends A stays open and stays in the list.
            if (activity.getClass() == cls) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
