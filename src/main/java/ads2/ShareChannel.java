/*
 * Describes one share target by package and, optionally, activity, with a label, an icon and a
 * sort priority that defaults to 100; lower values sort earlier.
 */
package ads2;

import android.graphics.drawable.Drawable;

public class ShareChannel {
    public int priority = 100;
    public String packageName;
    public String activityName;
    public Drawable icon;
    public String label;

    public ShareChannel() {
    }

    public ShareChannel(String pkg, int p) {
        packageName = pkg;
        priority = p;
    }

    public ShareChannel(String pkg, int p, String activity) {
        packageName = pkg;
        activityName = activity;
        priority = p;
    }
}
