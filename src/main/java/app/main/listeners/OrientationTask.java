/*
 * Runnable carrying a Configuration so the activity applies the layout for its orientation value
 * when the task runs rather than when it is built.
 */
package app.main.listeners;

import android.content.res.Configuration;

import com.md.allinone.activity.MainActivity;

public final class OrientationTask implements Runnable {
    public final MainActivity activity;
    public final Configuration config;

    @Override
    public final void run() {
        this.activity.applyLayout(this.config.orientation);
    }

    public OrientationTask(MainActivity activity, Configuration config) {
        this.activity = activity;
        this.config = config;
    }
}
