/*
 * Click handler that moves the activity's WebView one entry forward in its history, doing nothing
 * when no later entry exists.
 */
package app.main.listeners;

import android.view.View;

import com.md.allinone.activity.MainActivity;

public final class ForwardClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        if (this.activity.binding.webView.canGoForward()) {
            this.activity.binding.webView.goForward();
        }
    }

    public ForwardClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
