/*
 * Click handler that steps the activity's WebView one entry back in its history, and does nothing
 * when there is no earlier entry.
 */
package app.main.listeners;

import android.view.View;

import com.md.allinone.activity.MainActivity;

public final class BackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        if (this.activity.binding.webView.canGoBack()) {
            this.activity.binding.webView.goBack();
        }
    }

    public BackClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
